package com.eldabex.client.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a date and then a time between startDate and endDate (both "yyyy-MM-dd HH:mm") and hands
 * the choice to the ResultHandler in the same format. A choice outside the range is moved to the
 * nearer end of it.
 */
public class TimeSelector {
	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	public interface ResultHandler {
		void handle(String time);
	}

	private final Context context;
	private final ResultHandler handler;
	private final Calendar startCalendar = Calendar.getInstance();
	private final Calendar endCalendar = Calendar.getInstance();
	private boolean hasEnd;

	/**
	 * An unreadable startDate means now; an unreadable endDate means no upper end.
	 */
	public TimeSelector(Context context, ResultHandler resultHandler, String startDate,
			String endDate) {
		this.context = context;
		this.handler = resultHandler;
		Date start = parse(startDate);
		startCalendar.setTime(start != null ? start : new Date());
		Date end = parse(endDate);
		hasEnd = end != null && !end.before(startCalendar.getTime());
		if (hasEnd) {
			endCalendar.setTime(end);
		}
	}

	private static Date parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(FORMAT, Locale.US).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Opens the date picker at the start date; after a date the time picker follows.
	 */
	public void show() {
		DatePickerDialog dateDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						showTimeDialog(year, monthOfYear, dayOfMonth);
					}
				}, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
				startCalendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.setTitle("选择日期");
		// The picker limits whole days (from the start day's midnight); the time is clamped after
		// the time picker.
		Calendar startDay = (Calendar) startCalendar.clone();
		startDay.set(Calendar.HOUR_OF_DAY, 0);
		startDay.set(Calendar.MINUTE, 0);
		startDay.set(Calendar.SECOND, 0);
		startDay.set(Calendar.MILLISECOND, 0);
		dateDialog.getDatePicker().setMinDate(startDay.getTimeInMillis());
		if (hasEnd) {
			dateDialog.getDatePicker().setMaxDate(endCalendar.getTimeInMillis());
		}
		dateDialog.show();
	}

	private void showTimeDialog(final int year, final int month, final int day) {
		// On the start day the picker opens at the start time, on other days at 08:00.
		boolean startDay = year == startCalendar.get(Calendar.YEAR)
				&& month == startCalendar.get(Calendar.MONTH)
				&& day == startCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = startDay ? startCalendar.get(Calendar.HOUR_OF_DAY) : 8;
		int minute = startDay ? startCalendar.get(Calendar.MINUTE) : 0;
		TimePickerDialog timeDialog = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						Calendar chosen = Calendar.getInstance();
						chosen.clear();
						chosen.set(year, month, day, hourOfDay, minute);
						deliver(chosen);
					}
				}, hour, minute, true);
		timeDialog.setTitle("选择时间");
		timeDialog.show();
	}

	private void deliver(Calendar chosen) {
		Calendar result = chosen;
		if (result.before(startCalendar)) {
			result = startCalendar;
		} else if (hasEnd && result.after(endCalendar)) {
			result = endCalendar;
		}
		if (handler != null) {
			handler.handle(new SimpleDateFormat(FORMAT, Locale.US).format(result.getTime()));
		}
	}
}
