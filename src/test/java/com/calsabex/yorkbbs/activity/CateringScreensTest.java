/*
 * Drives the restaurant screens under Robolectric against a local StubServer, whose tables the
 * tests fill before a screen loads. Each test starts from the four merchant rows seeded in
 * startServer and may add reviews, photos or opening hours. It then builds an activity, waits with
 * await until the asynchronous load shows the expected data, and taps views, popups and dialogs.
 * Screens started from there are not run: the tests read the started intent, or build the next
 * activity from it when a flow continues, as the review test does. Each test gets its own
 * StubServer instance, started before it and stopped after it.
 */
package com.calsabex.yorkbbs.activity;

import static com.calsabex.yorkbbs.activity.PostTestSupport.await;
import static com.calsabex.yorkbbs.activity.PostTestSupport.nextStarted;
import static com.calsabex.yorkbbs.activity.PostTestSupport.pickFromPopup;
import static com.calsabex.yorkbbs.activity.PostTestSupport.text;
import static com.calsabex.yorkbbs.activity.PostTestSupport.withCategory;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.CateringListItem;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.gallery.GalleryAnimationActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lib.local.photo.PhotoItem;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CateringScreensTest {

	/**
	 * One stub server per test; merchant, review and photo write into its named tables, which the
	 * screens then load from.
	 */
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		// Started before any rows are added, since merchant writes straight into the server's
		// items table.
		server = StubServer.start();
		// The later the id, the older the post; 3004 is no restaurant.
		merchant("3001", "101", "川味小馆", "43.8000", "-79.3000", "2", "2");
		// 3001 and 3002 share category 101 and lie about 4 km apart; 3002 has area 3 and business
		// area 1, the values the area filters in the list test select.
		merchant("3002", "101", "粤式茶楼", "43.8300", "-79.3300", "3", "1");
		// 3003 is the only merchant in 102 and sits about 19 km from the device position used in
		// the list test, so the 5 km filter drops it.
		merchant("3003", "102", "枫叶西餐厅", "43.9000", "-79.5000", "1", "3");
		// It shares 3001's coordinates, area and business area, so any list that shows it has not
		// filtered it out by category.
		merchant("3004", "34", "机场接送", "43.8000", "-79.3000", "2", "2");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Appends one merchant row to the items table with every field as a string; updatetime is
	 * 1800000000 minus the id, so 3001 gets 1799996999 and 3004 gets 1799996996.
	 */
	private void merchant(String id, String cid, String title, String lat, String lng, String area, String busid) {
		JsonObject item = new JsonObject();
		// tel, weburl and address are built from the id, which later checks such as 416-555-3001
		// and the copied page address rely on; subdetails carries an &nbsp; entity that the detail
		// screen shows removed.
		String[][] fields = { { "itemid", id }, { "cid", cid }, { "title", title }, { "apptitle", title },
				{ "weburl", "http://info.example/item/" + id + ".html" }, { "poster", "york" }, { "posterid", "1" },
				{ "tel", "416-555-" + id }, { "subdetails", title + "&nbsp;欢迎光临" }, { "content", "<p>" + title + "</p>" },
				{ "address", id + " Kennedy Rd" }, { "areaid", area }, { "busid", busid },
				{ "addrpostcodeess", "M1S 5A2" }, { "lat", lat }, { "lng", lng }, { "logo", "" }, { "views", "1" },
				{ "addtime", "1700000000" }, { "updatetime", String.valueOf(1800000000 - Integer.parseInt(id)) } };
		for (String[] field : fields) {
			item.addProperty(field[0], field[1]);
		}
		// ext is added as an empty object, so the field is present but holds nothing.
		item.add("ext", new JsonObject());
		server.table("items").add(item);
	}

	/**
	 * Appends a review of itemId to the comments table; pictures is a |-separated path list, empty
	 * for none, which the detail screen turns into full server URLs.
	 */
	private void review(String itemId, String score, String message, String pictures) {
		JsonObject comment = new JsonObject();
		String[][] fields = { { "itemid", itemId }, { "uname", "maple" }, { "score", score },
				{ "message", message }, { "imglist", pictures }, { "addtime", "1700310000" } };
		for (String[] field : fields) {
			comment.addProperty(field[0], field[1]);
		}
		server.table("comments").add(comment);
	}

	/**
	 * Item ids in list order, so an equals check asserts both which merchants are shown and their
	 * order.
	 */
	private static List<String> ids(List<CateringListItem> items) {
		return items.stream().map(CateringListItem::getItemid).collect(Collectors.toList());
	}

	/** Taps the row of the area popup's left list, then the row of its right list. */
	private static void pickArea(CategoryCateringActivity list, int kind, int row) {
		// The popup is fetched after the click, since the click opens it; as the list test uses
		// it, kind 0 is area, 1 distance and 2 business area.
		list.areaButton.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.area_listview)).performItemClick(null, kind, kind);
		((ListView) popup.getContentView().findViewById(R.id.area_listview2)).performItemClick(null, row, row);
	}

	/**
	 * Loads category 8, which lists 3001 to 3003 and leaves out 3004, then layers sort, kind,
	 * area, business-area and distance filters, a map tap and a search, checking the shown ids
	 * after each change.
	 */
	@Test
	public void cateringListFiltersSortsSearchesAndMaps() throws Exception {
		review("3001", "3", "还行", "");
		review("3002", "5", "很好", "");
		// The device position equals 3001's coordinates, so for the distance filter 3001 is 0 km
		// away, 3002 about 4 km and 3003 about 19 km.
		AppGl.getInstance().setLatitude(43.80);
		AppGl.getInstance().setLongitude(-79.30);
		CategoryCateringActivity list = Robolectric.buildActivity(CategoryCateringActivity.class,
				withCategory(CategoryCateringActivity.class, "8")).setup().get();
		// The default order is newest update first: 3001 (updatetime 1799996999) before 3002 and
		// 3003.
		await(() -> ids(list.items).equals(List.of("3001", "3002", "3003")));
		assertEquals(2, list.resultListView.getFooterViewsCount());
		// Loading also stores category data readable through CategoryDao; category 101 reads back
		// a show count of 2, the number of seeded merchants in 101.
		await(() -> "2".equals(CategoryDao.getInstance(list).getCategory("101").getItemshowcount()));

		// Sort choice 2 puts 3002 (review score 5) before 3001 (score 3) and the unreviewed 3003
		// last.
		pickFromPopup(list.sortButton, R.id.listview, 2);
		await(() -> ids(list.items).equals(List.of("3002", "3001", "3003")));

		// The kinds' grid: 西餐 only, then all again; its cells take the screen's numbered background.
		list.categoryButton.performClick();
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.grid_view);
		// Cell 2 is 西餐, category 102, so only 3003 remains; cell 0 below clears the kind filter
		// again.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		await(() -> ids(list.items).equals(List.of("3003")));
		assertEquals("西餐", list.categoryButton.getText().toString());
		list.categoryButton.performClick();
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		await(() -> list.items.size() == 3);

		// Area 士嘉堡, then business area 太古广场, then within 5 km.
		await(() -> list.areaAdapter != null && list.businessAreaAdapter != null);
		// Kind 0, row 2 selects area 2, which only 3001 has.
		pickArea(list, 0, 2);
		await(() -> ids(list.items).equals(List.of("3001")));
		// Kind 2, row 1 selects business area 1; the area pick no longer applies, since 3002 (area
		// 3) now shows and 3001 does not.
		pickArea(list, 2, 1);
		await(() -> ids(list.items).equals(List.of("3002")));
		assertEquals("太古广场", list.areaButton.getText().toString());
		// Within 5 km keeps 3001 (0 km) and 3002 (about 4 km); 3002 comes first because the sort
		// picked earlier still holds, while update time alone would put 3001 first.
		pickArea(list, 1, 2);
		await(() -> ids(list.items).equals(List.of("3002", "3001")));

		// The map holds a marker per merchant; a tap on one's window opens that merchant.
		list.findViewById(R.id.radio_map).performClick();
		// The map has one marker per merchant left by the distance filter; marker 1 is 3001, and
		// tapping it switches its icon to map_poi_current.
		GoogleMap map = list.map;
		assertEquals(2, map.getMarkers().size());
		Marker marker = map.getMarkers().get(1);
		map.tapMarker(marker);
		assertEquals(R.drawable.map_poi_current, marker.getIcon().resourceId);
		map.tapInfoWindow(marker);
		Intent detail = nextStarted(list);
		assertEquals(CateringDetailActivity.class.getName() + " 3001 eat", detail.getComponent().getClassName()
				+ " " + detail.getStringExtra("itemid") + " " + detail.getStringExtra("from"));

		// A search result delivered as skey keeps only titles matching the key: 3002's title 粤式茶楼
		// contains 茶楼.
		list.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("skey", "茶楼"));
		await(() -> ids(list.items).equals(List.of("3002")));
	}

	/**
	 * Opens the detail of itemId under category 101 and waits until the title is filled, which
	 * shows the item has loaded.
	 */
	private CateringDetailActivity openDetail(String itemId) throws Exception {
		CateringDetailActivity detail = Robolectric.buildActivity(CateringDetailActivity.class,
				withCategory(CateringDetailActivity.class, "101").putExtra("itemid", itemId).putExtra("from", "eat"))
				.setup().get();
		await(() -> !text(detail, R.id.details_title).isEmpty());
		return detail;
	}

	/**
	 * Adds a picture row for 3002; as the next test asserts, type 5 rows are listed as dishes, and
	 * the album counts them together with type 6 rows.
	 */
	private void photo(String type, String title) {
		JsonObject photo = new JsonObject();
		photo.addProperty("itemid", "3002");
		photo.addProperty("type", type);
		photo.addProperty("title", title);
		photo.addProperty("url", "/upload/" + title + ".jpg");
		server.table("itempics").add(photo);
	}

	@Test
	public void cateringDetailShowsFieldsHoursPicturesAndFilteredComments() throws Exception {
		// Only 3002's stored row gets opening hours, so 3001 has none, which the calls test checks
		// through its placeholder text.
		JsonArray hours = new JsonArray();
		for (String day : new String[] { "周一", "周二", "周三" }) {
			JsonObject entry = new JsonObject();
			entry.addProperty("weekname", day);
			entry.addProperty("time", "11:00-22:00");
			hours.add(entry);
		}
		server.table("items").asList().stream().map(JsonElement::getAsJsonObject)
				.filter(item -> item.get("itemid").getAsString().equals("3002")).findFirst().get().add("opentime", hours);
		photo("5", "虾饺");
		photo("5", "烧卖");
		photo("6", "大堂");
		// Only this review has pictures; the three scores 5, 2 and 3 average 3.33, which the
		// rating bar shows within 0.05 of 3.3.
		review("3002", "5", "点心很好", "/upload/r1a.jpg|/upload/r1b.jpg");
		review("3002", "2", "服务慢", "");
		review("3002", "3", "一般", "");
		CateringDetailActivity detail = openDetail("3002");
		assertEquals("中餐", text(detail, R.id.details_catering_name));
		assertEquals("粤式茶楼", text(detail, R.id.details_title));
		// Area 3 is shown as 万锦 on the second address line, followed by ON and the postcode.
		assertEquals("3002 Kennedy Rd\n万锦 ON M1S 5A2", text(detail, R.id.address_text));
		assertEquals("416-555-3002", text(detail, R.id.tel_number_text));
		// The &nbsp; from subdetails is gone from the shown text.
		assertEquals("粤式茶楼欢迎光临", text(detail, R.id.details_text));
		// The two type 5 photos are the dishes, their names separated by spaces; the album counts
		// all three photos.
		assertEquals("2个 虾饺 烧卖 ", text(detail, R.id.dishes_count_text) + " " + text(detail, R.id.dishes_text));
		assertEquals("相册(3)", text(detail, R.id.album_text));
		assertEquals(3.3f, ((RatingBar) detail.findViewById(R.id.rating_score)).getRating(), 0.05f);
		assertEquals("网友留言(3)", text(detail, R.id.comments_tab_text));

		// Opening hours: the first day, the others below it on a tap.
		assertEquals("周一  11:00-22:00", text(detail, R.id.time_text));
		detail.findViewById(R.id.time_layout).performClick();
		ViewGroup days = (ViewGroup) detail.findViewById(R.id.shop_time_layout);
		assertEquals(View.VISIBLE, days.getVisibility());
		// Two rows: the days after the first one, which stays in time_text.
		assertEquals(2, days.getChildCount());

		// A review's pictures open in the gallery; the logo opens the merchant's photos.
		ViewGroup comments = (ViewGroup) detail.findViewById(R.id.comments_list_layout);
		assertEquals(3, comments.getChildCount());
		// The pictured review, added first, is the third row; tapping its second picture still
		// hands the gallery both URLs, each prefixed with the server address.
		ViewGroup pictures = (ViewGroup) comments.getChildAt(2).findViewById(R.id.comment_image_layout);
		pictures.getChildAt(1).findViewById(R.id.picture).performClick();
		Intent gallery = shadowOf(detail).getNextStartedActivity();
		assertEquals(GalleryAnimationActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(List.of(server.url() + "/upload/r1a.jpg", server.url() + "/upload/r1b.jpg"),
				gallery.getStringArrayListExtra("urls"));
		detail.findViewById(R.id.logo_image).performClick();
		Intent photos = shadowOf(detail).getNextStartedActivity();
		assertEquals(CategoryCateringPhotoActivity.class.getName() + " 3002", photos.getComponent().getClassName()
				+ " " + photos.getStringExtra("itemid"));
		detail.findViewById(R.id.details_img_upload).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pickphoto).performClick();
		// The upload dialog's pick-photo choice starts a picker with opentype 5002.
		assertEquals(5002, shadowOf(detail).getNextStartedActivity().getIntExtra("opentype", 0));

		// The filter keeps the bad reviews only, then the good ones.
		PostTestSupport.user(server, "50", "tester", "key50");
		// The bad filter keeps the score 2 review and the good filter the score 5 one; the score 3
		// review falls under neither.
		detail.findViewById(R.id.details_screen).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.comment_bad_tv).performClick();
		await(() -> comments.getChildCount() == 1);
		assertEquals("服务慢", ((TextView) comments.getChildAt(0).findViewById(R.id.user_comment_text)).getText().toString());
		detail.findViewById(R.id.details_screen).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.comment_good_tv).performClick();
		await(() -> "点心很好".equals(((TextView) comments.getChildAt(0).findViewById(R.id.user_comment_text))
				.getText().toString()));
		assertEquals(1, comments.getChildCount());
		// Refiltering reloads only the comments; the dishes and opening hours stay as they were.
		assertEquals("2个 虾饺 烧卖 ", text(detail, R.id.dishes_count_text) + " " + text(detail, R.id.dishes_text));
		assertEquals(2, days.getChildCount());
	}

	@Test
	public void cateringDetailCallsFavoursSharesAndTakesErrorReports() throws Exception {
		// Logged in as uid 50, which the favourite row stored on the server must carry.
		PostTestSupport.user(server, "50", "tester", "key50");
		CateringDetailActivity detail = openDetail("3001");
		// 3001 has no opentime, so the hours line shows the placeholder text.
		assertEquals("暂无收录，欢迎提供", text(detail, R.id.time_text));
		detail.findViewById(R.id.phone_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.favor_call_button).performClick();
		// Calling goes through a confirm dialog, then starts a tel: intent with the merchant's
		// number.
		assertEquals("tel:416-555-3001", shadowOf(detail).getNextStartedActivity().getData().toString());

		detail.findViewById(R.id.details_favor_image).performClick();
		// The test waits for the selected icon before reading itemfavs, the server table the
		// favourite is written to.
		await(() -> detail.findViewById(R.id.details_dish_favorite_icon).isSelected());
		assertEquals("3001 50", server.table("itemfavs").get(0).getAsJsonObject().get("itemid").getAsString() + " "
				+ server.table("itemfavs").get(0).getAsJsonObject().get("uid").getAsString());

		detail.findViewById(R.id.details_favor).performClick();
		// Share item 1 copies the merchant's weburl to the clipboard rather than starting an
		// activity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://info.example/item/3001.html", clipboard.getPrimaryClip().getItemAt(0).getText());

		detail.findViewById(R.id.details_screen).performClick();
		// The screen menu's error entry opens the error-report screen for this item.
		ShadowDialog.getLatestDialog().findViewById(R.id.error_tv).performClick();
		Intent error = shadowOf(detail).getNextStartedActivity();
		assertEquals(CategoryErrorActivity.class.getName() + " 3001", error.getComponent().getClassName() + " "
				+ error.getStringExtra("itemid"));
	}

	/**
	 * Writes a review through CategoryDetailCommentActivity, built from the intent the detail
	 * started for a result, then hands the detail a result so that it reloads.
	 */
	@Test
	public void reviewWithRatingAndPicturesIsStoredThenListed() throws Exception {
		PostTestSupport.user(server, "50", "tester", "key50");
		CateringDetailActivity detail = openDetail("3001");
		assertEquals("暂无点评", text(detail, R.id.comments_tab_text));
		detail.findViewById(R.id.details_img_gallery).performClick();
		Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
		CategoryDetailCommentActivity comment = Robolectric.buildActivity(CategoryDetailCommentActivity.class, write)
				.setup().get();
		((RatingBar) comment.findViewById(R.id.ce_rb_rate)).setRating(4);
		File picture = File.createTempFile("dish", ".jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		comment.picGrid.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pickphoto).performClick();
		Intent album = shadowOf(comment).getNextStartedActivityForResult().intent;
		shadowOf(comment).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("pics",
				new ArrayList<PhotoItem>(List.of(new PhotoItem(picture.getPath())))));
		// The test waits until the picture's entry in selectedPics is no longer the empty string
		// before submitting, so the stored review includes the picture the listed row later shows.
		await(() -> !"".equals(comment.selectedPics.get(picture.getPath())));
		comment.commentEdit.setText("水煮鱼很辣");
		comment.findViewById(R.id.ce_tv_submit).performClick();
		await(comment::isFinishing);

		// Request code 1000 with null data makes the detail reload its reviews; the new review is
		// the only one, so the overall rating equals its 4.
		detail.onActivityResult(1000, Activity.RESULT_OK, null);
		await(() -> "网友留言(1)".equals(text(detail, R.id.comments_tab_text)));
		View row = ((ViewGroup) detail.findViewById(R.id.comments_list_layout)).getChildAt(0);
		assertEquals("tester 水煮鱼很辣", ((TextView) row.findViewById(R.id.user_name_text)).getText() + " "
				+ ((TextView) row.findViewById(R.id.user_comment_text)).getText());
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.rating_user_score)).getRating(), 0);
		assertEquals(1, ((ViewGroup) row.findViewById(R.id.comment_image_layout)).getChildCount());
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.rating_score)).getRating(), 0);
	}

	@Test
	public void recommendationsListWhatReviewsRecommendAndOpenTheDetail() throws Exception {
		// Only 3002 and 3003 are expected: 3001's single review scores 3, and 3004 lies outside
		// category 8.
		review("3001", "3", "还行", "");
		review("3002", "5", "很好", "");
		review("3002", "4", "不错", "");
		review("3003", "4", "推荐", "");
		review("3004", "5", "准时", "");
		RecommendListActivity list = Robolectric.buildActivity(RecommendListActivity.class,
				withCategory(RecommendListActivity.class, "8")).setup().get();
		await(() -> ids(list.items).equals(List.of("3002", "3003")));
		// The started detail carries the list's category 8, not the merchant's 101.
		list.listView.performItemClick(null, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(CateringDetailActivity.class.getName() + " 3002 8", detail.getComponent().getClassName() + " "
				+ detail.getStringExtra("itemid") + " " + ((ParentCategory) detail.getSerializableExtra("category")).getCid());
		// Position 3 lies past the two items and opens the full catering list rather than a
		// detail.
		list.listView.performItemClick(null, 3, 3);
		assertEquals(CategoryCateringActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the row of the subcategory list and gives the screen and category that open. */
	private static String route(CategoryEditItemActivity screen, int row) {
		((ListView) screen.findViewById(R.id.ei_lv_list)).performItemClick(null, row, row);
		// The short class name is relative to the package, hence the leading dot in the expected
		// strings.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		return intent.getComponent().getShortClassName() + " "
				+ ((ParentCategory) intent.getSerializableExtra("category")).getCid();
	}

	/**
	 * Each parent category maps its subcategory rows to an edit screen and a cid, e.g. category 2
	 * row 1 to CateringEditActivity with 35; with to=list, category 8's rows open the catering
	 * list instead.
	 */
	@Test
	public void categoryEditItemRoutesEachCategoryToItsScreen() throws Exception {
		CategoryEditItemActivity info = Robolectric.buildActivity(CategoryEditItemActivity.class,
				withCategory(CategoryEditItemActivity.class, "1")).setup().get();
		// Discounts and flyers are left out of the classifieds' list.
		assertEquals(".activity.EventEditActivity 10", route(info, 0));
		assertEquals(".activity.RentalEditActivity 21", route(info, 9));
		CategoryEditItemActivity eat = Robolectric.buildActivity(CategoryEditItemActivity.class,
				withCategory(CategoryEditItemActivity.class, "8")).setup().get();
		assertEquals(".activity.CateringEditActivity 102", route(eat, 1));
		CategoryEditItemActivity life = Robolectric.buildActivity(CategoryEditItemActivity.class,
				withCategory(CategoryEditItemActivity.class, "2")).setup().get();
		assertEquals(".activity.CateringEditActivity 35", route(life, 1));
		CategoryEditItemActivity eatList = Robolectric.buildActivity(CategoryEditItemActivity.class,
				withCategory(CategoryEditItemActivity.class, "8").putExtra("to", "list")).setup().get();
		assertEquals(".activity.CategoryCateringActivity 101", route(eatList, 0));
	}
}
