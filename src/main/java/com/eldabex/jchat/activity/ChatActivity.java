package com.eldabex.jchat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.landelio.client.R;

/**
 * 聊天页面（LoginUtils进入）：显示聊天对象。单聊 extras targetId、targetName，群聊 isGroup、groupId
 */
public class ChatActivity extends Activity {

	private Button back;
	private TextView tv_chat_target;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		back = (Button) findViewById(R.id.back);
		tv_chat_target = (TextView) findViewById(R.id.tv_chat_target);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (getIntent().getBooleanExtra("isGroup", false)) {
			tv_chat_target.setText("群聊 " + getIntent().getLongExtra("groupId", 0));
		} else {
			// 司机姓名为空时显示对方账号
			String targetName = getIntent().getStringExtra("targetName");
			if (TextUtils.isEmpty(targetName)) {
				targetName = getIntent().getStringExtra("targetId");
			}
			tv_chat_target.setText(targetName);
		}
	}
}
