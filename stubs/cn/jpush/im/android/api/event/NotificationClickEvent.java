// Stand-in for the JMessage SDK's NotificationClickEvent: the user tapped the notification of a
// received message. JMessageClient hands it to each registered receiver's onEvent method.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class NotificationClickEvent {
	private final Message message;

	public NotificationClickEvent(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}
}
