/*
 * Shows the account screen under the same orange translucent status bar as the main tabs. Its back
 * button returns like the system back key, and the pay row opens OrderPayMoreActivity.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.landelio.client.R;

public class MyAccountMainActivity extends BaseActivity implements
		View.OnClickListener {
	private Button bt_back;
	private LinearLayout ll_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myaccount);
		// Translucent flags need API 19; below that only the tint manager call is made.
		if(Build.VERSION.SDK_INT >= 19){
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.orange_top);
		init();

	}

	@SuppressLint("InlinedApi")
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Must run after setContentView, because findViewById returns null before the layout is set.
	 */
	private void init() {
		bt_back = (Button) findViewById(R.id.back);
		bt_back.setOnClickListener(this);
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		ll_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Delegates to onBackPressed so this button and the hardware back key behave the same.
			onBackPressed();
			break;
		case R.id.ll_pay:
			Intent intent = new Intent(MyAccountMainActivity.this,
					OrderPayMoreActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
