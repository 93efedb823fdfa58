package com.calsabex.yorkbbs.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BBSSlidePagerViewTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void bannerShowsTheForumPicturesWithTheirTitlesAndTurnsByItself() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BBSSlidePagerView banner = new BBSSlidePagerView(activity);
		activity.setContentView(banner, new FrameLayout.LayoutParams(480, 300));
		TestSupport.waitUntil(() -> banner.viewPager != null);
		assertEquals(2, banner.viewPager.getAdapter().getCount());
		assertEquals(2, banner.indicatorViews.size());
		assertEquals("冬季摄影大赛",
				((TextView) banner.pageViews.get(1).findViewById(R.id.tv_bbs_index_page_title)).getText().toString());
		// The first tick comes after a second and moves on to the second picture.
		TestSupport.waitUntil(() -> banner.viewPager.getCurrentItem() == 1);
		assertEquals(1, banner.currentPage);
	}
}
