package com.eldabex.client.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * First-level image cache: bitmaps by url in memory, a quarter of the app's memory class,
 * least recently used dropped first.
 */
public class ImageMemoryCache {
	private final LruCache<String, Bitmap> mLruCache;

	public ImageMemoryCache(Context context) {
		int memClass = 16;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.getMemoryClass() > 0) {
			memClass = am.getMemoryClass();
		}
		int cacheSize = 1024 * 1024 * memClass / 4;// bytes
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value != null ? value.getRowBytes() * value.getHeight() : 0;
			}
		};
	}

	/** The bitmap cached for url, or null. */
	public Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		return mLruCache.get(url);
	}

	/** Caches bitmap under url; null keys or bitmaps are ignored. */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			mLruCache.put(url, bitmap);
		}
	}
}
