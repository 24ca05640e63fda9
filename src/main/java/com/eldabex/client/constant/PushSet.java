/*
 * Validates JPush tags and aliases and registers them with JPush through a Handler, retrying after
 * timeouts. Each public setter checks its input, shows a Toast and returns on failure, and
 * otherwise posts one message to mHandler. handleMessage calls JPushInterface.setAliasAndTags,
 * choosing mAliasCallback or mTagsCallback by request type. On result code 6002 a callback reposts
 * the matching message with a 60000 ms delay, so retries go back through the same handler path.
 * setStyleBasic stands apart and only registers notification builder 1.
 */
package com.eldabex.client.constant;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.eldabex.client.utils.JpushUtil;
import com.landelio.client.R;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushSet {
	
	/**
	 * Log tag shared by the callbacks and the handler.
	 */
	private static final String TAG = "JPush";
    /**
     * Message codes that handleMessage dispatches on; each setter posts exactly one of them, and
     * the callbacks repost the same codes on retry.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    private static final int MSG_SET_TAGSANDALIAS = 1003;
	/**
	 * Held for Toasts, JPush calls and connectivity checks, which the handler and callbacks also
	 * use after the setter has returned.
	 */
	private Context context;
	
	public PushSet(Context context){
		this.context = context;
	}
	
    /**
     * 设置 tag
     * 
     * @param tag
     */
    public void setTag(String tag) {
        // 检查 tag 的有效性
        if (TextUtils.isEmpty(tag)) {
            // Duration 0 is Toast.LENGTH_SHORT; the early return means nothing is posted to the
            // handler.
            Toast.makeText(context, R.string.error_tag_empty, 0).show();
            return;
        }

        // ","隔开的多个 转换成 Set
        String[] sArray = tag.split(",");
        // LinkedHashSet keeps input order and drops repeats, so "a,b,a" becomes {a, b}.
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            // One invalid item rejects the whole input: for "a,b!" nothing is sent, not even "a".
            if (!JpushUtil.isValidTagAndAlias(sTagItme)) {
                Toast.makeText(context, R.string.error_tag_gs_empty, 0).show();
                return;
            }
            tagSet.add(sTagItme);
        }

        // Only queues the request; the JPush call runs later, when mHandler processes the message.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }
    
	/**
	 * 设置alias
	 * 
	 * @param alias
	 */
	public void setAlias(String alias) {
		// 检查 alias 的有效性
		if (TextUtils.isEmpty(alias)) {
			Toast.makeText(context, R.string.error_alias_empty, 0).show();
			return;
		}

		// The alias goes through the same validator that is used for each tag item.
		if (!JpushUtil.isValidTagAndAlias(alias)) {
			Toast.makeText(context, R.string.error_tag_gs_empty, 0).show();
			return;
		}

		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
    
	/**
	 * 设置tag并且alias
	 */
	public void setTagAndAlias(String tag, String alias) {
		// 检查 tag 和 alias 的有效性
		if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(tag)) {
			Toast.makeText(context, R.string.error_tagandalias_empty, 0).show();
			return;
		}
		// Only the alias is validated here; the raw tag string is split and its items are
		// validated later in handleMessage.
		if (!JpushUtil.isValidTagAndAlias(alias)) {
			Toast.makeText(context, R.string.error_tag_gs_empty, 0).show();
			return;
		}

		// Message.obj holds a single object, so both strings travel in one Bundle under the keys
		// that handleMessage reads.
		Bundle bundle = new Bundle();
		bundle.putString("ALIAS", alias);
		bundle.putString("TAG", tag);
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGSANDALIAS,
				bundle));
	}

	// 设置编号为 1 的基础通知样式
	public void setStyleBasic() {
		// Builder for the default notification style applied below.
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				context);
		builder.statusBarDrawable = com.dorbevex.address.R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声生效
		// Registers the builder under id 1.
		JPushInterface.setPushNotificationBuilder(1, builder);
		// Shown on every call, as confirmation.
		Toast.makeText(context, "Basic Builder - 1", Toast.LENGTH_SHORT).show();
	}
	
    /**
     * On timeout (6002) the alias is resent, after 60 s (1000 * 60 ms), and only while a
     * network is connected. Other codes are just logged. The combined request also reports here,
     * so its tags are resent together with the alias.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.i(TAG, logs);
                break;

            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);
                // A non-null tag set means the combined request timed out; the tags are joined
                // with "," so that handleMessage can split them again, e.g. {a, b} becomes "a,b".
                if (JpushUtil.isConnected(context) && tags != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ALIAS", alias);
                    bundle.putString("TAG", TextUtils.join(",", tags));
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGSANDALIAS, bundle), 1000 * 60);
                } else if (JpushUtil.isConnected(context)) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                } else {
                    Log.i(TAG, "No network");
                }
                break;

            default:
                logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }
        }

    };

    /**
     * Receives results only for tag-only requests; on timeout it reposts MSG_SET_TAGS with the
     * callback's tag set after 60000 ms, as long as a network is connected.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.i(TAG, logs);
                break;

            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);
                if (JpushUtil.isConnected(context)) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                } else {
                    Log.i(TAG, "No network");
                }
                break;

            default:
                logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }
        }

    };
    
    /**
     * The no-argument Handler binds to the Looper of the thread that builds PushSet, so the
     * constructor must run on a thread that has one, such as the main thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SET_ALIAS:
                Log.d(TAG, "Set alias in handler.");
                JPushInterface.setAliasAndTags(context, (String) msg.obj, null, mAliasCallback);
                break;

            case MSG_SET_TAGS:
                Log.d(TAG, "Set tags in handler.");
                // Unchecked cast: obj must be the Set<String> posted by setTag or by
                // mTagsCallback.
                JPushInterface.setAliasAndTags(context, null, (Set<String>) msg.obj, mTagsCallback);
                break;
            case MSG_SET_TAGSANDALIAS:
                Bundle bundle = (Bundle) msg.obj;
                String alias = bundle.getString("ALIAS");
                // ","隔开的多个 转换成 Set
                String[] sArray = bundle.getString("TAG").split(",");
                Set<String> tagSet = new LinkedHashSet<String>();
                for (String sTagItme : sArray) {
                    // An invalid item returns from handleMessage without any JPush call, so the
                    // alias is dropped too.
                    if (!JpushUtil.isValidTagAndAlias(sTagItme)) {
                    	Toast.makeText(context, R.string.error_tag_gs_empty, 0).show();
                        return;
                    }
                    tagSet.add(sTagItme);
                }
                // Combined requests report to mAliasCallback, which resends both alias and tags on
                // timeout.
                JPushInterface.setAliasAndTags(context, alias, tagSet, mAliasCallback);
                break;

            default:
                // Codes other than the three above are only logged.
                Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
}
