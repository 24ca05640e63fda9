// Stand-in for the JMessage SDK's Message: one message of a conversation, made by
// Conversation.createSendMessage and sent with JMessageClient.sendMessage.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {
	private final MessageContent content;
	private final UserInfo fromUser;
	private MessageStatus status = MessageStatus.created;
	private BasicCallback onSendComplete;

	Message(MessageContent content, UserInfo fromUser) {
		this.content = content;
		this.fromUser = fromUser;
	}

	public MessageContent getContent() {
		return content;
	}

	public UserInfo getFromUser() {
		return fromUser;
	}

	public MessageStatus getStatus() {
		return status;
	}

	public void setOnSendCompleteCallback(BasicCallback callback) {
		onSendComplete = callback;
	}

	/** Used by JMessageClient.sendMessage; not an SDK call. */
	public BasicCallback sentLocally(MessageStatus newStatus) {
		status = newStatus;
		return onSendComplete;
	}
}
