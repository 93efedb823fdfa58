package com.calsabex.yorkbbs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for the app's background work, running the main looper meanwhile. */
public class TestSupport {

	/** Runs the main looper's due tasks until the condition holds; fails after 10 s. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			NullPointerException notLoaded = null;
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (NullPointerException e) {
				// A screen's list is null until its first load lands.
				notLoaded = e;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s", notLoaded);
			}
			Thread.sleep(10);
		}
	}
}
