package com.calsabex.yorkbbs.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.calsabex.yorkbbs.http.HttpManager;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads pictures from their URLs into image views in the background, keeping recent ones. */
public class ImageLoader {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
	/** The URL each view is waiting for, so that a recycled view shows only its latest picture. */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	public static void displayImage(String url, ImageView view) {
		displayImage(url, view, 0);
	}

	/** Shows the placeholder, then the picture once loaded. */
	public static void displayImage(final String url, final ImageView view, int placeholder) {
		if (placeholder != 0) {
			view.setImageResource(placeholder);
		}
		pending.put(view, url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					if (url.startsWith("file://")) {
						bitmap = BitmapFactory.decodeFile(url.substring("file://".length()));
					} else {
						byte[] bytes = HttpManager.getInstance().download(url);
						bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					}
				} catch (Exception e) {
					return;
				}
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(pending.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** The loader needs no setup: it is ready when the class loads. */
	public static void init() {
	}
}
