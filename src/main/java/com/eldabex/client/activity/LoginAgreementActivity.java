/*
 * Shows the liability agreement, a local HTML page from the app's assets, in a WebView under an
 * orange status bar, and the on-screen back button acts like the system Back key.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

/**
 * 责任约定页面（登录页、关于我们进入）
 */
public class LoginAgreementActivity extends BaseActivity {

	private Button back;
	private WebView wv_agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_agreement);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		back = (Button) findViewById(R.id.back);
		wv_agreement = (WebView) findViewById(R.id.wv_agreement);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		wv_agreement.loadUrl("file:///android_asset/agreement.html");
	}
}
