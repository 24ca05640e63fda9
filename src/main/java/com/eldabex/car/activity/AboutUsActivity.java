/*
 * Shows an about screen with the app name and installed version name, a link that opens
 * LoginAgreementActivity, and a back button. The version is read from the package manager entry
 * for this app's own package.
 */
package com.eldabex.car.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.landelio.client.R;

public class AboutUsActivity extends BaseActivity {

	private TextView tv_version;
	private TextView tv_agreement;
	private Button back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aboutus);
		initView();
	}
	
	private void initView() {
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		back = (Button) findViewById(R.id.back);
		// A failed lookup only prints the trace, so the version view keeps the layout's own text.
		try {
			// With an app name of "Car" and a versionName of "1.2.0", this shows "Car 1.2.0".
			tv_version.setText(getResources().getString(R.string.app_name)+" "+ getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_agressment = new Intent(AboutUsActivity.this,LoginAgreementActivity.class);
				startActivity(intent_agressment);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		// Flags of 0 ask for the basic package info, which already carries versionName.
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

}//class
