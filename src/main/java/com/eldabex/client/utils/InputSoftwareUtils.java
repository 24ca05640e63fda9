/*
 * Shows and hides the soft keyboard through the InputMethodManager taken from the given Context.
 */
package com.eldabex.client.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 提供操作输入软件（键盘）的方法, 如果打开 关闭等操作
 * 
 */
public class InputSoftwareUtils {

	/**
	 * 隐藏输入法。提供context参数，因为必须需要窗口的token
	 */
	public static void hideInput(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs the window token of a view attached to the window; flags 0 adds no extra
		// condition.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 强制打开软键盘
	 * @param view  与界面上的view建立软键盘局面
	 * @param mContext 界面窗口的context
	 */
	public static void openKeybord(View view, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		// After the direct show request, a forced toggle is issued as a second step to bring the
		// keyboard up.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);

	}


}
