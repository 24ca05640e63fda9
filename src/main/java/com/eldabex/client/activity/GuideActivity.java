/*
 * Shows the guide screen with a single start button. A tap opens the login screen through
 * ActivityUtil.next and then finishes this screen, so Back from login does not return here.
 */
package com.eldabex.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.eldabex.client.utils.ActivityUtil;
import com.landelio.client.R;

/**
 * 首次安装后的引导页：点击按钮进入登录页并关闭本页
 */
public class GuideActivity extends Activity {

	private Button bt_guide_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the platform rejects it
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		bt_guide_start = (Button) findViewById(R.id.bt_guide_start);
		bt_guide_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.next(GuideActivity.this, LoginActivity.class);
				finish();
			}
		});
	}
}
