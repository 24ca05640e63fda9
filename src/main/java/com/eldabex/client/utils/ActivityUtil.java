package com.eldabex.client.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * 界面跳转工具
 */
public class ActivityUtil {

	/** 打开一个界面（当前界面不关闭） */
	public static void next(Activity from, Class<?> to) {
		from.startActivity(new Intent(from, to));
	}

	/**
	 * 带参数打开一个界面并等待结果；结果按 requestCode 在调用方的 onActivityResult 中区分。
	 * 负数的 requestCode 表示不需要结果。
	 */
	public static void next(Activity from, Class<?> to, Bundle extras, int requestCode) {
		Intent intent = new Intent(from, to);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (requestCode >= 0) {
			from.startActivityForResult(intent, requestCode);
		} else {
			from.startActivity(intent);
		}
	}

	/** 设置返回结果（bundle 作为 Intent 的 extras）并关闭当前界面 */
	public static void goBackWithResult(Activity activity, int resultCode, Bundle extras) {
		Intent intent = new Intent();
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.setResult(resultCode, intent);
		activity.finish();
	}

	/** 判断某个界面（完整类名）是否位于当前任务栈顶 */
	@SuppressWarnings("deprecation")
	public static boolean isTopActivy(Context context, String className) {
		if (context == null || className == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName top = tasks.get(0).topActivity;
		return top != null && className.equals(top.getClassName());
	}
}
