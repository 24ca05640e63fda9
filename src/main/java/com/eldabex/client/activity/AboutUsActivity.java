/*
 * Shows the app name and version and links to the agreement screen. onCreate sets up the window
 * and status bar before initView fills the version text and wires two buttons: tv_agreement opens
 * LoginAgreementActivity and back acts like the system back key.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.PackageUtil;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

/**
 * 关于我们页面
 * 
 */

public class AboutUsActivity extends BaseActivity {

	private TextView tv_version, tv_agreement;
	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects a window feature request once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aboutus);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		initView();
	}

	private void initView() {
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		back = (Button) findViewById(R.id.back);
		
		// If the name or version lookup throws, the stack trace is printed and tv_version keeps
		// the text from the layout, so the screen still opens.
		try {
			// app_name is read from the com.dorbevex.address R class, not from this app's own R.
			tv_version.setText(getResources().getString(com.dorbevex.address.R.string.app_name) + " " + PackageUtil.getVersionName(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		tv_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.next(AboutUsActivity.this, LoginAgreementActivity.class);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
}
