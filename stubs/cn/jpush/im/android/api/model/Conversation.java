// Stand-in for the JMessage SDK's Conversation: a chat with one user (or a group), kept locally
// per logged-in user by JMessageClient.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;

public class Conversation {
	private final ConversationType type;
	private final Object targetInfo;
	private final String targetAppKey;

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
}
