/*
 * Caches a per-user picture as a PNG in the app's private cache directory and reads it back. All
 * three methods derive the same file name, userName plus ".png", so callers must pass the same
 * userName to save, check with isExit and decode with getBitmapToLocal.
 */
package com.eldabex.client.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存并且加载本地缓存图片
 */
public class BitmapLoader
{
	
	/**
	 * 保存图片到本地。<br>
	 * 需要注意的一点，如果本地缓存里有用户名匹配的图片，则默认覆盖
	 * @param bitmap 与 context 都不能为null
	 * @param userName 用户名
	 * @return 保存后的图片路径，失败时为null
	 */
	public static String saveBitmapToLocal(Bitmap bitmap,Context context,String userName){
		
		if (bitmap == null) {
			return null;
		}
		FileOutputStream out = null;
		String imgSavePath = null;
		try {
			// createNewFile does nothing if the file already exists, and FileOutputStream then
			// truncates it, which is how an earlier picture for the same user gets overwritten.
			File files = new File(context.getCacheDir(), userName + ".png");
			files.createNewFile();
			//文件名 = 用户名.png  为了防止 用户多次切换账号而保存不同的用户图片
			
			out = new FileOutputStream(files);
			
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			// Set only after compress and flush finish, so any IOException leaves the returned
			// path null.
			imgSavePath = files.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imgSavePath;
	}
	/**
	 * 是否已经存在改照片。该照片通过用户名去标识<br>
	 * 以方便读取返回的照片
	 * @param context  application context
	 * @param userName 用户名
	 */
	public static boolean isExit(Context context,String userName) {
		File files = new File(context.getCacheDir(), userName + ".png");
		return files.exists();
	}
	/**
	 * 获取本地保存的图片。==null  则当前无此用户的照片
	 * 
	 * @param context application
	 * @param userName 用户名
	 */
	public static  Bitmap  getBitmapToLocal(Context  context,String userName) {
		Bitmap bitmap = null;
		File files = new File(context.getCacheDir(), userName + ".png");
		if (files.exists()) {
			try {
				FileInputStream fist = new FileInputStream(files);
				// decodeStream yields null when the file can't be decoded, so a null result also
				// covers an unreadable cached file.
				bitmap = BitmapFactory.decodeStream(fist);
				fist.close();
				return  bitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
