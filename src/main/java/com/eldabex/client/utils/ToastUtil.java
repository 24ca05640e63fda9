/*
 * Wraps Toast.makeText without showing it, so the caller must call show() itself.
 */
package com.eldabex.client.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtil {

	/** 生成一个提示（由调用方 show） */
	public static Toast makeText(Context context, String text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
