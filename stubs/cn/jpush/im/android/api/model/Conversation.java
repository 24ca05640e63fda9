// Stand-in for the JMessage SDK's Conversation: a chat with one user (or a group), kept locally
// per logged-in user by JMessageClient.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;

public class Conversation {
	private final ConversationType type;
	private final Object targetInfo;
	private final String targetAppKey;
	private final List<Message> messages = new ArrayList<Message>();

	/** Made by JMessageClient; the app uses createSingleConversation. */
	public Conversation(ConversationType type, Object targetInfo, String targetAppKey) {
		this.type = type;
		this.targetInfo = targetInfo;
		this.targetAppKey = targetAppKey;
	}

	/** The existing conversation with this user, or a new one; null when nobody is logged in. */
	public static Conversation createSingleConversation(String username, String appKey) {
		return JMessageClient.createSingleConversationLocally(username, appKey);
	}

	public ConversationType getType() {
		return type;
	}

	/** A UserInfo for a single conversation, a GroupInfo for a group. */
	public Object getTargetInfo() {
		return targetInfo;
	}

	public String getTargetAppKey() {
		return targetAppKey;
	}

	/** A message from the logged-in user, kept in this conversation; JMessageClient.sendMessage sends it. */
	public Message createSendMessage(MessageContent content) {
		return addLocally(content, JMessageClient.getMyInfo());
	}

	/** Keeps a message from this user in the conversation; JMessageClient uses it for one that arrives. Not an SDK call. */
	public Message addLocally(MessageContent content, UserInfo fromUser) {
		Message message = new Message(content, fromUser);
		synchronized (messages) {
			messages.add(message);
		}
		return message;
	}

	/** The messages, oldest first. */
	public List<Message> getAllMessage() {
		synchronized (messages) {
			return new ArrayList<Message>(messages);
		}
	}
}
