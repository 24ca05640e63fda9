/*
 * Shows a static opinion screen with a tinted status bar and a back button that closes it.
 */
package com.eldabex.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

public class PersonalOpinion extends Activity {

	private Button opinion_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_opinion);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top,true);
		init();
	}

	private void init() {
		opinion_back = (Button) findViewById(R.id.opinion_back);
		// The back button only finishes this activity, returning to the previous screen.
		opinion_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

}
