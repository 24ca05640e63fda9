/*
 * Shows the help page bundled as the help.html asset in a WebView with JavaScript enabled, plus a
 * back button. The window title bar is removed before the layout is set.
 */
package com.eldabex.car.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.landelio.client.R;

/**
 * @Title: HelpActivity.java
 * @Description: 说明
 */
public class HelpActivity extends BaseActivity {
	private WebView wv_help;
	private Button back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		initView();
	}
	private void initView() {
		wv_help = (WebView) findViewById(R.id.wv_help);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// JavaScript is switched on before loadUrl, so the page's scripts can run when it loads.
		wv_help.getSettings().setJavaScriptEnabled(true);	
		wv_help.loadUrl("file:///android_asset/help.html");
	}
	

}//class
