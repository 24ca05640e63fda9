/*
 * Turns a message timestamp into a label measured against Configs.getReportTime() instead of the
 * device clock. Both public methods take patterns and words from the context's string resources.
 * They compare calendar fields of the two instants in the default time zone through the deprecated
 * Date getters and choose a label by how far back the message lies. getTime gives a short label,
 * while getDetailTime adds the period and hour in every case.
 */
package io.jchat.android.tools;

import android.content.Context;

import cn.jpush.android.Configs;

import io.jchat.android.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormat {

    private long mTimeStamp;
    private Context mContext;

    /**
     * Both fields are set once and read by each getter, so one instance describes one timestamp.
     */
    public TimeFormat(Context context, long timeStamp) {
        this.mContext = context;
        this.mTimeStamp = timeStamp;
        SimpleDateFormat sf = new SimpleDateFormat(mContext.getString(R.string.time_format_accuracy), Locale.CHINA);
        sf.format(timeStamp);
    }

    public String getTime() {
        long reportedTime  = Configs.getReportTime();
        Date myReportedTime = new Date(reportedTime);
        Date msgTime = new Date(mTimeStamp);

        SimpleDateFormat sfHours =  new SimpleDateFormat(mContext.getString(R.string.time_format_hours), Locale.CHINA);
        SimpleDateFormat sfAccuracy = new SimpleDateFormat(mContext.getString(R.string.time_format_accuracy), Locale.CHINA);
        String temp = sfHours.format(mTimeStamp);
        // The first two characters of the hours pattern output are read as the hour of day, so
        // that pattern must start with a two-digit 0–23 hour; otherwise parseInt throws or the
        // buckets below go wrong.
        int hours = Integer.parseInt(temp.substring(0, 2));

        if(isSameDay(myReportedTime, msgTime)) {
            // Buckets are below 6 before dawn, 6–11 morning, 12–17 afternoon, and 18 or later
            // night; for example, 14 gives the afternoon word, a space, then the hour.
            if(hours < 6) {
                temp = mContext.getString(R.string.before_dawn) + " " + temp;
            } else if (hours < 12) {
                temp = mContext.getString(R.string.morning) + " " + temp;
            } else if (hours < 18) {
                temp = mContext.getString(R.string.afternoon) + " " + temp;
            } else {
                temp = mContext.getString(R.string.night) + " " + temp;
            }
        } else if (isDayBefore(myReportedTime, msgTime)) {
            temp = mContext.getString(R.string.yesterday);
        } else if (myReportedTime.getDay() - msgTime.getDay() > 0 && reportedTime - mTimeStamp < 7L * 24 * 60 * 60 * 1000) {
            // getDay counts Sunday as 0 through Saturday as 6. A Friday report with a Tuesday
            // message three days back gives 5 − 2 > 0 and the Tuesday word. A Monday report with
            // the previous Saturday gives 1 − 6 < 0 and falls through to month and day.
            switch (msgTime.getDay()) {
                case 1:
                    temp = mContext.getString(R.string.monday);
                    break;
                case 2:
                    temp = mContext.getString(R.string.tuesday);
                    break;
                case 3:
                    temp = mContext.getString(R.string.wednesday);
                    break;
                case 4:
                    temp = mContext.getString(R.string.thursday);
                    break;
                case 5:
                    temp = mContext.getString(R.string.friday);
                    break;
                case 6:
                    temp = mContext.getString(R.string.saturday);
                    break;
                // Only Sunday, value 0, reaches the default case.
                default:
                    temp = mContext.getString(R.string.sunday);
                    break;
            }

        } else if(myReportedTime.getYear() == msgTime.getYear()) {
            // getMonth is zero-based, hence the +1: 5 March gives "3", the month word, "5", the
            // day word.
            temp = String.valueOf(msgTime.getMonth()+1) + mContext.getString(R.string.month) + msgTime.getDate()
                    + mContext.getString(R.string.day);
        } else {
            temp = sfAccuracy.format(mTimeStamp);
        }
        return temp;
    }

    /**
     * Compares year, month and day of month in the default zone, so instants minutes apart across
     * local midnight count as different days.
     */
    private static boolean isSameDay(Date a, Date b) {
        return a.getYear() == b.getYear() && a.getMonth() == b.getMonth() && a.getDate() == b.getDate();
    }

    private static boolean isDayBefore(Date day, Date earlier) {
        // The Date constructor normalises day 0 leniently, so 1 March yields the last day of
        // February and 1 January yields 31 December of the year before.
        return isSameDay(new Date(day.getYear(), day.getMonth(), day.getDate() - 1), earlier);
    }


    /**
     * Unlike getTime, there is no weekday branch, and the period word is joined to the hour with
     * no space.
     */
    public String getDetailTime() {
        long reportedTime  = Configs.getReportTime();
        Date myReportedTime = new Date(reportedTime);
        Date msgTime = new Date(mTimeStamp);
        SimpleDateFormat sfHours =  new SimpleDateFormat(mContext.getString(R.string.time_format_hours), Locale.CHINA);
        String timeHour = sfHours.format(mTimeStamp);
        SimpleDateFormat sfDetail = new SimpleDateFormat(mContext.getString(R.string.time_format_year_month_day), Locale.CHINA);
        String timeDetail = sfDetail.format(mTimeStamp);

        int hours = Integer.parseInt(timeHour.substring(0, 2));

        if(isSameDay(myReportedTime, msgTime)) {
            if(hours < 6) {
                timeHour = mContext.getString(R.string.before_dawn) + timeHour;
            } else if (hours < 12) {
                timeHour = mContext.getString(R.string.morning) + timeHour;
            } else if (hours < 18) {
                timeHour = mContext.getString(R.string.afternoon) + timeHour;
            } else {
                timeHour = mContext.getString(R.string.night) + timeHour;
            }
            return timeHour;
        } else if (isDayBefore(myReportedTime, msgTime)) {
            if(hours < 6) {
                timeHour = mContext.getString(R.string.yesterday) + " " + mContext.getString(R.string.before_dawn) + timeHour;
            } else if (hours < 12) {
                timeHour = mContext.getString(R.string.yesterday) + " " + mContext.getString(R.string.morning) + timeHour;
            } else if (hours < 18) {
                timeHour = mContext.getString(R.string.yesterday) + " " + mContext.getString(R.string.afternoon) + timeHour;
            } else {
                timeHour = mContext.getString(R.string.yesterday) + " " + mContext.getString(R.string.night) + timeHour;
            }
            return timeHour;
        } else if(myReportedTime.getYear() == msgTime.getYear()) {
            // Same year but neither today nor yesterday, including earlier days of this week,
            // gives month and day, a space, then period and hour.
            if(hours < 6) {
                timeHour = String.valueOf(msgTime.getMonth()+1) + mContext.getString(R.string.month)
                        + msgTime.getDate() + mContext.getString(R.string.day) + " " + mContext.getString(R.string.before_dawn) + timeHour;
            } else if (hours < 12) {
                timeHour = String.valueOf(msgTime.getMonth()+1) + mContext.getString(R.string.month)
                        + msgTime.getDate() + mContext.getString(R.string.day) + " " + mContext.getString(R.string.morning) + timeHour;
            } else if (hours < 18) {
                timeHour = String.valueOf(msgTime.getMonth()+1) + mContext.getString(R.string.month)
                        + msgTime.getDate() + mContext.getString(R.string.day) + " " + mContext.getString(R.string.afternoon) + timeHour;
            } else {
                timeHour = String.valueOf(msgTime.getMonth()+1) + mContext.getString(R.string.month)
                        + msgTime.getDate() + mContext.getString(R.string.day) + " " + mContext.getString(R.string.night) + timeHour;
            }
            return timeHour;
        } else {
            if(hours < 6) {
                timeDetail = timeDetail + " " + mContext.getString(R.string.before_dawn) + timeHour;
            } else if (hours < 12) {
                timeDetail = timeDetail + " " + mContext.getString(R.string.morning) + timeHour;
            } else if (hours < 18) {
                timeDetail = timeDetail + " " + mContext.getString(R.string.afternoon) + timeHour;
            } else {
                timeDetail = timeDetail + " " + mContext.getString(R.string.night) + timeHour;
            }
            return timeDetail;
        }
    }
}
