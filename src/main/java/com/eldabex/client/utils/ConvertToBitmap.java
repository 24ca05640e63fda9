package com.eldabex.client.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩：按屏幕大小缩小，再以 JPEG 压到约 200KB 以内
 */
public class ConvertToBitmap {

	/** 压缩后的目标大小（字节） */
	static final int MAX_BYTES = 200 * 1024;
	/** 没有屏幕尺寸时的最长边 */
	static final int DEFAULT_MAX_SIDE = 1280;

	/**
	 * 把 path 的图片压缩成 JPEG 字节；不是图片时返回文件原样的字节，读不到时返回空流（不会返回 null）。
	 */
	public static ByteArrayOutputStream compress(String path, Activity activity) {
		int maxW = DEFAULT_MAX_SIDE;
		int maxH = DEFAULT_MAX_SIDE;
		if (activity != null) {
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			if (dm.widthPixels > 0 && dm.heightPixels > 0) {
				maxW = dm.widthPixels;
				maxH = dm.heightPixels;
			}
		}
		ByteArrayOutputStream out = compressImage(path, maxW, maxH);
		if (out == null) {
			out = readRaw(path);
		}
		return out;
	}

	/** 压缩图片；path 不是可解码的图片时返回 null */
	static ByteArrayOutputStream compressImage(String path, int maxW, int maxH) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// 长边对长边比较，竖拍横拍都按同一个上限缩小
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		int shortSide = Math.min(opts.outWidth, opts.outHeight);
		int maxLong = Math.max(maxW, maxH);
		int maxShort = Math.min(maxW, maxH);
		int sample = 1;
		while (longSide / (sample * 2) >= maxLong || shortSide / (sample * 2) >= maxShort) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		bitmap = rotateByExif(path, bitmap);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > MAX_BYTES && quality > 30) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		return out;
	}

	private static Bitmap rotateByExif(String path, Bitmap bitmap) {
		int degrees = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degrees = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degrees = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degrees = 270;
			}
		} catch (IOException e) {
			return bitmap;
		}
		if (degrees == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	private static ByteArrayOutputStream readRaw(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (path == null) {
			return out;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			out.reset();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		return out;
	}
}
