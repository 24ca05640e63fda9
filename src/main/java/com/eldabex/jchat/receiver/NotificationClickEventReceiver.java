/*
 * Opens ChatActivity for the sender of a tapped chat notification. The constructor registers the
 * object with JMessageClient, which then passes each NotificationClickEvent to onEvent.
 */
package com.eldabex.jchat.receiver;

import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.UserInfo;

import com.eldabex.jchat.activity.ChatActivity;

/**
 * 聊天消息通知的点击：打开与发送者的单聊页面（extras targetId、targetName）。
 */
public class NotificationClickEventReceiver {
	private final Context mContext;

	public NotificationClickEventReceiver(Context context) {
		mContext = context;
		JMessageClient.registerEventReceiver(this);
	}

	public void onEvent(NotificationClickEvent notificationClickEvent) {
		UserInfo from = notificationClickEvent.getMessage().getFromUser();
		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.putExtra("targetId", from.getUserName());
		intent.putExtra("targetName", from.getNickname());
		// Needed because startActivity is called on a plain Context, which may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
