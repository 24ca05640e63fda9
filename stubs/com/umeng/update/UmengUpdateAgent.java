// Stand-in for the UMeng update SDK's UmengUpdateAgent: there is no update server, so a check finds
// no update (status 1) and tells the listener on the main looper. With "Wi-Fi only" on and no Wi-Fi
// connection it answers 2 instead, like the SDK.
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static final int STATUS_NO = 1;
	private static final int STATUS_NONE_WIFI = 2;

	private static volatile boolean updateOnlyWifi = true;
	private static volatile UmengUpdateListener listener;

	private UmengUpdateAgent() {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void forceUpdate(Context context) {
		final int status = updateOnlyWifi && !onWifi(context) ? STATUS_NONE_WIFI : STATUS_NO;
		final UmengUpdateListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onUpdateReturned(status, null);
			}
		});
	}

	private static boolean onWifi(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
		} catch (SecurityException e) {
			return false;
		}
	}
}
