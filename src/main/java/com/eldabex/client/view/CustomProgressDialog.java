package com.eldabex.client.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.landelio.client.R;

/**
 * 加载中对话框: a spinner with one line of text under it, on a small dark panel.
 */
public class CustomProgressDialog extends Dialog {
	private TextView tv_loadingmsg;

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		setContentView(R.layout.custom_progress_dialog);
		tv_loadingmsg = (TextView) findViewById(R.id.tv_loadingmsg);
	}

	/**
	 * Shows msg under the spinner. An empty message hides the text line.
	 */
	public void setMessage(String msg) {
		tv_loadingmsg.setText(msg);
		tv_loadingmsg.setVisibility(msg == null || msg.length() == 0 ? android.view.View.GONE
				: android.view.View.VISIBLE);
	}
}
