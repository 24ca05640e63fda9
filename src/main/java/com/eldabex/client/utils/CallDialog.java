package com.eldabex.client.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * 拨号确认框
 */
public class CallDialog {

	/**
	 * 询问是否拨打 phone；确定后有 CALL_PHONE 权限时直接呼叫，否则打开拨号盘。
	 */
	public static void callDialog(final Activity activity, final String phone) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle("拨打电话")
				.setMessage("确定拨打 " + (phone == null ? "" : phone) + " 吗？")
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						call(activity, phone);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	private static void call(Activity activity, String phone) {
		boolean canCall = activity.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE)
				== PackageManager.PERMISSION_GRANTED;
		Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
				Uri.parse("tel:" + (phone == null ? "" : phone.trim())));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException | SecurityException e) {
			Toast.makeText(activity, "无法拨打电话", Toast.LENGTH_SHORT).show();
		}
	}
}
