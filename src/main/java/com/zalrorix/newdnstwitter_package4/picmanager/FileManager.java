/*
 * Maps relative paths onto external storage and writes or clears files there; CACHE and OFFLINE
 * both sit under ROOT, and every method resolves its path through getFile.
 */
package com.zalrorix.newdnstwitter_package4.picmanager;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡上的文件：图片缓存、离线下载的页面、保存的图片
 */
public class FileManager {
	public static final String ROOT = "经营报/";
	/** 下载图片的缓存目录 */
	public static final String CACHE = ROOT + "cache/";
	/** 离线下载的页面目录 */
	public static final String OFFLINE = ROOT + "offline/";

	public static File getFile(String relativePath) {
		return new File(Environment.getExternalStorageDirectory(), relativePath);
	}

	public static void saveFile(String relativePath, byte[] data) {
		File file = getFile(relativePath);
		// Creates any missing folders, so a first save into CACHE or OFFLINE works before either
		// folder exists.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			// Write errors are only printed, so the caller gets no signal when the file was not
			// written.
			e.printStackTrace();
		}
	}

	public void deleteAllCacheFile() {
		deleteFiles(CACHE);
	}

	public static void deleteOutLineDownData() {
		deleteFiles(OFFLINE);
	}

	private static void deleteFiles(String relativePath) {
		// listFiles gives null when the folder does not exist, so clearing an absent folder does
		// nothing. Only the folder's direct entries are deleted.
		File[] files = getFile(relativePath).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
