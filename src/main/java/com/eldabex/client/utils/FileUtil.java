package com.eldabex.client.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

	/** 外部存储是否可用 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 临时文件目录（已创建），以分隔符结尾 */
	public static String getTempDataPath(Context context) {
		File base = hasSdcard() ? context.getExternalCacheDir() : null;
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, "tempdata");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 图片压缩后的副本（放在临时目录）。path 不存在时返回 null；不是图片或写不出副本时返回原文件。
	 */
	public static File getSmallImgFile(String path) {
		if (path == null) {
			return null;
		}
		File src = new File(path);
		if (!src.isFile()) {
			return null;
		}
		ByteArrayOutputStream bytes = ConvertToBitmap.compressImage(path,
				ConvertToBitmap.DEFAULT_MAX_SIDE, ConvertToBitmap.DEFAULT_MAX_SIDE);
		if (bytes == null) {
			return src;
		}
		FileOutputStream out = null;
		try {
			File small = File.createTempFile("small_", ".jpg");
			out = new FileOutputStream(small);
			bytes.writeTo(out);
			return small;
		} catch (IOException e) {
			return src;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
