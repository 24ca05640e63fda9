/*
 * Reads the installed version and, once the user agrees in a dialog, downloads a new APK on a
 * background thread and opens the system installer. showUpdateDialog leads to startDownload, which
 * sends MSG_START. download then streams the file into the cache directory while posting
 * MSG_PROGRESS percentages. A final 100 or -1 tells the caller's Handler the outcome. Installation
 * runs back on the UI thread, and only after a successful download.
 */
package com.eldabex.client.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本检查与新版本下载安装。
 * 下载时给调用方的 Handler 发消息：what=1（obj 为 isautoupdate）表示开始下载；
 * what=2（obj 为进度 0~98）表示下载中，100 表示下载完成，-1 表示下载失败（调用方据此关闭进度框）。
 */
public class UpdateApk {

	public static final int MSG_START = 1;
	public static final int MSG_PROGRESS = 2;
	private static final String APK_NAME = "update.apk";

	/** 当前版本号（versionCode）；取不到时为 -1 */
	@SuppressWarnings("deprecation")
	public static int getVerCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/** 当前版本名（versionName）；取不到时为空串 */
	public static String getVerName(Context context) {
		return PackageUtil.getVersionName(context);
	}

	/**
	 * 提示有新版本。isautoupdate 为 1 时是强制更新：对话框不能取消，只有“立即更新”。
	 */
	public static void showUpdateDialog(final String url, String versionName, final Activity activity,
			final int isautoupdate, final Handler handler) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// A forced dialog gets no negative button and no way to cancel, so its only way out is the
		// update button.
		final boolean forced = isautoupdate == 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("发现新版本" + (versionName == null ? "" : " " + versionName))
				.setMessage(forced ? "当前版本已停止使用，请更新后继续使用。" : "是否立即下载并安装新版本？")
				.setCancelable(!forced)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startDownload(url, activity, isautoupdate, handler);
					}
				});
		if (!forced) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		AlertDialog dialog = builder.create();
		// Outside touches cancel only a non-forced dialog, matching setCancelable above.
		dialog.setCanceledOnTouchOutside(!forced);
		dialog.show();
	}

	private static void startDownload(final String url, final Activity activity, int isautoupdate,
			final Handler handler) {
		if (handler != null) {
			// obj carries the same isautoupdate value the dialog received, boxed as an Integer.
			handler.sendMessage(handler.obtainMessage(MSG_START, Integer.valueOf(isautoupdate)));
		}
		// The external cache is preferred; getExternalCacheDir returns null when external storage
		// is unavailable, and the internal cache is used then.
		File dir = activity.getExternalCacheDir();
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		// Each download writes to the same update.apk name and overwrites any earlier file.
		final File apk = new File(dir, APK_NAME);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = download(url, apk, handler);
				// Sent after download returns, so 100 arrives only when the file is complete; -1
				// covers every failure path, including an empty URL or a non-200 response.
				sendProgress(handler, ok ? 100 : -1);
				if (ok) {
					apk.setReadable(true, false); // 安装程序要能读到它
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							install(activity, apk);
						}
					});
				}
			}
		}, "UpdateApk").start();
	}

	/** 下载到 target；进度按百分比发出（下载中最多 98，避免调用方提前关闭进度框） */
	private static boolean download(String url, File target, Handler handler) {
		if (url == null || url.trim().length() == 0) {
			return false;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// getContentLength gives -1 when the server sends no length; then no percentages are
			// sent and only the final 100 or -1 arrives.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				if (total > 0) {
					// Capped at 98 so that 100 stays reserved for the finished file. For example,
					// 4,000 of 5,000 bytes gives 80, and a message goes out only when the percent
					// changes.
					int percent = (int) Math.min(98, done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						sendProgress(handler, percent);
					}
				}
			}
			out.flush();
			// An empty body counts as a failure.
			return done > 0;
		} catch (IOException | RuntimeException e) {
			// Removes a partly written file after an I/O or runtime error.
			target.delete();
			return false;
		} finally {
			// Each stream is closed in its own try, so a failing close skips neither the other
			// stream nor the disconnect.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ignored) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ignored) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void sendProgress(Handler handler, int percent) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, Integer.valueOf(percent)));
		}
	}

	/** 打开安装界面 */
	private static void install(Activity activity, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
