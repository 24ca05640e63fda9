/*
 * Handles push broadcasts from the JPush library by matching the intent action against fixed
 * action strings. A custom message marks news as unread and posts a local notification. A
 * delivered notification only marks news as unread, and a tapped notification brings the app
 * forward. These paths share the unread flag in the "person" preferences and the login state from
 * MyApplication, which decides whether the user lands on the main screen or the login screen.
 */
package com.eldabex.client.constant;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.eldabex.client.MyApplication;
import com.eldabex.client.activity.LoginActivity;
import com.eldabex.client.activity.MainActivity;
import com.eldabex.client.fragment.MainPageFragment;
import com.eldabex.client.fragment.MyPersonalFragment;
import com.landelio.client.R;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private static final int NOTIFICATION_FLAG = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		// An intent without extras is ignored entirely, including the logging.
		if (bundle != null) {
			Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
					+ ", extras: " + printBundle(bundle));
			
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle
						.getString("cn.jpush.android.REGISTRATION_ID");
				Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
					.getAction())) {
				Log.d(TAG,
						"[MyReceiver] 接收到推送下来的自定义消息: "
								+ bundle.getString("cn.jpush.android.MESSAGE"));
				// Marks news unread first, then posts a local notification built from this
				// message's title and text.
				setNewsNotRead(context);
				sendNotification(context, bundle);

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
					.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				// A notification the library shows itself only needs the unread flag, so no local
				// notification is posted here.
				setNewsNotRead(context);
				int notifactionId = bundle
						.getInt("cn.jpush.android.NOTIFICATION_ID");
				Log.d(TAG,
						"[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
					.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
				doskip(context, intent);

			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent
					.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
						+ bundle.getString("cn.jpush.android.EXTRA"));

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent
					.getAction())) {
				boolean connected = intent.getBooleanExtra(
						"cn.jpush.android.CONNECTION_CHANGE", false);
				Log.w(TAG, "[MyReceiver]" + intent.getAction()
						+ " connected state change to " + connected);
			} else {
				Log.d(TAG, "[MyReceiver] Unhandled intent - "
						+ intent.getAction());
			}
		}
	}
	
	/*
	 * 跳转到相应页面
	 * */
	private void doskip(Context context, Intent intent) {
		String MY_PKG_NAME = "com.landelio.client";
		// Checks up to 100 running tasks. The app counts as running if its package is the top or
		// the base activity of any of them.
		List<ActivityManager.RunningTaskInfo> list = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(100);
		boolean isAppRunning = false;
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
				isAppRunning = true;
				break;
			}
		}
		// If no such task is found, the package's default launch intent starts the app from
		// scratch.
		if (!isAppRunning) {
			// 说明应用程序退出了
			Intent i = null;
			PackageManager pm = context.getPackageManager();
			i = pm.getLaunchIntentForPackage(MY_PKG_NAME);
			if (intent != null) {
				context.startActivity(i);
			}
		} else {
			// 说明应用程序没有退出
			// 打开自定义的Activity
			final String CAR_CLASS_NAME = "com.eldabex.client.activity.MainActivity";
			
			ComponentName comp =null;
			// When the user is logged in, an in-app broadcast is sent before the main screen
			// opens. Otherwise the login screen opens and no broadcast is sent.
			if (MyApplication.getInstance().isLogin()) {
				Bundle bundle = intent.getExtras();
				processCustomMessage(context, bundle);
				comp = new ComponentName(MY_PKG_NAME, CAR_CLASS_NAME);
				
			}
			else{
				comp = new ComponentName(MY_PKG_NAME, "com.eldabex.client.activity.LoginActivity");
				
			}
			Intent intent1 = new Intent();
			intent1.setComponent(comp);
			intent1.setAction("android.intent.action.MAIN");
			// NEW_TASK is required to start an activity from a receiver's context.
			// RESET_TASK_IF_NEEDED lets the system reset the existing task when it is brought
			// forward.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(intent1);
		}
	}


	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		if (bundle == null || bundle.keySet() == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();

		// Builds one log line per extra. The notification id and the connection flag are read with
		// their typed getters, and the extra JSON is expanded into one line per JSON key.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty extra string is logged and skipped. A malformed one logs an error and
				// adds no lines.
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(
							bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - "
								+ json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 发送通知
	private void sendNotification(Context context, Bundle bundle) {
		String title = bundle.getString("cn.jpush.android.TITLE");
		String msg = bundle.getString("cn.jpush.android.MESSAGE");
		String extra = bundle.getString("cn.jpush.android.EXTRA");
		
		System.out.println(title + "********" +msg+"*******" + extra);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 用户点击通知后跳转的页面，按登录状态区分
		Intent msgIntent = null;
		// The tap target is fixed when the notification is posted, so a later login or logout does
		// not change where it leads.
		if (MyApplication.getInstance().isLogin()) {
			msgIntent = new Intent(context, MainActivity.class);
		} else {
			msgIntent = new Intent(context, LoginActivity.class);
		}
		// Request code 0 with no flags means that later posts for the same target activity match
		// and reuse the same pending intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				msgIntent, 0);
		Notification notify_all = new Notification.Builder(context).setContentTitle(title).setContentText(msg)
				.setContentIntent(pendingIntent).setSmallIcon(R.drawable.icon_client).build();
		notify_all.tickerText = "您有新消息，请注意查收！";
		notify_all.when = System.currentTimeMillis();
		notify_all.number = 1;
		notify_all.flags |= Notification.FLAG_AUTO_CANCEL;
		notify_all.defaults = Notification.DEFAULT_ALL;
		// The constant id 1 means each new message replaces the previous notification instead of
		// adding another. Auto-cancel removes it once it is tapped.
		nm.notify(NOTIFICATION_FLAG, notify_all);
	}
	
	// 已登录时广播新消息
	private void processCustomMessage(Context context, Bundle bundle) {
		// Sends the broadcast only when the application instance exists and reports a logged-in
		// user.
		if (MyApplication.getInstance() == null
				|| !MyApplication.getInstance().isLogin()) {
			return;
		}

		try {
			Intent msgIntent = new Intent(
					"com.landelio.car.MESSAGE_RECEIVED_ACTION");
			context.sendBroadcast(msgIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setNewsNotRead(Context context){
		SharedPreferences preferences;
		SharedPreferences.Editor editor;
		// Mode 0 is private. commit writes synchronously, so the flag is saved before the two
		// fragments are told, through static calls, to show their indicators.
		preferences = context.getSharedPreferences("person", 0);
		editor = preferences.edit();
		editor.putBoolean("isNewsV", true);
		editor.commit();
		MainPageFragment.setViewVisible();
		MyPersonalFragment.setViewVisible();
	}
}
