/*
 * Process-wide mutable state shared through static fields: screen size, request identifiers,
 * reading preferences, login state, a database manager and an image cache keyed by image address.
 */
package com.zalrorix.newdnstwitter_package4.constant;

import android.graphics.Bitmap;

import com.zalrorix.rdbase.message.DatabaseManager;

import java.util.HashMap;

public class Constants {
	public static int screenWidth;
	public static int screenHeigth;
	public static String infoId = "";
	public static String appId = "";
	public static String infoAddress = "";
	public static String companyId = "";
	/** 文章字号 */
	public static int textSize;
	/** 点击正文全屏 */
	public static boolean isFull;
	/** 翻页方式 */
	public static boolean isTurn;
	public static DatabaseManager myDBManager;
	public static String mobileNumber;
	public static boolean isLogIn;
	/** 图刊列表的图片缓存（图片地址 -> 图片） */
	public static HashMap<String, Bitmap> photoListBitmapCache = new HashMap<String, Bitmap>();

	/**
	 * 清空并回收图刊列表的图片缓存
	 */
	public static void clearAllPhotoListBitmapCache() {
		// Holds the map's lock while recycling and clearing; only code that also synchronizes on
		// this map is kept out in the meantime.
		synchronized (photoListBitmapCache) {
			for (Bitmap bitmap : photoListBitmapCache.values()) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			photoListBitmapCache.clear();
		}
	}
}
