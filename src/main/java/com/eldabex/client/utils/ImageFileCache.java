package com.eldabex.client.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.eldabex.client.constant.ConstantHelper;

import java.io.File;

/**
 * Second-level image cache: one file per url in a folder under the app's storage folder.
 */
public class ImageFileCache {
	private static final String CACHE_DIR = ConstantHelper.RES_DIR + File.separator + "ImgCach";
	private static final String SUFFIX = ".cach";

	public ImageFileCache() {
	}

	/**
	 * The cached bitmap for url, or null when there is no such file or it cannot be decoded.
	 * A file that exists but does not decode is removed.
	 */
	public Bitmap getImage(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		File file = new File(CACHE_DIR, convertUrlToFileName(url));
		if (!file.isFile()) {
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bmp == null) {
			file.delete();
			return null;
		}
		file.setLastModified(System.currentTimeMillis());
		return bmp;
	}

	/** File name from the url: the whole url, percent-encoded, plus the cache suffix. */
	private String convertUrlToFileName(String url) {
		String name = Uri.encode(url);
		return name + SUFFIX;
	}
}
