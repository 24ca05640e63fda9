/*
 * Shows one single chat. onCreate reads the target from the intent extras, opens the JMessage
 * single conversation for targetId and fills the list. showMessages rebuilds the list of text
 * lines from every message in the conversation. send creates a text message in that conversation,
 * sends it, and rebuilds the list both at once and again when the send completes. Group extras
 * only set the title and leave conversation null.
 */
package com.eldabex.jchat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.landelio.client.R;

import io.jchat.android.tools.HandleResponseCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面（LoginUtils进入）：单聊 extras targetId、targetName，群聊 isGroup、groupId。
 * 单聊显示与对方的会话（文字消息），输入文字发送后加入会话。
 */
public class ChatActivity extends Activity {

	private Button back;
	private TextView tv_chat_target;
	private EditText et_chat_input;
	private Conversation conversation;
	/**
	 * Backing list of the ArrayAdapter; it is cleared and refilled in place so the adapter keeps
	 * the same list object.
	 */
	private final List<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		back = (Button) findViewById(R.id.back);
		tv_chat_target = (TextView) findViewById(R.id.tv_chat_target);
		et_chat_input = (EditText) findViewById(R.id.et_chat_input);
		ListView lv_chat = (ListView) findViewById(R.id.lv_chat);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		lv_chat.setAdapter(adapter);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bt_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		if (getIntent().getBooleanExtra("isGroup", false)) {
			tv_chat_target.setText("群聊 " + getIntent().getLongExtra("groupId", 0));
		} else {
			// 司机姓名为空时显示对方账号
			String targetId = getIntent().getStringExtra("targetId");
			String targetName = getIntent().getStringExtra("targetName");
			if (TextUtils.isEmpty(targetName)) {
				targetName = targetId;
			}
			tv_chat_target.setText(targetName);
			// Only this branch sets conversation; showMessages and send both check it for null.
			conversation = JMessageClient.getSingleConversation(targetId);
		}
		showMessages();
	}

	private void showMessages() {
		lines.clear();
		if (conversation != null) {
			// Non-text messages are skipped, so the list can hold fewer rows than the conversation
			// has messages.
			for (Message message : conversation.getAllMessage()) {
				if (message.getContent() instanceof TextContent) {
					lines.add(((TextContent) message.getContent()).getText());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void send() {
		String text = et_chat_input.getText().toString().trim();
		// Input is trimmed first, so text of only spaces is not sent and the field keeps what was
		// typed.
		if (conversation == null || TextUtils.isEmpty(text)) {
			return;
		}
		Message message = conversation.createSendMessage(new TextContent(text));
		message.setOnSendCompleteCallback(new BasicCallback() {
			@Override
			public void gotResult(int status, String desc) {
				// Status 0 is success; any other status shows a toast through HandleResponseCode,
				// and the list is rebuilt either way.
				if (status != 0) {
					HandleResponseCode.onHandle(ChatActivity.this, status, false);
				}
				showMessages();
			}
		});
		JMessageClient.sendMessage(message);
		et_chat_input.setText("");
		// Rebuilt right after sending, without waiting for the completion callback.
		showMessages();
	}
}
