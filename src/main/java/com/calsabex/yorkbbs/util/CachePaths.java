package com.calsabex.yorkbbs.util;

import com.calsabex.yorkbbs.AppGl;

/** Where the app keeps its cached files: the folder that CacheManager clears. */
public class CachePaths {

	public static String getCachePath() {
		return AppGl.getContext().getCacheDir().getPath();
	}
}
