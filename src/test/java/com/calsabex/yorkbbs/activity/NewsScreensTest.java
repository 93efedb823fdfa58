/*
 * Robolectric tests cover the news tab and the article screens, against a StubServer started and
 * stopped around each test. openNewsTab builds MainActivity and reaches the NEWS tab's ViewPager.
 * Its fragment pages are found through FragmentPagerItemAdapter and unwrapped to the ListView
 * inside each PullToRefreshListView, from which ids reads the news ids shown. Articles open
 * through openArticle, which returns once voteCounts is set. Tests seed or read the server's news
 * table through news(id) and follow started intents to detail and gallery screens.
 */
package com.calsabex.yorkbbs.activity;

import static com.calsabex.yorkbbs.activity.PostTestSupport.await;
import static com.calsabex.yorkbbs.activity.PostTestSupport.nextStarted;
import static com.calsabex.yorkbbs.activity.PostTestSupport.scrollToLoadMore;
import static com.calsabex.yorkbbs.activity.PostTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.yorkbbs.MainActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.NewsChild;
import com.calsabex.yorkbbs.constant.FontSize;
import com.calsabex.yorkbbs.gallery.GalleryAnimationActivity;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.util.UserSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The NEWS tab's screen, as MainActivity opens it, and its channel pager. */
	private static ViewPager openNewsTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		News1Activity news = (News1Activity) main.getLocalActivityManager().getActivity("NEWS");
		// The NEWS activity's decor view must be attached to a parent, so its views sit inside the
		// host's window.
		assertTrue(news.getWindow().getDecorView().getParent() != null);
		return (ViewPager) news.findViewById(R.id.viewpager);
	}

	private static PullToRefreshListView refreshList(ViewPager pager, int channel) {
		// getPage gives null for a page the pager has not created yet; callers wait for a non-null
		// page first, or page.getView() would throw.
		Fragment page = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(channel);
		return (PullToRefreshListView) page.getView().findViewById(R.id.news_list);
	}

	private static ListView list(ViewPager pager, int channel) {
		return refreshList(pager, channel).getRefreshableView();
	}

	/**
	 * Skips adapter items that are not NewsChild, such as header rows, so the result lists news
	 * ids only, in shown order.
	 */
	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof NewsChild) {
				ids.add(((NewsChild) list.getAdapter().getItem(i)).getId());
			}
		}
		return ids;
	}

	/**
	 * Linear scan by id that returns null when no row matches, so a wrong id surfaces as a
	 * NullPointerException at the caller.
	 */
	private JsonObject news(String id) {
		for (JsonElement row : server.table("news")) {
			if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	private static NewsDetailActivity openArticle(String id) throws Exception {
		NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("id", id)).setup().get();
		// Returns only after voteCounts is non-null, so callers read the screen after its data has
		// arrived.
		await(() -> article.voteCounts != null);
		return article;
	}

	@Test
	public void newsTabListsEachChannelAndLoadsTheNextPage() throws Exception {
		// Twelve copies of article 512 get ids 600 to 611 and pubtime days 10 to 21, so a higher
		// id means a newer article.
		for (int i = 0; i < 12; i++) {
			JsonObject row = news("512").deepCopy();
			row.addProperty("id", String.valueOf(600 + i));
			row.addProperty("pubtime", "2026-10-" + (10 + i) + " 08:00");
			server.table("news").add(row);
		}
		ViewPager pager = openNewsTab();
		ViewGroup strip = (ViewGroup) ((ViewGroup) ((Activity) pager.getContext()).findViewById(R.id.viewpagertab))
				.getChildAt(0);
		// The tab strip is the first child of the viewpagertab layout, with one text view per
		// channel: four here, from 国际 to 图片.
		assertEquals(4, strip.getChildCount());
		assertEquals("国际", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals("图片", ((TextView) strip.getChildAt(3)).getText().toString());
		// Pages are created by the pager as needed, so page 2 must exist before its list is read.
		// Three ids in channel 0 and two in channel 2 show that both first loads finished.
		await(() -> pager.getAdapter().getCount() == 4 && ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(2) != null
				&& ids(list(pager, 2)).size() == 2 && ids(list(pager, 0)).size() == 3);

		// The pinned special subject first, then the newest; the banner above holds its two pictures.
		ListView world = list(pager, 0);
		assertEquals(List.of("503", "502", "501"), ids(world));
		await(() -> world.findViewById(R.id.slide_view_pager) != null);
		assertEquals(2, ((ViewPager) world.findViewById(R.id.slide_view_pager)).getAdapter().getCount());
		assertEquals(List.of("521", "522"), ids(list(pager, 2)));
		// Position 1 opens 503, the first id, so position 0 is taken by the banner row above the
		// news rows.
		world.performItemClick(null, 1, 1);
		assertEquals("503", nextStarted((Activity) pager.getContext()).getStringExtra("id"));

		// Local: a full page of ten, then the rest once the list is scrolled to its end.
		pager.setCurrentItem(1);
		ListView local = list(pager, 1);
		await(() -> ids(local).size() == 10);
		// Worked paging: 511 and 512 come first, then the copies from newest down. Ten per page
		// gives 511, 512 and 611 to 604 now, and 603 to 600 after the next load, 14 in all.
		assertEquals(List.of("511", "512", "611"), ids(local).subList(0, 3));
		scrollToLoadMore(refreshList(pager, 1), local, 9);
		await(() -> ids(local).size() == 14);
		assertEquals(List.of("603", "602", "601", "600"), ids(local).subList(10, 14));
	}

	@Test
	public void articleShowsItsTextAndChangesFontSizeAndColours() throws Exception {
		NewsDetailActivity article = openArticle("501");
		assertEquals("联合国召开气候峰会", text(article, R.id.text_title));
		assertEquals("环球时报", text(article, R.id.text_from));
		assertEquals("2026-12-01 09:30", text(article, R.id.text_time));
		assertEquals("赞(12)", text(article, R.id.text_like_count));
		WebView web = (WebView) article.findViewById(R.id.webview_news_content_activity);
		// getLastLoadDataWithBaseURL holds the HTML handed to the web view; it must contain the
		// body text and no &nbsp; entities.
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("各国代表齐聚一堂。") && !page.contains("&nbsp;"));
		// The activity itself is registered as the page's JavaScript object under
		// newsDetailFontSize; that is how webViewResize is reached from the page.
		assertEquals(article, shadowOf(web).getJavascriptInterface("newsDetailFontSize"));
		assertEquals(((ColorDrawable) article.findViewById(R.id.header_news_content_activity).getBackground()).getColor(),
				article.getResources().getColor(R.color.myYorkColor));

		// The bigger size goes to the page and is stored; the page then reports its new height.
		article.findViewById(R.id.btn_font_size).performClick();
		// Choosing the bigger size must change three things: the web view text size, the stored
		// FontSize, and a javascript: URL that calls webViewResize.
		ShadowDialog.getLatestDialog().findViewById(R.id.text_bigger).performClick();
		assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
		assertEquals(FontSize.LARGE.getValue(), UserSession.getFontSize(article));
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:newsDetailFontSize.webViewResize("));
		// Calling webViewResize directly does what the page script would. The height is set in
		// pixels scaled by density, for example 600 px at density 2.
		article.webViewResize(300f);
		await(() -> web.getLayoutParams().height == (int) (300 * article.getResources().getDisplayMetrics().density));

		// By night the header and texts take the night colours.
		article.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit().putBoolean("daymode", false).commit();
		NewsDetailActivity night = openArticle("502");
		assertEquals(((ColorDrawable) night.findViewById(R.id.header_news_content_activity).getBackground()).getColor(),
				night.getResources().getColor(R.color.bgcolor_night));
		assertEquals(night.getResources().getColor(R.color.text_night),
				((TextView) night.findViewById(R.id.text_title)).getCurrentTextColor());
		assertEquals(((ColorDrawable) night.findViewById(R.id.content_news_content_activity).getBackground()).getColor(),
				night.getResources().getColor(R.color.bgcolor_night));
	}

	@Test
	public void articlePicturesOpenTheGalleryOnceLoaded() throws Exception {
		NewsDetailActivity article = openArticle("501");
		WebView web = (WebView) article.findViewById(R.id.webview_news_content_activity);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, null);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("newsimage://"));
		assertTrue(client.shouldOverrideUrlLoading(web, "newsimage://0"));
		Intent gallery = nextStarted(article);
		assertEquals(GalleryAnimationActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(List.of(server.url() + "/upload/news/501.jpg"), gallery.getStringArrayListExtra("urls"));
	}

	@Test
	public void votingNeedsLoginAndCountsOneVotePerUser() throws Exception {
		NewsDetailActivity article = openArticle("501");
		// Without a session the like opens LoginActivity instead of counting.
		article.findViewById(R.id.layout_like).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(article).getComponent().getClassName());

		PostTestSupport.user(server, "50", "tester", "key50");
		// The shown count rises from 12 to 13 at once, before the server's likecount catches up.
		// The dislike that follows is refused on screen by a toast, and its count stays at 4.
		article.findViewById(R.id.layout_like).performClick();
		assertEquals("赞(13)", text(article, R.id.text_like_count));
		await(() -> news("501").get("likecount").getAsString().equals("13"));
		article.findViewById(R.id.layout_dislike).performClick();
		assertEquals("您已经赞过", ShadowToast.getTextOfLatestToast());
		assertEquals("踩(4)", text(article, R.id.text_dislike_count));

		// On a new screen the server refuses the user's second vote.
		NewsDetailActivity again = openArticle("501");
		// A newly built screen has no record of the earlier like, so this refusal comes from the
		// server, and both stored counts stay at 13 and 4.
		again.findViewById(R.id.layout_dislike).performClick();
		await(() -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4", news("501").get("dislikecount").getAsString());
		assertEquals("13", news("501").get("likecount").getAsString());
	}

	@Test
	public void pictureOpensTheGalleryWithTitlesAndIndex() throws Exception {
		ViewPager pager = openNewsTab();
		// Channel 3 holds the pictures; selecting it first lets the pager create that page before
		// its list is read.
		pager.setCurrentItem(3);
		await(() -> ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(3) != null && ids(list(pager, 3)).size() == 3);
		ListView pictures = list(pager, 3);
		await(() -> pictures.getChildCount() > 1);
		// Tapping position 1 opens the gallery on the second picture, shown as index 2 of 3.
		// Moving the pager to page 2 shows index 3, so the index shown is the page number plus
		// one.
		pictures.performItemClick(pictures.getChildAt(1), 1, 1);
		Intent intent = nextStarted((Activity) pager.getContext());
		assertEquals(NewsPictureGalleryAnimationActivity.class.getName(), intent.getComponent().getClassName());

		NewsPictureGalleryAnimationActivity gallery = Robolectric.buildActivity(NewsPictureGalleryAnimationActivity.class,
				intent).setup().get();
		assertEquals("皇后公园初雪", text(gallery, R.id.text_pic_title));
		assertEquals("2", text(gallery, R.id.index));
		assertEquals("3", text(gallery, R.id.totalCount));
		((ViewPager) gallery.findViewById(R.id.pager)).setCurrentItem(2);
		assertEquals("尼亚加拉瀑布夜景", text(gallery, R.id.text_pic_title));
		assertEquals("3", text(gallery, R.id.index));
		gallery.findViewById(R.id.btn_back).performClick();
		assertTrue(gallery.isFinishing());
	}
}
