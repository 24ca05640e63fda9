package com.eldabex.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

/**
 * A multi-line text box (remark, evaluation, complaint) limited to MAX_LENGTH characters. The
 * count typed so far and the limit, e.g. "12/200", are drawn in its bottom-right corner.
 */
public class XWEditText extends EditText {
	private static final int MAX_LENGTH = 200;
	private final Paint mCountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mCountPadding;

	public XWEditText(Context context) {
		this(context, null);
	}

	public XWEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public XWEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCountPaint.setColor(0xFF999999);
		mCountPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
		mCountPaint.setTextAlign(Paint.Align.RIGHT);
		mCountPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH) });
		setGravity(Gravity.TOP | Gravity.LEFT);
		setSingleLine(false);
		// Room under the text for the counter line.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()
				+ (int) mCountPaint.getFontSpacing() + mCountPadding);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String count = length() + "/" + MAX_LENGTH;
		// The canvas is scrolled with the text, so the corner is offset by the scroll.
		float x = getScrollX() + getWidth() - getPaddingRight();
		float y = getScrollY() + getHeight() - mCountPadding - mCountPaint.descent();
		canvas.drawText(count, x, y, mCountPaint);
	}
}
