package com.eldabex.client.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state check used before every request.
 */
public class NetWorkUtil {

	/**
	 * True when the active network exists and is connected; false otherwise, also when the
	 * context is null or the service is missing.
	 */
	public static boolean isAvailableNetWork(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
