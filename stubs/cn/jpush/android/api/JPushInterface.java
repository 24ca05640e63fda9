// Stand-in for the JPush SDK's JPushInterface: a local replacement with no push server. It checks
// and keeps the alias and tags like the SDK does and answers on the main looper.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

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

	// Letters, digits, _, Chinese characters and @!#$&*+=.|¥
	private static final Pattern VALID = Pattern.compile("^[\\u4E00-\\u9FA5\\w@!#$&*+=.|\\u00A5\\uFFE5]+$");
	private static final int MAX_ITEM_BYTES = 40;
	private static final int MAX_TAGS = 1000;
	private static final int MAX_TAGS_BYTES = 7000;

	private static String alias;
	private static Set<String> tags;
	private static int nextFailure;	// test only: the next call answers this code (e.g. 6002 timeout)
	private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
		// The stand-in writes no SDK logs, so there is nothing to switch.
	}

	/**
	 * A null alias or null tags leave that value as it is; "" or an empty set clears it. Codes:
	 * 0 ok, 6001 both null, 6003/6004 bad/too long alias, 6005/6006 bad/too long tag,
	 * 6007 too many tags, 6008 tags too long in total.
	 */
	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		final int code;
		synchronized (JPushInterface.class) {
			code = nextFailure != 0 ? nextFailure : check(newAlias, newTags);
			nextFailure = 0;
		}
		if (code == 0) {
			synchronized (JPushInterface.class) {
				if (newAlias != null) {
					alias = newAlias.length() == 0 ? null : newAlias;
				}
				if (newTags != null) {
					tags = newTags.isEmpty() ? null : new LinkedHashSet<String>(newTags);
				}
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

	private static int check(String newAlias, Set<String> newTags) {
		if (newAlias == null && newTags == null) {
			return 6001;
		}
		if (newAlias != null && newAlias.length() > 0) {
			if (!VALID.matcher(newAlias).matches()) {
				return 6003;
			}
			if (bytes(newAlias) > MAX_ITEM_BYTES) {
				return 6004;
			}
		}
		if (newTags != null) {
			int total = 0;
			for (String tag : newTags) {
				if (tag == null || !VALID.matcher(tag).matches()) {
					return 6005;
				}
				if (bytes(tag) > MAX_ITEM_BYTES) {
					return 6006;
				}
				total += bytes(tag);
			}
			if (newTags.size() > MAX_TAGS) {
				return 6007;
			}
			if (total > MAX_TAGS_BYTES) {
				return 6008;
			}
		}
		return 0;
	}

	private static int bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8).length;
	}

	public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
		synchronized (builders) {
			builders.put(builderId, builder);
		}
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

	/** Test only: the builder registered under this id, or null. */
	public static BasicPushNotificationBuilder getPushNotificationBuilderForTest(int builderId) {
		synchronized (builders) {
			return builders.get(builderId);
		}
	}
}
