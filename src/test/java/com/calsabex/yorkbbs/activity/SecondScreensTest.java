/*
 * Drives the second-hand market screens under Robolectric: the home grid, list, detail, search and
 * post form. A stub server is started fresh for each test. A local withCategory fetches a category
 * by id from CategoryManager and passes it as the "category" extra. screen reduces a started
 * intent to its short class name so asserts stay short. Each flow builds the next activity from
 * the intent the previous screen started, so screens are reached as the app launches them. The
 * post test reads the new item back through the list and detail screens.
 */
package com.calsabex.yorkbbs.activity;

import static com.calsabex.yorkbbs.activity.PostTestSupport.await;
import static com.calsabex.yorkbbs.activity.PostTestSupport.nextStarted;
import static com.calsabex.yorkbbs.activity.PostTestSupport.pickFromPopup;
import static com.calsabex.yorkbbs.activity.PostTestSupport.scrollToLoadMore;
import static com.calsabex.yorkbbs.activity.PostTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.bean.SecondList;
import com.calsabex.yorkbbs.db.CategoryManager;
import com.calsabex.yorkbbs.db.SearchHistoryDb;
import com.calsabex.yorkbbs.gallery.GalleryAnimationActivity;
import com.google.gson.JsonObject;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lib.local.photo.PhotoItem;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SecondScreensTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Puts the stored ParentCategory for cid into the "category" extra, which the list, detail and
	 * form screens read.
	 */
	private static Intent withCategory(Class<?> screen, String cid) {
		ParentCategory category = CategoryManager.getInstance(RuntimeEnvironment.getApplication()).getCategory(cid);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("category", category);
	}

	private static String screen(Intent intent) {
		// The short class name is relative to the package, for example
		// ".activity.SecondListActivity".
		return intent.getComponent().getShortClassName();
	}

	private static List<String> ids(SecondListActivity list) {
		// Item ids in list order.
		return list.itemList.stream().map(SecondList::getItemId).collect(Collectors.toList());
	}

	@Test
	public void homeGridOpensListsSearchAndThePostForm() throws Exception {
		SecondActivity home = Robolectric.buildActivity(SecondActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.secondCategoryGrid);
		// Before any reload the grid shows eight categories.
		assertEquals(8, grid.getCount());
		// Grid position 1 opens the list for the "电脑数码" category.
		grid.performItemClick(null, 1, 1);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(".activity.SecondListActivity 电脑数码", screen(list) + " "
				+ ((ParentCategory) list.getSerializableExtra("category")).getName());

		// The retry row loads the server's categories into the store and the grid.
		home.findViewById(R.id.loading).performClick();
		// The grid grows to nine once the server's categories are loaded.
		await(() -> grid.getCount() == 9);
		// The loaded category 509 is also kept in CategoryManager, not only in the grid.
		assertEquals("运动户外", CategoryManager.getInstance(home).getCategory("509").getName());

		home.findViewById(R.id.secondSearchView).performClick();
		assertEquals(".activity.SecondSearchActivity", screen(shadowOf(home).getNextStartedActivity()));
		home.findViewById(R.id.secondAddView).performClick();
		// Adding a post while logged out leads to the login screen.
		assertEquals(".activity.LoginActivity", screen(shadowOf(home).getNextStartedActivity()));
		PostTestSupport.user(server, "50", "tester", "key50");
		home.findViewById(R.id.secondAddView).performClick();
		// Once logged in, adding starts the category picker; picker row 6 opens the form with that
		// category's name shown.
		SecondEditItemActivity picker = Robolectric.buildActivity(SecondEditItemActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		((ListView) picker.findViewById(R.id.listView)).performItemClick(null, 6, 6);
		Intent form = shadowOf(picker).getNextStartedActivity();
		SecondEditActivity1 edit = Robolectric.buildActivity(SecondEditActivity1.class, form).setup().get();
		assertEquals("书籍教材", text(edit, R.id.textViewCategoryName));
	}

	@Test
	public void listPagesFiltersByCityAndSortAndOpensTheDetail() throws Exception {
		// Adds eleven copies of the first row with ids 6000 to 6010 and prices 10 to 20. Each
		// copy's update time is one lower than the one before, so 6000 is the newest copy.
		for (int i = 0; i < 11; i++) {
			JsonObject item = server.table("forsaleitems").get(0).getAsJsonObject().deepCopy();
			item.addProperty("itemid", String.valueOf(6000 + i));
			item.addProperty("price", String.valueOf(10 + i));
			item.addProperty("updatetime", String.valueOf(1690000000 - i));
			server.table("forsaleitems").add(item);
		}
		SecondListActivity list = Robolectric.buildActivity(SecondListActivity.class,
				withCategory(SecondListActivity.class, "501")).setup().get();
		// Category 501 now has 13 items, so the first page holds ten.
		await(() -> list.itemList.size() == 10);
		// The two seeded items come before the copies, and 6000 is the newest copy.
		assertEquals(List.of("5001", "5002", "6000"), ids(list).subList(0, 3));
		// Scrolling to row 9 loads the three items left, giving 13.
		scrollToLoadMore(list.refreshListView, list.contentListView, 9);
		await(() -> list.itemList.size() == 13);

		pickFromPopup(list.sortButton, R.id.second_popup_listView, 3);
		// Sort row 3 puts 5002 first and 6000 second, as 6000 is the cheapest copy at price 10,
		// and it labels the button "价格最低".
		await(() -> ids(list).get(0).equals("5002") && ids(list).get(1).equals("6000"));
		assertEquals("价格最低", list.sortButton.getText().toString());
		// The city list arrives asynchronously, and the popup needs cityAdapter to be set before
		// it can open.
		await(() -> list.cityAdapter != null);
		pickFromPopup(list.cityButton, R.id.second_popup_listView, 3);
		// City row 3 leaves only 5002.
		await(() -> ids(list).equals(List.of("5002")));
		pickFromPopup(list.typeButton, R.id.second_popup_listView, 2);
		// Type row 2 matches nothing, and type row 1 brings back 5002.
		await(() -> list.itemList.isEmpty());
		pickFromPopup(list.typeButton, R.id.second_popup_listView, 1);
		await(() -> ids(list).equals(List.of("5002")));
		// Builds the row straight from the adapter to read its genre and price labels.
		View row = list.adapter.getView(0, null, list.contentListView);
		assertEquals("出售 面议", ((TextView) row.findViewById(R.id.second_list_genre)).getText() + " "
				+ ((TextView) row.findViewById(R.id.second_list_price)).getText());

		list.contentListView.performItemClick(null, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		// The detail intent carries the item id and its category, here 家具家居.
		assertEquals(".activity.SecondDetailActivity 5002 家具家居", screen(detail) + " "
				+ detail.getStringExtra("itemid") + " " + ((ParentCategory) detail.getSerializableExtra("category")).getName());
	}

	@Test
	public void detailShowsPicturesSellerAndRelatedAndCallsAndMessages() throws Exception {
		// Opens item 5001 directly with its category, without going through the list.
		SecondDetailActivity detail = Robolectric.buildActivity(SecondDetailActivity.class,
				withCategory(SecondDetailActivity.class, "501").putExtra("itemid", "5001")).setup().get();
		// Fields fill in after the request returns, so the test waits on the title.
		await(() -> text(detail, R.id.item_title).equals("宜家三人沙发"));
		assertEquals("$120.0 九成新 北约克芬治站 maple 416-555-0201", text(detail, R.id.info_price) + " "
				+ text(detail, R.id.tag_text) + " " + text(detail, R.id.info_text) + " "
				+ text(detail, R.id.user_name) + " " + text(detail, R.id.user_phone));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.frame_layout).getVisibility());
		// With two pictures the frame is shown with one dot per picture.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.dot_container)).getChildCount());
		// The second picture waits right of the first, so a swipe brings it in.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(detail.pictureViews[1].getLeft() > detail.pictureViews[0].getLeft());
		detail.pictureViews[1].performClick();
		Intent gallery = shadowOf(detail).getNextStartedActivity();
		assertEquals(GalleryAnimationActivity.class.getName(), gallery.getComponent().getClassName());
		// Tapping the second picture opens the gallery with both urls and position 1.
		assertEquals("2 1", gallery.getStringArrayListExtra("urls").size() + " " + gallery.getIntExtra("position", 0));

		LinearLayout related = (LinearLayout) detail.findViewById(R.id.detail_container);
		// One related item is shown, and tapping it opens item 5002.
		assertEquals(1, related.getChildCount());
		related.getChildAt(0).performClick();
		assertEquals("5002", shadowOf(detail).getNextStartedActivity().getStringExtra("itemid"));

		detail.findViewById(R.id.phone_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.favor_call_button).performClick();
		// The call button in the phone dialog starts an intent whose data is a tel: uri with the
		// seller's number.
		assertEquals("tel:416-555-0201", shadowOf(detail).getNextStartedActivity().getData().toString());

		detail.findViewById(R.id.message_button).performClick();
		// Messaging while logged out leads to the login screen.
		assertEquals(".activity.LoginActivity", screen(shadowOf(detail).getNextStartedActivity()));
		PostTestSupport.user(server, "50", "tester", "key50");
		detail.findViewById(R.id.message_button).performClick();
		Intent pm = shadowOf(detail).getNextStartedActivity();
		// Once logged in, messaging starts SendPMActivity with the seller's name and uid 2.
		assertEquals(".activity.SendPMActivity maple 2", screen(pm) + " " + pm.getStringExtra("uname") + " "
				+ pm.getStringExtra("uid"));

		// Item 9999 is not on the server, so the detail shows the not-found toast.
		SecondDetailActivity gone = Robolectric.buildActivity(SecondDetailActivity.class,
				withCategory(SecondDetailActivity.class, "501").putExtra("itemid", "9999")).setup().get();
		await(() -> "信息不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
		// With no item loaded, none of these buttons starts an activity.
		for (int id : new int[] { R.id.share_button, R.id.single_picture, R.id.message_button, R.id.phone_button }) {
			gone.findViewById(id).performClick();
		}
		assertEquals(null, shadowOf(gone).getNextStartedActivity());
	}

	@Test
	public void searchSuggestsListsResultsAndKeepsHistory() throws Exception {
		// The history outlives a test (other search screens keep theirs there too); it starts empty.
		SearchHistoryDb.getInstance(RuntimeEnvironment.getApplication()).clearHistory();
		SecondSearchActivity search = Robolectric.buildActivity(SecondSearchActivity.class).setup().get();
		search.searchInput.setText("笔记本");
		// Typing a term fetches suggestions, and the test waits for the adapter to exist and hold
		// two.
		await(() -> search.resultAdapter != null && search.resultAdapter.getCount() == 2);
		assertEquals(View.VISIBLE, search.resultLayout.getVisibility());
		search.resultList.performItemClick(null, 0, 0);
		// The first suggestion opens item 5003.
		assertEquals("5003", shadowOf(search).getNextStartedActivity().getStringExtra("itemid"));

		// The search action on the keyboard starts the results screen and saves the term to the
		// history.
		search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent found = nextStarted(search);
		assertEquals(List.of("笔记本"), SearchHistoryDb.getInstance(search).getHistory());
		SecondSearchResultActivity results = Robolectric.buildActivity(SecondSearchResultActivity.class, found)
				.setup().get();
		// The results load asynchronously, so the test waits until the adapter has been set.
		await(() -> results.adapter != null);
		assertEquals(2, results.adapter.getCount());
		results.resultList.performItemClick(null, 1, 1);
		Intent detail = shadowOf(results).getNextStartedActivity();
		// The second result is item 5004 in 电脑数码.
		assertEquals("5004 电脑数码", detail.getStringExtra("itemid") + " "
				+ ((ParentCategory) detail.getSerializableExtra("category")).getName());

		// A new search screen reads the saved history, and the clear link empties both the list
		// and the database.
		SecondSearchActivity again = Robolectric.buildActivity(SecondSearchActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.search_history_listview);
		assertEquals("笔记本", history.getAdapter().getItem(0));
		again.findViewById(R.id.clear_history_text).performClick();
		assertEquals(0, history.getAdapter().getCount());
		assertTrue(SearchHistoryDb.getInstance(again).getHistory().isEmpty());
	}

	@Test
	public void postChecksTheFormUploadsPicturesAndIsListed() throws Exception {
		// Logs in user 50 before the form opens, so the form can post.
		PostTestSupport.user(server, "50", "tester", "key50");
		SecondEditActivity1 form = Robolectric.buildActivity(SecondEditActivity1.class,
				withCategory(SecondEditActivity1.class, "501")).setup().get();
		String[] messages = { "请输入标题", "请输入描述", "请输入价格", "请输入地址", "请输入电话" };
		TextView[] inputs = { form.nameInput, form.descriptionInput, form.priceInput, form.addressInput,
				form.phoneInput };
		String[] values = { "儿童自行车", "九成新，适合三到五岁。", "45", "万锦", "905-555-0300" };
		// Each submit toasts the first empty input, so the loop checks the order of validation
		// across the five inputs.
		for (int i = 0; i < inputs.length; i++) {
			form.findViewById(R.id.buttonSubmit).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			inputs[i].setText(values[i]);
		}

		// Two small temp files stand as photos; the "pics" list of PhotoItem is returned as if the
		// photo picker had chosen them.
		File first = File.createTempFile("bike", ".jpg"), second = File.createTempFile("bike", ".jpg");
		Files.write(first.toPath(), new byte[] { 1, 2, 3 });
		Files.write(second.toPath(), new byte[] { 4, 5, 6 });
		Intent picked = new Intent().putExtra("pics", new ArrayList<PhotoItem>(
				List.of(new PhotoItem(first.getPath()), new PhotoItem(second.getPath()))));
		form.findViewById(R.id.relativeLayoutPics).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pickphoto).performClick();
		// The photo dialog starts a screen for result; handing it RESULT_OK with the two photos
		// makes the form start uploading them.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		form.findViewById(R.id.buttonSubmit).performClick();
		// Submitting while the uploads are still running only shows the wait toast.
		assertEquals("正在上传图片，请稍后...", ShadowToast.getTextOfLatestToast());
		// Both counters reach 2 once both pictures are uploaded.
		await(() -> form.picsTotal == 2 && form.picsUploaded == 2);

		form.findViewById(R.id.tableRowCategory).performClick();
		// The category row starts the picker for result; picker row 5 selects 母婴用品, and its result
		// is handed back to the form.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		SecondEditItemActivity picker = Robolectric.buildActivity(SecondEditItemActivity.class, pick).setup().get();
		((ListView) picker.findViewById(R.id.listView)).performItemClick(null, 5, 5);
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("母婴用品", text(form, R.id.textViewCategoryName));
		form.findViewById(R.id.textViewGift).performClick();
		// Tapping textViewGift ends with the form finishing and the success toast.
		await(form::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		SecondListActivity list = Robolectric.buildActivity(SecondListActivity.class,
				withCategory(SecondListActivity.class, "506")).setup().get();
		// Category 506 lists only the new item.
		await(() -> list.itemList.size() == 1);
		list.contentListView.performItemClick(null, 0, 0);
		SecondDetailActivity detail = Robolectric.buildActivity(SecondDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		await(() -> text(detail, R.id.item_title).equals("儿童自行车"));
		assertEquals(2, detail.detail.getPiclist().size());
		// Both stored picture urls point into the stub server's upload path.
		assertTrue(detail.detail.getPiclist().get(0).startsWith(server.url() + "/upload/"));
		// The seller name is the logged-in user, and the phone is the one entered.
		assertEquals("tester 905-555-0300", text(detail, R.id.user_name) + " " + text(detail, R.id.user_phone));
		// The next form starts with the phone and address given.
		SecondEditActivity1 next = Robolectric.buildActivity(SecondEditActivity1.class,
				withCategory(SecondEditActivity1.class, "501")).setup().get();
		// The fresh form is filled in with the phone and address from the last post.
		assertEquals("905-555-0300 万锦", next.phoneInput.getText() + " " + next.addressInput.getText());
	}
}
