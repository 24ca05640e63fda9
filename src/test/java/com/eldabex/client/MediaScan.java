package com.eldabex.client;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * The phone's media provider, as far as a camera intent needs it. An app targeting SDK < 30 that
 * starts ACTION_IMAGE_CAPTURE with a file: EXTRA_OUTPUT has Android create the file and ask
 * MediaStore.scanFile for its Uri; Robolectric has no "media" provider, so once the folder exists
 * that call gets no answer and throws. This one answers a scan with the file's own Uri, so the
 * intent keeps the file the test (as the camera) writes. Install it in each test (providers are reset).
 */
public class MediaScan extends ContentProvider {
	public static void install() {
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
