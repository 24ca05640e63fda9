package com.eldabex.client.utils;

import java.io.File;

/**
 * 缓存清理
 */
public class DataCleanManager {

	/** 删除 dir 下（不含子目录）文件名以 prefix 开头的文件 */
	public static void deleteFilesByName(File dir, String prefix) {
		if (dir == null || prefix == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile() && file.getName().startsWith(prefix)) {
				file.delete();
			}
		}
	}
}
