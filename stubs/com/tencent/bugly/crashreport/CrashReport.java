// Stand-in for the Bugly SDK's CrashReport: reports nothing; it only remembers the settings.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	private static volatile String userId;

	private CrashReport() {
	}

	public static void initCrashReport(Context context, String appId, boolean isDebug) {
		// No crash handler is installed: crashes go to the platform as usual.
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static String getUserId() {
		return userId;
	}
}
