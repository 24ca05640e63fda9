package com.eldabex.client.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从相册等返回的 Uri 得到文件路径（兼容 4.4 起的 DocumentsProvider）
 */
public class GetPathFromUri4kitkat {

	/**
	 * 文件路径；找不到时返回 null。没有 _data 列的 content Uri 先复制到缓存目录，再返回副本路径。
	 */
	@SuppressLint("NewApi")
	public static String getPath(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			String path = null;
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = docId.split(":", 2);
				if ("primary".equalsIgnoreCase(split[0])) {
					path = Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				if (docId.startsWith("raw:")) {
					path = docId.substring(4);
				} else {
					try {
						Uri contentUri = ContentUris.withAppendedId(
								Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
						path = getDataColumn(context, contentUri, null, null);
					} catch (NumberFormatException e) {
						path = null;
					}
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				String[] split = docId.split(":", 2);
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null && split.length > 1) {
					path = getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
				}
			}
			return path != null ? path : copyToCache(context, uri);
		}
		if ("content".equalsIgnoreCase(scheme)) {
			String path = getDataColumn(context, uri, null, null);
			return path != null ? path : copyToCache(context, uri);
		}
		if ("file".equalsIgnoreCase(scheme)) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					String path = cursor.getString(index);
					if (path != null && new File(path).exists()) {
						return path;
					}
				}
			}
		} catch (RuntimeException e) {
			// 没有 _data 列或没有权限
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private static String copyToCache(Context context, Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (IOException | RuntimeException e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ignored) {
			}
		}
	}
}
