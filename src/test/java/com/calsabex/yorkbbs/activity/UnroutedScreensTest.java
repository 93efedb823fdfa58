/*
 * Covers screens that no route in the app opens: the WeChat callback, the tabbed OilActivity, the
 * older NewsActivity, the local photo gallery and the picture upload pair. Each test runs against
 * a fresh StubServer. The tabbed test reads its seeded topics 101 and 102, and the picture test
 * logs in user 50 before uploading. Picture files come from picture(...), and their paths travel
 * as PhotoItem extras. The upload test follows a fixed order: the form opens the picture screen
 * for a result, the picker's result is fed back, and each result is handed back by hand with
 * receiveResult.
 */
package com.calsabex.yorkbbs.activity;

import static com.calsabex.yorkbbs.activity.PostTestSupport.await;
import static com.calsabex.yorkbbs.activity.PostTestSupport.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.calsabex.yorkbbs.LaunchActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.Topic;
import com.calsabex.yorkbbs.db.CategoryManager;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.sharesdk.WXEntryActivity;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;
import lib.local.photo.LocalGalleryActivity;
import lib.local.photo.PhotoItem;
import server.StubServer;

/** The screens nothing in the app starts (other versions and WeChat's callback). */
@RunWith(RobolectricTestRunner.class)
public class UnroutedScreensTest {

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
	public void weChatMessagesShowTheAppsInformationOrBringTheAppForward() {
		WXAppExtendObject extend = new WXAppExtendObject();
		// extInfo is the text the show action displays as a toast.
		extend.extInfo = "tid=101";
		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = extend;
		Intent show = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.setAction(WechatHandlerActivity.ACTION_SHOW_MESSAGE).putExtra(WechatHandlerActivity.EXTRA_MESSAGE, message);
		// On the show action the entry screen toasts the info and finishes at once.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, show).setup().get();
		assertEquals("tid=101", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());

		// The same message under the get action instead brings LaunchActivity forward.
		Intent get = new Intent(show).setAction(WechatHandlerActivity.ACTION_GET_MESSAGE);
		entry = Robolectric.buildActivity(WXEntryActivity.class, get).setup().get();
		assertEquals(LaunchActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabbedScreenShowsTheForumsTopicsAndTheSettings() throws Exception {
		OilActivity oil = Robolectric.buildActivity(OilActivity.class).setup().get();
		// The tab strip's first child holds one TextView per tab, read in order.
		ViewGroup strip = (ViewGroup) ((ViewGroup) oil.findViewById(R.id.viewpagertab)).getChildAt(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			titles.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		assertEquals(List.of("帖子", "收藏", "我的", "设置"), titles);
		ViewPager pager = (ViewPager) oil.findViewById(R.id.viewpager);
		FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) pager.getAdapter();
		// The first page lists the default forum's topics.
		await(() -> pages.getPage(0) != null && ((PullToRefreshListView) pages.getPage(0).getView())
				.getRefreshableView().getAdapter().getItem(0) instanceof Topic);
		// The wait above checks only item 0's type, so the loop filters every item and collects
		// only Topic rows.
		ListView topics = ((PullToRefreshListView) pages.getPage(0).getView()).getRefreshableView();
		List<String> tids = new ArrayList<String>();
		for (int i = 0; i < topics.getAdapter().getCount(); i++) {
			if (topics.getAdapter().getItem(i) instanceof Topic) {
				tids.add(((Topic) topics.getAdapter().getItem(i)).getTid());
			}
		}
		// Topic 102 is listed before 101.
		assertEquals(List.of("102", "101"), tids);

		// Clicking the fourth tab moves the pager to index 3.
		strip.getChildAt(3).performClick();
		assertEquals(3, pager.getCurrentItem());
		((ListView) pages.getPage(3).getView()).performItemClick(null, 0, 0);
		// The first row of the settings page opens the font size screen.
		assertEquals(FontSizeActivity.class.getName(), shadowOf(oil).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void olderNewsScreenKeepsItsTitleBarAndPagesInStep() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ViewPager pager = (ViewPager) news.findViewById(R.id.pager);
		TabHost tabHost = (TabHost) news.findViewById(android.R.id.tabhost);
		assertEquals(4, pager.getAdapter().getCount());
		// The information button moves the pager to index 2 and selects the "information" tab.
		news.findViewById(R.id.rb_information).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("information", tabHost.getCurrentTabTag());
		// Moving the pager directly must check the matching button and switch the tab, so all
		// three stay in step in either direction.
		pager.setCurrentItem(3);
		assertEquals(R.id.rb_pic, ((RadioGroup) news.findViewById(R.id.rg_news_title)).getCheckedRadioButtonId());
		assertEquals("pic", tabHost.getCurrentTabTag());
	}

	@Test
	public void galleryShowsThePicturesAndCloses() throws Exception {
		// Two files from picture(), wrapped as PhotoItems and passed as the "pics" extra.
		ArrayList<PhotoItem> pics = new ArrayList<PhotoItem>(
				List.of(new PhotoItem(picture("a.png").getPath()), new PhotoItem(picture("b.png").getPath())));
		LocalGalleryActivity gallery = Robolectric.buildActivity(LocalGalleryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LocalGalleryActivity.class).putExtra("pics", pics))
				.setup().get();
		// One pager page per picture.
		assertEquals(2, ((ViewPager) gallery.findViewById(R.id.local_view_pager)).getAdapter().getCount());
		gallery.findViewById(R.id.local_gallery_back).performClick();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void pictureScreenUploadsRemovesAndHandsBackPictures() throws Exception {
		PostTestSupport.user(server, "50", "tester", "key50");
		SecondEditActivity form = Robolectric.buildActivity(SecondEditActivity.class, new Intent().putExtra("category",
				CategoryManager.getInstance(RuntimeEnvironment.getApplication()).getCategory("501"))).setup().get();
		// The form shows the name of category 501, which it was given.
		assertEquals("家具家居", ((TextView) form.findViewById(R.id.cat_text)).getText().toString());
		form.findViewById(R.id.photo_btn).performClick();
		// The picture screen is started for a result, and this intent is kept to answer it later.
		Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
		SecondImgActivity pictures = Robolectric.buildActivity(SecondImgActivity.class, open).setup().get();
		// With no pictures yet, the picker opens at once.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pickphoto).performClick();
		// Two more files, returned from the picker as the "pics" extra.
		File first = picture("c.png"), second = picture("d.png");
		shadowOf(pictures).receiveResult(shadowOf(pictures).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("pics", new ArrayList<PhotoItem>(
						List.of(new PhotoItem(first.getPath()), new PhotoItem(second.getPath())))));
		// The grid holds one child more than the pictures: 3 children for 2 pictures.
		assertEquals(3, pictures.picGrid.getChildCount());
		// After upload, each picture's entry in the map becomes a server path under /upload/.
		await(() -> pictures.picUrlMap.values().stream().allMatch(url -> url.startsWith("/upload/")));

		// Removing the first picture leaves only the second one.
		pictures.picGrid.getChildAt(0).findViewById(R.id.imageViewRemove).performClick();
		assertEquals(2, pictures.picGrid.getChildCount());
		pictures.findViewById(R.id.buttonImgSubmit).performClick();
		Intent result = shadowOf(pictures).getResultIntent();
		// The result's "map" is keyed by local path and now holds only the second file.
		assertEquals(List.of(second.getPath()), new ArrayList<Object>(((Map<?, ?>) result.getSerializableExtra("map")).keySet()));

		// The form keeps the choice and hands it back when the picture screen opens again.
		shadowOf(form).receiveResult(open, Activity.RESULT_OK, result);
		// Reopening the picture screen passes the kept "imgs" list along.
		form.findViewById(R.id.photo_btn).performClick();
		Intent again = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(result.getStringArrayListExtra("imgs"), again.getStringArrayListExtra("imgs"));
		SecondImgActivity reopened = Robolectric.buildActivity(SecondImgActivity.class, again).setup().get();
		// The reopened grid again shows one child more than the images.
		assertEquals(again.getStringArrayListExtra("imgs").size() + 1, reopened.picGrid.getChildCount());
	}
}
