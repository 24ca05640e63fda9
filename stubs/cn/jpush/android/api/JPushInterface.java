// Stand-in for the JPush SDK's JPushInterface: a local replacement with no push server. It keeps
// the alias and tags and answers 0 (or the code a test sets) on the main looper.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	// What the push service broadcasts to the app's receiver, with these extras (names as in the SDK).
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static String alias;
	private static Set<String> tags;
	private static int nextFailure;	// test only: the next call answers this code (e.g. 6002 timeout)

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
		// The stand-in writes no SDK logs, so there is nothing to switch.
	}

	/** A null alias or null tags leave that value as it is; "" or an empty set clears it. */
	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		final int code;
		synchronized (JPushInterface.class) {
			code = nextFailure;
			nextFailure = 0;
			if (code == 0 && newAlias != null) {
				alias = newAlias.length() == 0 ? null : newAlias;
			}
			if (code == 0 && newTags != null) {
				tags = newTags.isEmpty() ? null : new LinkedHashSet<String>(newTags);
			}
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(code, newAlias, newTags);
				}
			});
		}
	}

	public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
		// The stand-in posts no notifications of its own, so no builder is used.
	}

	/** Test only: the next setAliasAndTags call fails with this code (6002 = timeout) and keeps nothing. */
	public static synchronized void failNextForTest(int code) {
		nextFailure = code;
	}

	/** Test only: forgets the alias, the tags and any failure set up. */
	public static synchronized void resetForTest() {
		alias = null;
		tags = null;
		nextFailure = 0;
	}

	/** Test only: the alias last set successfully, or null. */
	public static synchronized String getAliasForTest() {
		return alias;
	}

	/** Test only: the tags last set successfully, or an empty set. */
	public static synchronized Set<String> getTagsForTest() {
		return tags == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
	}
}
