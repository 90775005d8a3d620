/*
 * Serves pages saved under FileManager.OFFLINE as read-only HTML through content addresses. Only
 * openFile and getType do work; query and insert return null, and delete and update return 0.
 */
package com.zalrorix.newdnstwitter_package4.picmanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/**
 * 把离线下载的页面提供给 content:// 地址（只读）
 */
public class OfflinePageProvider extends ContentProvider {
	public static final String URI = "content://com.zalrorix.newdnstwitter_package4.offline/";

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only the last path segment is used, so URI plus "page.html" opens OFFLINE/page.html on
		// external storage. The mode argument is ignored and the file always opens read-only.
		return ParcelFileDescriptor.open(FileManager.getFile(FileManager.OFFLINE + uri.getLastPathSegment()),
				ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "text/html";
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
