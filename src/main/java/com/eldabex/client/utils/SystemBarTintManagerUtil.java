/*
 * Colors the status bar of the given Activity. On API 19 and up it first sets translucent window
 * flags, and then a SystemBarTintManager paints its status bar tint with the given color resource.
 */
package com.eldabex.client.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class SystemBarTintManagerUtil {
	
	/**	
	 * 设置沉浸式状态栏. Build.VERSION_CODES.KITKAT
	 * 
	 * @param context 界面窗口的context
	 * @param statusBarColor 状态栏颜色资源
	 * @param isTrans 是否使用透明状态栏
	 */
	@SuppressLint("InlinedApi") 
	public static void setStatusBar(Context context, int statusBarColor,boolean isTrans) {
		if (Build.VERSION.SDK_INT >= 19) {
			// context must be an Activity; the cast throws otherwise.
			Window win = ((Activity) context).getWindow();
			// 透明状态栏
			win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			
			WindowManager.LayoutParams winParams = win.getAttributes();
			// 根据isTrans开启或关闭透明状态栏
			if(isTrans ){
				winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			}else {
				// With isTrans false, the status flag added just above is cleared again, while the
				// navigation flag stays set.
				winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			}
			
			win.setAttributes(winParams);
			
		}
		
		// 使用透明状态栏 和 导航栏 后，可以设置自定义的颜色  不需要设置android:statusBarColor ,和Android:navigationBarColor
		SystemBarTintManager systemBarTintManager = new SystemBarTintManager((Activity)context);
		systemBarTintManager.setStatusBarTintEnabled(true); // 翻译为启用 状态栏
		systemBarTintManager.setStatusBarTintResource(statusBarColor); // 设置状态栏 背景颜色
	}
}
