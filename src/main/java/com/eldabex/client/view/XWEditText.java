package com.eldabex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The multi-line text box of the remark, evaluation and complaint forms; its callers only read and
 * set its text.
 */
public class XWEditText extends EditText {

	public XWEditText(Context context) {
		super(context);
	}

	public XWEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XWEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
