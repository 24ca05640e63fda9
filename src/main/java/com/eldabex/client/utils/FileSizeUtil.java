package com.eldabex.client.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {

	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/**
	 * 文件或文件夹（含子目录）的大小，单位由 sizeType 指定（1 B，2 KB，3 MB，4 GB），保留两位小数。
	 * 路径不存在时为 0。
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		if (filePath == null) {
			return 0;
		}
		long bytes = sizeOf(new File(filePath));
		double unit;
		switch (sizeType) {
		case SIZETYPE_KB:
			unit = 1024d;
			break;
		case SIZETYPE_MB:
			unit = 1024d * 1024d;
			break;
		case SIZETYPE_GB:
			unit = 1024d * 1024d * 1024d;
			break;
		default:
			unit = 1d;
			break;
		}
		return new BigDecimal(bytes / unit).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static long sizeOf(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}
}
