// Stand-in for the JMessage SDK's JMessageClient: a local in-memory IM account service with no
// server. Registered users, the logged-in user and conversations (with the messages sent and
// received) live in this process; every callback and event runs on the main looper. The other side
// (a driver's app) is receiveTextForTest: its message arrives and, in notification mode 1, its
// notification is tapped, which hands a NotificationClickEvent to each registered receiver. Codes follow the SDK: 0 ok, 898001 user exists,
// 898002 no such user, 801003 login user unknown, 801004 wrong password, 871300 not logged in,
// 871301 bad parameter, 871303 bad user name, 871304 bad password, 871305 bad nickname,
// 871309 file not found.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

	// 4-128 bytes, starting with a letter or digit; then letters, digits and _ - . @
	private static final Pattern USER_NAME = Pattern.compile("^[0-9A-Za-z][0-9A-Za-z_\\-.@]{3,127}$");

	private static final class Account {
		final String password;
		String nickname;
		String avatarPath;

		Account(String password) {
			this.password = password;
		}
	}

	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	// logged-in user -> target user name -> conversation
	private static final Map<String, Map<String, Conversation>> conversations = new HashMap<String, Map<String, Conversation>>();
	private static String myName;
	private static int notificationMode;
	private static int registrations;	// register calls since resetForTest
	private static final List<Object> eventReceivers = new ArrayList<Object>();

	private JMessageClient() {
	}

	/** Nothing to connect to: the accounts are local. A new app's init drops an earlier app's receivers. */
	public static synchronized void init(Context context) {
		eventReceivers.clear();
	}

	public static synchronized void setNotificationMode(int mode) {
		notificationMode = mode;
	}

	/** The receiver's public onEvent(NotificationClickEvent) gets each notification click. */
	public static synchronized void registerEventReceiver(Object receiver) {
		eventReceivers.add(receiver);
	}

	public static void register(String userName, String password, BasicCallback callback) {
		int code;
		String desc;
		synchronized (JMessageClient.class) {
			registrations++;
			if (!validUserName(userName)) {
				code = 871303;
				desc = "Invalid username.";
			} else if (!validPassword(password)) {
				code = 871304;
				desc = "Invalid password.";
			} else if (accounts.containsKey(userName)) {
				code = 898001;
				desc = "User exist";
			} else {
				accounts.put(userName, new Account(password));
				code = 0;
				desc = "Success";
			}
		}
		answer(callback, code, desc);
	}

	public static void login(String userName, String password, BasicCallback callback) {
		int code;
		String desc;
		synchronized (JMessageClient.class) {
			Account account = userName == null ? null : accounts.get(userName);
			if (!validUserName(userName)) {
				code = 871303;
				desc = "Invalid username.";
			} else if (account == null) {
				code = 801003;
				desc = "User not exist";
			} else if (!account.password.equals(password)) {
				code = 801004;
				desc = "Invalid password";
			} else {
				myName = userName;
				code = 0;
				desc = "Success";
			}
		}
		answer(callback, code, desc);
	}

	public static synchronized void logout() {
		myName = null;
	}

	/** A copy of the logged-in user's info, or null when nobody is logged in. */
	public static synchronized UserInfo getMyInfo() {
		return myName == null ? null : info(myName);
	}

	public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
		int code;
		String desc;
		synchronized (JMessageClient.class) {
			if (myName == null) {
				code = 871300;
				desc = "Have not logged in.";
			} else if (field == null || info == null) {
				code = 871301;
				desc = "Invalid parameters.";
			} else {
				// field is nickname, the only field there is
				String nickname = info.getNickname();
				if (nickname == null || nickname.indexOf('\n') >= 0
						|| nickname.getBytes(StandardCharsets.UTF_8).length > 64) {
					code = 871305;
					desc = "Invalid name.";
				} else {
					accounts.get(myName).nickname = nickname;
					code = 0;
					desc = "Success";
				}
			}
		}
		answer(callback, code, desc);
	}

	public static void updateUserAvatar(File avatar, BasicCallback callback) {
		int code;
		String desc;
		synchronized (JMessageClient.class) {
			if (myName == null) {
				code = 871300;
				desc = "Have not logged in.";
			} else if (avatar == null || !avatar.isFile()) {
				code = 871309;
				desc = "Attached file not found.";
			} else {
				accounts.get(myName).avatarPath = avatar.getAbsolutePath();
				code = 0;
				desc = "Success";
			}
		}
		answer(callback, code, desc);
	}

	public static void getUserInfo(String userName, String appKey, final GetUserInfoCallback callback) {
		final int code;
		final String desc;
		final UserInfo result;
		synchronized (JMessageClient.class) {
			if (TextUtils.isEmpty(userName)) {
				code = 871303;
				desc = "Invalid username.";
				result = null;
			} else if (!accounts.containsKey(userName)) {
				code = 898002;
				desc = "No such user";
				result = null;
			} else {
				code = 0;
				desc = "Success";
				result = info(userName);
			}
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(code, desc, result);
				}
			});
		}
	}

	/** Sends a message made by Conversation.createSendMessage: ok while its sender is logged in. */
	public static void sendMessage(Message message) {
		int code;
		String desc;
		synchronized (JMessageClient.class) {
			UserInfo from = message == null ? null : message.getFromUser();
			if (from == null || !from.getUserName().equals(myName)) {
				code = 871300;
				desc = "Have not logged in.";
			} else {
				code = 0;
				desc = "Success";
			}
		}
		if (message != null) {
			answer(message.sentLocally(code == 0 ? MessageStatus.send_success : MessageStatus.send_fail), code, desc);
		}
	}

	/** The logged-in user's conversation with this user, or null. */
	public static synchronized Conversation getSingleConversation(String userName) {
		if (myName == null || userName == null) {
			return null;
		}
		Map<String, Conversation> mine = conversations.get(myName);
		return mine == null ? null : mine.get(userName);
	}

	/** The store behind Conversation.createSingleConversation; not an SDK call. */
	public static synchronized Conversation createSingleConversationLocally(String userName, String appKey) {
		if (myName == null || TextUtils.isEmpty(userName)) {
			return null;
		}
		Map<String, Conversation> mine = conversations.get(myName);
		if (mine == null) {
			mine = new HashMap<String, Conversation>();
			conversations.put(myName, mine);
		}
		Conversation conv = mine.get(userName);
		if (conv == null) {
			UserInfo target = accounts.containsKey(userName) ? info(userName) : new UserInfo(userName, null);
			conv = new Conversation(ConversationType.single, target, appKey);
			mine.put(userName, conv);
		}
		return conv;
	}

	/**
	 * Test only, the other side: a text from this user to the logged-in user arrives in their
	 * conversation; in notification mode 1 its notification is tapped.
	 */
	public static void receiveTextForTest(String fromUserName, String text) {
		final NotificationClickEvent event;
		final List<Object> receivers;
		synchronized (JMessageClient.class) {
			Conversation conv = createSingleConversationLocally(fromUserName, null);
			if (conv == null) {
				return;		// nobody logged in to receive it
			}
			UserInfo from = accounts.containsKey(fromUserName) ? info(fromUserName) : new UserInfo(fromUserName, null);
			event = new NotificationClickEvent(conv.addLocally(new TextContent(text), from));
			receivers = notificationMode == 1 ? new ArrayList<Object>(eventReceivers) : new ArrayList<Object>();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Object receiver : receivers) {
					try {
						Method onEvent = receiver.getClass().getMethod("onEvent", NotificationClickEvent.class);
						onEvent.invoke(receiver, event);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(receiver + " has no onEvent(NotificationClickEvent)", e);
					}
				}
			}
		});
	}

	/** Test only: forgets all users, conversations and the login. */
	public static synchronized void resetForTest() {
		accounts.clear();
		conversations.clear();
		myName = null;
		registrations = 0;
	}

	/** Test only: how many register calls were made since resetForTest. */
	public static synchronized int registrationsForTest() {
		return registrations;
	}

	/** Test only: the avatar file path last uploaded for this user, or null. */
	public static synchronized String getAvatarPathForTest(String userName) {
		Account account = userName == null ? null : accounts.get(userName);
		return account == null ? null : account.avatarPath;
	}

	private static UserInfo info(String userName) {
		return new UserInfo(userName, accounts.get(userName).nickname);
	}

	private static boolean validUserName(String userName) {
		return userName != null && USER_NAME.matcher(userName).matches();
	}

	private static boolean validPassword(String password) {
		if (password == null) {
			return false;
		}
		int n = password.getBytes(StandardCharsets.UTF_8).length;
		return n >= 4 && n <= 128;
	}

	private static void answer(final BasicCallback callback, final int code, final String desc) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(code, desc);
			}
		});
	}
}
