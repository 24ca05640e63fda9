/*
 * Shows the common-problems page, and its back button finishes the activity; unlike the others it
 * extends plain Activity, not BaseActivity.
 */
package com.eldabex.car.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.landelio.client.R;

public class NormalProblemMainActivity extends Activity {
	private Button btn_personal_problem_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_normalproblem);
		init();
	}
	
	/**
	 * Runs after setContentView so the back button is found in the inflated layout.
	 */
	private void init() {
		btn_personal_problem_back = (Button) findViewById(R.id.btn_personal_problem_back);
		btn_personal_problem_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
