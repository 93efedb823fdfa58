package com.calsabex.yorkbbs.cache.manager;

import com.calsabex.yorkbbs.AppGl;

import java.io.File;

/** The app's cache folders (internal and external): their size, and clearing them. */
public class CacheManager {

	private static File[] cacheDirs() {
		return new File[] { AppGl.getContext().getCacheDir(), AppGl.getContext().getExternalCacheDir() };
	}

	/** The size of the cached files, such as "12.5KB" or "3.2MB". */
	public static String getCacheSize() {
		long size = 0;
		for (File dir : cacheDirs()) {
			size += sizeOf(dir);
		}
		if (size < 1024 * 1024) {
			return String.format("%.1fKB", size / 1024.0);
		}
		return String.format("%.1fMB", size / (1024.0 * 1024.0));
	}

	/** Deletes every cached file; true when all are gone. */
	public static boolean clearCache() {
		boolean cleared = true;
		for (File dir : cacheDirs()) {
			File[] files = dir == null ? null : dir.listFiles();
			if (files != null) {
				for (File file : files) {
					cleared &= delete(file);
				}
			}
		}
		return cleared;
	}

	private static long sizeOf(File file) {
		if (file == null) {
			return 0;
		}
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
