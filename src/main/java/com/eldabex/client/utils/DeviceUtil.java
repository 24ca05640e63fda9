/*
 * Groups unrelated device helpers: reading the telephony device ID, fetching the default display,
 * finding the status bar height, and launching the system camera with an output file. The methods
 * share no state, and each one works only from the Context or Activity it is given.
 */
package com.eldabex.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.eldabex.client.constant.ConstantHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.UUID;

public class DeviceUtil {

	public static String getIMEI(Context context) {
		TelephonyManager tm = null;
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static Display getDisplay(Context context) {
		WindowManager windowManager = null;
		if (context != null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (windowManager != null) {
				return windowManager.getDefaultDisplay();
			}
		}
		return null;
	}

	public static int getStatusBarHeight(Context appContext) {
		// Fallback that is returned unchanged when the internal dimension class or its field can't
		// be reached by reflection.
		int result = 20;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The field holds a resource ID, which is then turned into a pixel size through the
			// app's own resources.
			int x = (Integer) field.get(obj);
			result = appContext.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static File takePhotoByCamera(final Activity activity, int requsrCode) {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File photo = null;
		// 判断SD卡被正确安装
		if (FileUtil.hasSdcard()) {
			File dirPath = new File(Environment.getExternalStorageDirectory(),
					"eldabex_car");
			if (dirPath != null && !dirPath.exists()) {
				dirPath.mkdir();
			}
			// EXTRA_OUTPUT makes the camera write the picture to this randomly named file, so
			// callers keep the returned File and read it once the result for requsrCode arrives.
			photo = new File(ConstantHelper.RES_DIR, UUID.randomUUID() + ".jpg");
			// 启动系统相机 实现拍照
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photo));

			activity.startActivityForResult(intentFromCapture, requsrCode);
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, "该手机没有SD卡，请使用相机拍照后，再使用手机相册添加", Toast.LENGTH_LONG)
							.show();
				}
			});
		}

		// Null when no SD card is present; in that case only the toast is shown and no activity is
		// started.
		return photo;

	}

}
