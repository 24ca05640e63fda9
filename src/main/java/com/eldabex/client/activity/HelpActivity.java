/*
 * Shows a help page from the app's bundled assets in a WebView with JavaScript enabled, plus a
 * back button that behaves like the system back key; the window feature request comes before
 * setContentView, as Android requires.
 */
package com.eldabex.client.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

/**
 * 帮助页面
 * 
 */

public class HelpActivity extends BaseActivity {

	private Button back;
	private WebView wv_help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		initView();
	}

	/**
	 * Only silences the lint warning about enabling JavaScript; the setting itself happens below.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		wv_help = (WebView) findViewById(R.id.wv_help);
		back = (Button) findViewById(R.id.back);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		wv_help.getSettings().setJavaScriptEnabled(true);
		wv_help.loadUrl("file:///android_asset/help.html");
	}

}
