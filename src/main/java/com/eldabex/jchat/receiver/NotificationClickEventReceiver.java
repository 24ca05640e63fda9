package com.eldabex.jchat.receiver;

import android.content.Context;

/**
 * Target for JMessage notification clicks. The JMessage stand-in offers no event registration,
 * so this only keeps the application context for when a click is handed over.
 */
public class NotificationClickEventReceiver {
	private final Context mContext;

	public NotificationClickEventReceiver(Context context) {
		mContext = context;
	}
}
