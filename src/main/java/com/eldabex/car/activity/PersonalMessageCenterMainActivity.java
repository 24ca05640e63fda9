/*
 * Shows the message center layout, whose only wired control is a back button that closes the
 * activity.
 */
package com.eldabex.car.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.landelio.client.R;

public class PersonalMessageCenterMainActivity extends Activity{
	//控件声明
	private Button btn_personal_messagecenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_messagecenter);
		init();
	}
	/**初始化
	 *	控件初始化
	 *	监听事件初始化
	 */
	private void init() {
		btn_personal_messagecenter = (Button) findViewById(R.id.btn_personal_messagecenter);
		// finish returns to whichever screen started this one.
		btn_personal_messagecenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalMessageCenterMainActivity.this.finish();
			}
		});
	}
}
