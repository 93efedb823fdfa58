/*
 * Checks that the main screen needs two back presses to exit. The first press is consumed, shows a
 * prompt toast and leaves the screen open, and the second finishes it. A stub server answers the
 * screen's start-up loads.
 */
package com.calsabex.yorkbbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		// The NEWS tab loads its channels from the server replacement.
		StubServer server = StubServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Neither press moves the looper clock, so the second press falls inside the two-second
		// window.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出示例论坛", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
		server.stop();
	}
}
