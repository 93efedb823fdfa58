package com.calsabex.yorkbbs.util;

import java.io.File;

/** The size in bytes of a file, or of a folder with everything in it. */
public class FileSizeCalculator {

	private final File file;

	public FileSizeCalculator(File file) {
		this.file = file;
	}

	public long getSize() {
		return sizeOf(file);
	}

	private static long sizeOf(File file) {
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
}
