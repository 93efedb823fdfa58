/*
 * Exercises the yellow-pages list, merchant detail, pick-up, flyer, posting, photo and comment
 * screens under Robolectric against a StubServer rebuilt before each test. The server is seeded
 * with eight merchants under category ids 127, 34, 35 and 12. The helpers merchant, comment and
 * photo write JSON rows straight into the server's items, comments and itempics tables, so a test
 * can change the data partway through and then trigger a reload to see the change. Screens are
 * chained by building each one from the Intent its predecessor started. For the album test,
 * FakeMediaStore answers media queries from its static PATHS list.
 */
package com.calsabex.yorkbbs.activity;

import static com.calsabex.yorkbbs.activity.PostTestSupport.await;
import static com.calsabex.yorkbbs.activity.PostTestSupport.nextStarted;
import static com.calsabex.yorkbbs.activity.PostTestSupport.pickFromPopup;
import static com.calsabex.yorkbbs.activity.PostTestSupport.picture;
import static com.calsabex.yorkbbs.activity.PostTestSupport.scrollToLoadMore;
import static com.calsabex.yorkbbs.activity.PostTestSupport.text;
import static com.calsabex.yorkbbs.activity.PostTestSupport.withCategory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.bean.YPListItem;
import com.calsabex.yorkbbs.gallery.GalleryAnimationActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import lib.local.photo.AlbumActivity;
import lib.local.photo.GalleryActivity;
import lib.local.photo.PhotoItem;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MerchantScreensTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// Only 2001 to 2003 get coordinates, and with them addresses, so only they can be filtered
		// by distance and placed on maps.
		merchant("2001", "127", "大中华超市", "43.8134", "-79.2925", "2", 50, "亚洲食品、海鲜。", "2001a.jpg|2001b.jpg");
		merchant("2002", "127", "丰泰超市", "43.8225", "-79.3060", "3", 120, "大型华人超市。", "");
		merchant("2003", "127", "大统华北约克店", "43.7868", "-79.4147", "1", 80, "熟食、烧腊。", "");
		merchant("2101", "34", "机场接送专线", "", "", "", 40, "皮尔逊机场接送。", "");
		merchant("2102", "34", "学生接送", "", "", "", 90, "上下学接送。", "");
		merchant("2103", "35", "安心搬家", "", "", "", 10, "家庭搬家。", "");
		// Among the flyers, only 2201 has pictures; 2202's empty picture list is what triggers the
		// no-picture toast later on.
		merchant("2201", "12", "本周超市传单", "", "", "", 5, "蔬果特价。", "flyer1.jpg|flyer2.jpg");
		merchant("2202", "12", "开业优惠传单", "", "", "", 3, "全场九折。", "");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A merchant stored as the server keeps posts; the later the id, the older the post. */
	private void merchant(String id, String cid, String title, String lat, String lng, String area, int views,
			String text, String pictures) {
		// updatetime is 1800000000 minus the id, so 2001 gets 1799997999 and 2003 gets 1799997997.
		// The empty-pictures case still yields a logo, because "".split gives one empty element,
		// so the logo is "".
		JsonObject item = new JsonObject();
		String[][] fields = { { "itemid", id }, { "cid", cid }, { "title", title }, { "apptitle", title },
				{ "weburl", "http://info.example/item/" + id + ".html" }, { "poster", "york" }, { "posterid", "1" },
				{ "contacts", "王先生" }, { "tel", "416-555-" + id }, { "subdetails", text }, { "content", "<p>" + text + "</p>" },
				{ "address", lat.isEmpty() ? "" : id + " Midland Ave" }, { "areaid", area }, { "areaname", "士嘉堡" },
				{ "addrpostcodeess", "M1V 4W9" }, { "lat", lat }, { "lng", lng }, { "logo", pictures.split("\\|")[0] },
				{ "piclist", pictures }, { "tags", "超市,海鲜" }, { "views", String.valueOf(views) },
				{ "addtime", "1700000000" }, { "updatetime", String.valueOf(1800000000 - Integer.parseInt(id)) } };
		for (String[] field : fields) {
			item.addProperty(field[0], field[1]);
		}
		// An empty ext object goes on every merchant, alongside the string fields.
		item.add("ext", new JsonObject());
		// Appended at the end, so the last row of the table is always the newest insert.
		server.table("items").add(item);
	}

	/**
	 * Ids in list order, used to check both filtering and sorting.
	 */
	private static List<String> ids(List<YPListItem> items) {
		return items.stream().map(YPListItem::getItemid).collect(Collectors.toList());
	}

	@Test
	public void yellowPagesListFiltersSortsSearchesPagesAndMaps() throws Exception {
		// The device position is set to 2002's coordinates before the list starts, so distances
		// are measured from that merchant.
		AppGl.getInstance().setLatitude(43.8225);
		AppGl.getInstance().setLongitude(-79.3060);
		YPListActivity list = Robolectric.buildActivity(YPListActivity.class,
				withCategory(YPListActivity.class, "127")).setup().get();
		// The default order is by updatetime, newest first: 2001, 2002, 2003.
		await(() -> ids(list.items).equals(List.of("2001", "2002", "2003")));
		assertEquals(2, list.contentListView.getFooterViewsCount());

		// Row 2's expected order, 2002, 2001, 2003, matches neither the default order nor the
		// order by views, which would be 2002 (120), 2003 (80), 2001 (50).
		pickFromPopup(list.sortButton, R.id.day_list, 2);
		await(() -> ids(list.items).equals(List.of("2002", "2001", "2003")));
		// Row 1 of the area popup opens the distances; 3 km from here leaves out the farthest.
		await(() -> list.areas != null);
		// This pick runs only after the area data has loaded, because of the wait above it.
		pickFromPopup(list.distanceButton, R.id.distance_list, 1);
		// The latest popup is the one the distance pick just opened; its area_list row 1 is
		// clicked with a null view.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.area_list)).performItemClick(null, 1, 1);
		await(() -> ids(list.items).equals(List.of("2002", "2001")));
		assertEquals("3km", list.distanceButton.getText().toString());
		pickFromPopup(list.distanceButton, R.id.distance_list, 3);
		// Distance row 3 narrows the list further, to 2001 alone.
		await(() -> ids(list.items).equals(List.of("2001")));

		// Row 0 lifts the distance filter before the keyword search is applied.
		pickFromPopup(list.distanceButton, R.id.distance_list, 0);
		// The keyword is delivered as the "skey" extra of a result. 2003's title is the only one
		// without it, and the earlier sort still puts 2002 first.
		list.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("skey", "超市"));
		await(() -> ids(list.items).equals(List.of("2002", "2001")));

		// Eleven more: a full first page, then the rest as the list reaches its end.
		for (int i = 0; i < 11; i++) {
			// Ids 3000 to 3010 get smaller updatetime values than 2001, so they sort as older.
			// Their titles contain the active keyword, so they pass the search: 2 + 11 = 13.
			merchant(String.valueOf(3000 + i), "127", "超市分店" + i, "43.80", "-79.30", "2", 1, "", "");
		}
		// A pull refresh reloads from the first page, which holds ten.
		list.refreshListView.doPullRefreshing(true, 0);
		await(() -> list.items.size() == 10);
		// Scrolling to the end loads the last three, for thirteen in all.
		scrollToLoadMore(list.refreshListView, list.contentListView, 9);
		await(() -> list.items.size() == 13);

		// The map holds a marker per listing; a tap on one's window opens that merchant.
		list.findViewById(R.id.map_btn).performClick();
		GoogleMap map = list.googleMap;
		// Each of the thirteen listed items has a marker, the added branches included, because
		// they all have coordinates.
		assertEquals(13, map.getMarkers().size());
		Marker marker = map.getMarkers().stream().filter(m -> m.getTitle().equals("丰泰超市")).findFirst().get();
		map.tapMarker(marker);
		// The tapped marker's icon becomes green_marker.
		assertEquals(R.drawable.green_marker, marker.getIcon().resourceId);
		assertEquals("丰泰超市", ((TextView) marker.getInfoWindow().findViewById(R.id.info_window_title)).getText());
		map.tapInfoWindow(marker);
		// Tapping the info window opens the detail screen for 2002, carrying the list's category.
		Intent detail = nextStarted(list);
		assertEquals(YPDetailActivity.class.getName() + " 2002 127", detail.getComponent().getClassName() + " "
				+ detail.getStringExtra("itemid") + " " + ((ParentCategory) detail
						.getSerializableExtra("category")).getCid());
	}

	private YPDetailActivity openDetail(String itemId) throws Exception {
		// The detail is always opened under category 127 with the given itemid.
		YPDetailActivity detail = Robolectric.buildActivity(YPDetailActivity.class,
				withCategory(YPDetailActivity.class, "127").putExtra("itemid", itemId)).setup().get();
		// The title fills in only after the server replies, so an empty title means the page is
		// not loaded yet.
		await(() -> !text(detail, R.id.tv_title).isEmpty());
		return detail;
	}

	private void comment(String itemId, String message, String pictures) {
		// Every comment is written by the same user with score "4" and the same addtime; imglist
		// is a "|"-separated list, empty for none.
		JsonObject comment = new JsonObject();
		comment.addProperty("itemid", itemId);
		comment.addProperty("uname", "maple");
		comment.addProperty("message", message);
		comment.addProperty("score", "4");
		comment.addProperty("imglist", pictures);
		comment.addProperty("addtime", "1700310000");
		server.table("comments").add(comment);
	}

	@Test
	public void merchantDetailShowsItsFieldsPicturesAndComments() throws Exception {
		comment("2001", "海鲜很新鲜", "");
		comment("2001", "周末人多", "c1.jpg");
		PostTestSupport.user(server, "50", "tester", "key50");
		YPDetailActivity detail = openDetail("2001");
		assertEquals("大中华超市", text(detail, R.id.tv_title));
		assertEquals("超市 海鲜", text(detail, R.id.tv_tags));
		// The address line is built as the address, a newline, then the area name, "ON" and the
		// postcode field.
		assertEquals("2001 Midland Ave\n士嘉堡 ON M1V 4W9", text(detail, R.id.tv_address));
		assertEquals("416-555-2001", text(detail, R.id.tv_contactphone));
		assertEquals("网友留言(2)", text(detail, R.id.tv_comments));
		// The album count is 2, from the two entries in 2001's piclist.
		assertEquals("相册(2)", text(detail, R.id.tv_album));
		ViewGroup comments = (ViewGroup) detail.findViewById(R.id.comment_container);
		assertEquals(2, comments.getChildCount());

		detail.findViewById(R.id.logo).performClick();
		Intent gallery = shadowOf(detail).getNextStartedActivity();
		// Picture names are turned into full URLs by prefixing the server URL and "/".
		assertEquals(List.of(server.url() + "/2001a.jpg", server.url() + "/2001b.jpg"),
				gallery.getStringArrayListExtra("urls"));

		// Only the comments with pictures, then the error report from the same sheet.
		detail.findViewById(R.id.iv_action).performClick();
		// The tv_pic option of the action sheet keeps only the comment that has a picture.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic).performClick();
		await(() -> comments.getChildCount() == 1);
		assertEquals("周末人多", ((TextView) comments.getChildAt(0).findViewById(R.id.brief)).getText().toString());

		// A review written elsewhere reloads the page without doubling its rows or its album.
		comment("2001", "停车方便", "");
		// Request code 1000 reloads the page. Three rows afterwards show that the picture filter
		// is lifted and the old rows are replaced rather than added to.
		detail.onActivityResult(1000, Activity.RESULT_OK, null);
		await(() -> comments.getChildCount() == 3);
		detail.findViewById(R.id.logo).performClick();
		// The album still holds 2 URLs after the reload, so it is rebuilt rather than appended to.
		assertEquals(2, shadowOf(detail).getNextStartedActivity().getStringArrayListExtra("urls").size());

		// The map row shows the merchant's position with one marker titled with its address.
		detail.findViewById(R.id.ll_map).performClick();
		CategoryMerchantMapActivity mapScreen = Robolectric.buildActivity(CategoryMerchantMapActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// The lambda cannot assign a local variable, so an AtomicReference holds the map that
		// getMapAsync hands back.
		AtomicReference<GoogleMap> map = new AtomicReference<GoogleMap>();
		((SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
		await(() -> map.get() != null && !map.get().getMarkers().isEmpty());
		assertEquals("2001 Midland Ave", map.get().getMarkers().get(0).getTitle());
		// The camera is centred on 2001's latitude, within a tolerance of 1e-9.
		assertEquals(43.8134, map.get().getCamera().target.latitude, 1e-9);
	}

	@Test
	public void merchantDetailCallsMessagesFavoursSharesAndTakesErrorReports() throws Exception {
		PostTestSupport.user(server, "50", "tester", "key50");
		YPDetailActivity detail = openDetail("2002");
		detail.findViewById(R.id.ll_favor).performClick();
		// The ll_favor row opens a dialog whose call button dials the merchant's tel field as a
		// tel: URI.
		ShadowDialog.getLatestDialog().findViewById(R.id.favor_call_button).performClick();
		assertEquals("tel:416-555-2002", shadowOf(detail).getNextStartedActivity().getData().toString());

		detail.findViewById(R.id.ll_message).performClick();
		Intent pm = shadowOf(detail).getNextStartedActivity();
		// The message goes to the poster and posterid the merchant was stored with, and the uid is
		// expected with a trailing comma.
		assertEquals(SendPMActivity.class.getName() + " york 1,", pm.getComponent().getClassName() + " "
				+ pm.getStringExtra("uname") + " " + pm.getStringExtra("uid"));

		detail.findViewById(R.id.iv_fav).performClick();
		// Favouring writes exactly one row to the server's itemfavs table.
		await(() -> server.table("itemfavs").size() == 1);

		detail.findViewById(R.id.iv_share).performClick();
		// Share item 1 copies the merchant's weburl to the clipboard instead of starting an
		// Intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://info.example/item/2002.html", clipboard.getPrimaryClip().getItemAt(0).getText());

		detail.findViewById(R.id.iv_action).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_error).performClick();
		CategoryErrorActivity error = Robolectric.buildActivity(CategoryErrorActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		error.contentEdit.setText("电话已停用");
		error.findViewById(R.id.cer_tv_submit).performClick();
		await(error::isFinishing);
		// The report is the first and only row of itemreports.
		JsonObject report = server.table("itemreports").get(0).getAsJsonObject();
		// The uid comes from the logged-in user set above, not from the merchant.
		assertEquals("2002 电话已停用 50", report.get("itemid").getAsString() + " "
				+ report.get("content").getAsString() + " " + report.get("uid").getAsString());
	}

	@Test
	public void pickUpListAndFlyersListTheirCategoryAndOpenTheirDetail() throws Exception {
		PickListActivity picks = Robolectric.buildActivity(PickListActivity.class,
				withCategory(PickListActivity.class, "34")).setup().get();
		await(() -> ids(picks.items).equals(List.of("2101", "2102")));
		// Sort row 1 puts 2102 (90 views) before 2101 (40 views), the opposite of the default
		// newest-first order.
		pickFromPopup(picks.sortButton, R.id.day_list, 1);
		await(() -> ids(picks.items).equals(List.of("2102", "2101")));
		// The category popup holds the group's services but the church fellowships.
		assertEquals(2, picks.categories.size());
		// Category row 1 switches the list to cid 35, whose only merchant is 2103.
		pickFromPopup(picks.categoryButton, R.id.day_list, 1);
		await(() -> ids(picks.items).equals(List.of("2103")));
		// The item click passes a null view; only the position is used here to pick 2103.
		picks.listView.performItemClick(null, 0, 0);
		Intent detail = shadowOf(picks).getNextStartedActivity();
		assertEquals(YPDetailActivity.class.getName() + " 2103", detail.getComponent().getClassName() + " "
				+ detail.getStringExtra("itemid"));

		FlyerListActivity flyers = Robolectric.buildActivity(FlyerListActivity.class,
				withCategory(FlyerListActivity.class, "12")).setup().get();
		// Both cid 12 merchants appear, including 2202, which has no pictures.
		await(() -> flyers.discountItems.size() == 2);
		flyers.gridView.performItemClick(null, 0, 0);
		// The flyer's piclist becomes the gallery's URL list, in order.
		Intent pages = nextStarted(flyers);
		assertEquals(GalleryAnimationActivity.class.getName(), pages.getComponent().getClassName());
		assertEquals(List.of(server.url() + "/flyer1.jpg", server.url() + "/flyer2.jpg"),
				pages.getStringArrayListExtra("urls"));
		flyers.gridView.performItemClick(null, 1, 1);
		// The toast may appear after the click returns, so the test waits for it instead of
		// checking at once.
		await(() -> "该传单暂无图片".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void postedMerchantIsStoredThenListed() throws Exception {
		PostTestSupport.user(server, "50", "tester", "key50");
		CateringEditActivity edit = Robolectric.buildActivity(CateringEditActivity.class,
				withCategory(CateringEditActivity.class, "127")).setup().get();
		File shop = picture("shop.png");
		// Request code 2 with a "pics" list of PhotoItem hands one picture to the form, and the
		// upload then starts without a further tap.
		edit.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("pics",
				new ArrayList<PhotoItem>(List.of(new PhotoItem(shop.getPath())))));
		await(() -> edit.uploadedCount == 1);
		edit.titleEdit.setText("新华超市");
		edit.addressEdit.setText("1 Main St");
		edit.phoneEdit.setText("416-555-9999");
		edit.contentEdit.setText("新开张");
		edit.findViewById(R.id.activity_post_submit).performClick();
		await(edit::isFinishing);
		JsonObject posted = server.table("items").get(server.table("items").size() - 1).getAsJsonObject();
		// The tags are never typed by the test; the expected "购物,华人超市" is what the stored post
		// must carry. piclist holds the name that uploadMap recorded for the picture's path.
		assertEquals("新华超市 购物,华人超市 " + edit.uploadMap.get(shop.getPath()), posted.get("title").getAsString()
				+ " " + posted.get("tags").getAsString() + " " + posted.get("piclist").getAsString());

		YPListActivity list = Robolectric.buildActivity(YPListActivity.class,
				withCategory(YPListActivity.class, "127")).setup().get();
		// The post only has to be among the list's items, not at a given position.
		await(() -> ids(list.items).contains(posted.get("itemid").getAsString()));
	}

	/** The device's pictures, as the media store lists them. */
	public static class FakeMediaStore extends ContentProvider {
		/**
		 * PATHS is static, so it outlives a single test and is cleared before it is filled.
		 */
		static final List<String> PATHS = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// addRow needs exactly as many values as the projection has columns, so every query
			// must ask for two columns, the path and a folder name.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : PATHS) {
				cursor.addRow(new Object[] { path, "Camera" });
			}
			return cursor;
		}

		/**
		 * The provider only answers queries; the type, insert, delete and update calls have no
		 * effect.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private void photo(String type, String title) {
		// Every photo belongs to merchant 2001; its URL path is built from its title.
		JsonObject photo = new JsonObject();
		photo.addProperty("itemid", "2001");
		photo.addProperty("type", type);
		photo.addProperty("title", title);
		photo.addProperty("url", "/upload/" + title + ".jpg");
		server.table("itempics").add(photo);
	}

	@Test
	public void merchantPhotosArePickedFromTheAlbumTaggedUploadedAndListed() throws Exception {
		// Two photos are stored before the screen opens, with types "5" and "6".
		photo("5", "烧鸭");
		photo("6", "大堂");
		CategoryCateringPhotoActivity photos = Robolectric.buildActivity(CategoryCateringPhotoActivity.class,
				new Intent().putExtra("cid", "127").putExtra("itemid", "2001")).setup().get();
		await(() -> photos.picList.size() == 2);
		photos.findViewById(R.id.tv_list_more).performClick();
		// The tv_pickphoto option starts the upload screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pickphoto).performClick();
		CategoryCatringUploadImgActivity upload = Robolectric.buildActivity(CategoryCatringUploadImgActivity.class,
				shadowOf(photos).getNextStartedActivity()).setup().get();

		// The album lists the device's pictures; two are checked, previewed and handed back.
		FakeMediaStore.PATHS.clear();
		// The pictures are created as files, and their paths are what the media query returns.
		FakeMediaStore.PATHS.add(picture("a.png").getPath());
		FakeMediaStore.PATHS.add(picture("b.png").getPath());
		// The provider is registered under authority "media", the MediaStore authority, so the
		// album's queries reach it.
		Robolectric.setupContentProvider(FakeMediaStore.class, "media");
		// The album is started for a result, and its Intent is reused below to feed that result
		// back.
		Intent albumIntent = shadowOf(upload).getNextStartedActivityForResult().intent;
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.album_grid);
		// The grid fills only after the media query is answered, so the test waits for both cells.
		await(() -> grid.getChildCount() == 2);
		grid.getChildAt(0).findViewById(R.id.album_item_toggle).performClick();
		grid.getChildAt(1).findViewById(R.id.album_item_toggle).performClick();
		// The button label shows the two checked pictures.
		assertEquals("完成(2/10)", text(album, R.id.album_send));
		album.findViewById(R.id.album_preview).performClick();
		GalleryActivity preview = Robolectric.buildActivity(GalleryActivity.class,
				shadowOf(album).getNextStartedActivity()).setup().get();
		// The preview pages through only the two checked pictures.
		assertEquals(2, ((ViewPager) preview.findViewById(R.id.gallery_viewpager)).getAdapter().getCount());
		album.findViewById(R.id.album_send).performClick();
		// The result is fed back by hand with the album's own result Intent; two pictures give
		// three grid cells.
		shadowOf(upload).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		assertEquals(3, upload.picGrid.getChildCount());

		// The first is filed under surroundings, the second as a named dish.
		upload.picGrid.getChildAt(0).performClick();
		Intent tagIntent = shadowOf(upload).getNextStartedActivityForResult().intent;
		CategoryCatringLocalGalleryActivity tags = Robolectric.buildActivity(CategoryCatringLocalGalleryActivity.class,
				tagIntent).setup().get();
		// The tag screen starts on the first of the two pictures.
		assertEquals("1/2", tags.pageIndicator.getText().toString());
		tags.findViewById(R.id.rb_type_environment).performClick();
		((ViewPager) tags.findViewById(R.id.vp_local)).setCurrentItem(1);
		assertEquals("2/2", tags.pageIndicator.getText().toString());
		tags.findViewById(R.id.rb_type_excellent).performClick();
		tags.descEdit.setText("烧鹅");
		// tv_project_title ends tagging, and the screen's result carries both tags back.
		tags.findViewById(R.id.tv_project_title).performClick();
		shadowOf(upload).receiveResult(tagIntent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
		// The second cell shows the dish name typed for it.
		assertEquals("烧鹅", ((TextView) upload.picGrid.getChildAt(1).findViewById(R.id.tv_pictype)).getText());

		// Uploading needs a user; once logged in, both go in and the list shows them.
		upload.findViewById(R.id.tv_publish).performClick();
		// Without a user, publishing only toasts and the screen stays open.
		await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(upload.isFinishing());
		PostTestSupport.user(server, "50", "tester", "key50");
		upload.findViewById(R.id.tv_publish).performClick();
		await(upload::isFinishing);
		// The photo list updates only when it is refreshed.
		photos.pullRefreshGrid.doPullRefreshing(true, 0);
		await(() -> photos.picList.size() == 4);
		// After the refresh there are four pictures, and the newest upload, the named dish, comes
		// first.
		assertEquals("烧鹅", photos.picList.get(0).getTitle());
		((View) photos.findViewById(R.id.rb_type_environment)).performClick();
		// The environment filter leaves two photos, with the stored type "6" one first.
		await(() -> photos.picList.size() == 2 && photos.picList.get(0).getType().equals("6"));
	}

	@Test
	public void merchantCommentsListShowsRatingsAndPictures() throws Exception {
		comment("2001", "海鲜很新鲜", "");
		comment("2001", "周末人多", "c1.jpg|c2.jpg");
		CateringCommentListActivity comments = Robolectric.buildActivity(CateringCommentListActivity.class,
				new Intent().putExtra("itemid", "2001").putExtra("imgbaseurl", server.url())).setup().get();
		await(() -> comments.comments.size() == 2);
		// The row view is taken straight from the adapter, so no layout pass is needed to inspect
		// it.
		View newest = comments.adapter.getView(0, null, comments.listView);
		// The comment added second comes first, even though both have the same addtime.
		assertEquals("周末人多", ((TextView) newest.findViewById(R.id.comment_item_message)).getText().toString());
		// "c1.jpg|c2.jpg" splits into two picture views.
		assertEquals(2, ((ViewGroup) newest.findViewById(R.id.comment_item_pictures)).getChildCount());
		// The stored score "4" shows as a rating of 4.
		assertEquals(4f, ((RatingBar) newest.findViewById(R.id.comment_item_rating)).getRating(), 0);
	}
}
