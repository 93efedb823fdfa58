/*
 * Tests the category screens against a stub server. These are the category tab inside
 * MainActivity, the retry view after a failed load, the full category grid, the post picker and
 * the search screens. The helpers tap rows by their item's text and reduce a started intent to
 * "Screen name cid", so one string checks both the target activity and the category it carries.
 * Started intents are read through PostTestSupport.nextStarted, and waits go through await.
 */
package com.calsabex.yorkbbs.activity;

import static com.calsabex.yorkbbs.activity.PostTestSupport.await;
import static com.calsabex.yorkbbs.activity.PostTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.calsabex.yorkbbs.MainActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.CategorySearchItem;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.constant.PageType;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.db.SearchHistoryDb;
import com.calsabex.yorkbbs.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The screen the intent opens, and the name and cid of the category it carries. */
	private static String opened(Intent intent) {
		// The intent must carry a ParentCategory under "category"; a missing or different value
		// makes this throw.
		ParentCategory category = (ParentCategory) intent.getSerializableExtra("category");
		// Short class names here start with ".activity.", and removing that leaves the bare class,
		// giving for example "RentalListActivity 房屋租赁 21".
		return intent.getComponent().getShortClassName().replace(".activity.", "") + " " + category.getName()
				+ " " + category.getCid();
	}

	/** Taps the row or cell whose item the text names (a category's name, or a hit's key). */
	private static void tap(AdapterView<?> list, String text) {
		// Scans the adapter in order and clicks the first match. Search hits match by their key
		// and other items by toString. If nothing matches, the test fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null && text.equals(item instanceof CategorySearchItem ? ((CategorySearchItem) item).getSukey()
					: item.toString())) {
				// A null view still reaches the item-click listener, with the position doubling as
				// the id.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	/**
	 * Returns the cell at the index in the table's first row; each cell holds its name in
	 * categoryName.
	 */
	private static TextView cell(CategoryActivity home, int index) {
		TableRow row = (TableRow) home.categoryTable.getChildAt(0);
		return (TextView) row.getChildAt(index).findViewById(R.id.categoryName);
	}

	@Test
	public void categoryTabOpensEachIconsListsAndTheShortcuts() throws Exception {
		// Stores the category page as the one to show, so the main screen opens on the CATEGORY
		// tab.
		UserSession.setPageType(RuntimeEnvironment.getApplication(), PageType.CATEGORY.getValue());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab's screen runs inside MainActivity's LocalActivityManager under the tag
		// "CATEGORY". The platform tab shadows let it start as it would on a device.
		CategoryActivity home = (CategoryActivity) main.getLocalActivityManager().getActivity("CATEGORY");
		// A parent on the decor view shows that the tab's window was attached to the host and not
		// just created.
		assertTrue(home.getWindow().getDecorView().getParent() != null);
		// categoryTable stays null until the categories have loaded.
		await(() -> home.categoryTable != null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_category_scrollView).getVisibility());
		// The table: the 1st, 2nd and 12th top-level categories of the server's tree, and "near".
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			cells.add(cell(home, i).getText().toString());
		}
		assertEquals(List.of("餐饮美食", "休闲娱乐", "附近", "分类信息"), cells);
		// The store now holds the server's tree with its post counts.
		assertEquals("3", CategoryDao.getInstance(home).getCategory("21").getItemshowcount());

		// Tapping a cell opens a grid of its subcategories inside the table.
		cell(home, 3).performClick();
		GridView sub = (GridView) home.categoryTable.findViewById(R.id.category_grid_gridView);
		tap(sub, "周末好去处");
		// Each subcategory opens the list screen for its kind. The church entry opens
		// YPListActivity and passes "church" in from.
		assertEquals("EventListActivity 周末好去处 10", opened(nextStarted(home)));
		tap(sub, "房屋租赁");
		assertEquals("RentalListActivity 房屋租赁 21", opened(nextStarted(home)));
		tap(sub, "教会");
		Intent church = nextStarted(home);
		assertEquals("YPListActivity 教会 24 church", opened(church) + " " + church.getStringExtra("from"));
		// Another cell closes the open grid and opens its own.
		cell(home, 0).performClick();
		sub = (GridView) home.categoryTable.findViewById(R.id.category_grid_gridView);
		assertEquals(4, sub.getCount());
		tap(sub, "中餐");
		assertEquals("YPListActivity 中餐 101", opened(nextStarted(home)));
		// Tapping the open cell again closes its grid.
		cell(home, 0).performClick();
		assertNull(home.categoryTable.findViewById(R.id.category_grid_gridView));

		// The shortcuts outside the table open PickListActivity for cid 34 and, with from "near",
		// the catering screen.
		home.findViewById(R.id.deliveryLayout).performClick();
		assertEquals("PickListActivity 接送服务 34", opened(nextStarted(home)));
		home.findViewById(R.id.cateringLayout).performClick();
		Intent catering = nextStarted(home);
		assertEquals("CategoryCateringActivity 餐饮美食 8 near", opened(catering) + " " + catering.getStringExtra("from"));
		tap(home.categoryGrid, "生活服务");
		Intent items = nextStarted(home);
		assertEquals("CategoryEditItemActivity 生活服务 2 list", opened(items) + " " + items.getStringExtra("to"));
	}

	@Test
	public void failedLoadShowsRetryWhichLoadsAgain() throws Exception {
		// Nothing answers on port 1 of this machine.
		server.stop();
		// The yorkbbs.server property sets the address the screen loads from. Nothing listens on
		// port 1, so the load fails.
		System.setProperty("yorkbbs.server", "http://127.0.0.1:1");
		CategoryActivity home = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		await(() -> home.retryLayout.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.fragment_category_scrollView).getVisibility());
		// Offline, a tap leaves the retry view for the next one.
		ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the working network info so it can be restored after the offline tap.
		NetworkInfo online = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		home.retryLayout.performClick();
		assertEquals(View.VISIBLE, home.retryLayout.getVisibility());
		shadowOf(manager).setActiveNetworkInfo(online);
		// With a fresh server and the network back, the next tap loads the table and hides the
		// retry view.
		server = StubServer.start();
		home.retryLayout.performClick();
		await(() -> home.categoryTable != null);
		assertEquals(View.GONE, home.retryLayout.getVisibility());
	}

	@Test
	public void allCategoriesAreListedByGroupAndOpenTheirLists() throws Exception {
		CategoryAllItemsActivity all = Robolectric.buildActivity(CategoryAllItemsActivity.class).setup().get();
		GridView grid = (GridView) all.findViewById(R.id.all_item_grid);
		// Group headers are the cells with a null item that render as a TextView; category cells
		// have items.
		List<String> groups = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (grid.getAdapter().getItem(i) == null && cell instanceof TextView) {
				groups.add(((TextView) cell).getText().toString());
			}
		}
		// Each parent's categories stand together, "全部" first; the order of the parents is the store's.
		assertEquals("餐饮美食", groups.get(0));
		assertEquals(6, groups.size());
		assertEquals(Set.of("餐饮美食", "休闲娱乐", "分类信息", "生活服务", "购物", "二手市场"), new HashSet<String>(groups));
		tap(grid, "全部");
		// tap takes the first "全部" cell, which belongs to the first group, the catering parent
		// with cid 8.
		assertEquals("CategoryCateringActivity 全部 8", opened(nextStarted(all)));
		tap(grid, "拼车");
		assertEquals("RideListActivity 拼车 19", opened(nextStarted(all)));
		tap(grid, "搬家公司");
		assertEquals("PickListActivity 搬家公司 35", opened(nextStarted(all)));
		tap(grid, "电脑数码");
		// The kind of each category decides its list screen, as the four class names show.
		assertEquals("SecondListActivity 电脑数码 502", opened(nextStarted(all)));
	}

	@Test
	public void postPickerListsTheTopCategoriesAfterLogin() throws Exception {
		CategoryActivity home = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		// Without a session, the post button goes to LoginActivity first.
		home.findViewById(R.id.fragment_category_edit).performClick();
		assertEquals(".activity.LoginActivity", nextStarted(home).getComponent().getShortClassName());
		// After PostTestSupport.user sets up a user, the same button opens the picker.
		PostTestSupport.user(server, "50", "tester", "key50");
		home.findViewById(R.id.fragment_category_edit).performClick();
		CategoryEditAllActivity picker = Robolectric.buildActivity(CategoryEditAllActivity.class,
				nextStarted(home)).setup().get();
		// The picker's adapter is set once its category list arrives.
		await(() -> picker.adapter != null);
		assertEquals(14, picker.listView.getAdapter().getCount());
		tap(picker.listView, "分类信息");
		assertEquals("CategoryEditItemActivity 分类信息 1", opened(nextStarted(picker)));
		tap(picker.listView, "二手市场");
		// The second-hand group opens SecondEditItemActivity, not the shared item editor.
		assertEquals(".activity.SecondEditItemActivity", nextStarted(picker).getComponent().getShortClassName());
	}

	@Test
	public void searchSuggestsOpensResultsOfEachKindAndKeepsHistory() throws Exception {
		CategorySearchActivity search = Robolectric.buildActivity(CategorySearchActivity.class).setup().get();
		// Two spaces count as empty, so the send action only shows a toast and starts nothing.
		search.searchInput.setText("  ");
		search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		// "拼车" names the ride category: its three posts, then each post by its title.
		search.searchInput.setText("拼车");
		// Typing alone fetches suggestions. The four rows are the category hit and its three
		// posts, and the history is hidden meanwhile.
		await(() -> search.suggestList.getAdapter() != null && search.suggestList.getAdapter().getCount() == 4);
		assertEquals(View.GONE, search.historyLayout.getVisibility());
		tap(search.suggestList, "拼车");
		// A category hit opens its list with the typed key in skey, and a post hit opens its
		// detail with the post id in itemid.
		Intent list = nextStarted(search);
		assertEquals("RideListActivity 拼车 19 拼车", opened(list) + " " + list.getStringExtra("skey"));
		tap(search.suggestList, "周末去蒙特利尔");
		Intent detail = nextStarted(search);
		assertEquals("RideDetailActivity 拼车 19 1102", opened(detail) + " " + detail.getStringExtra("itemid"));

		search.searchInput.setText("士嘉堡");
		search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Intent found = nextStarted(search);
		assertEquals("士嘉堡", found.getStringExtra("skey"));
		CategorySearchResultActivity result = Robolectric.buildActivity(CategorySearchResultActivity.class, found)
				.setup().get();
		await(() -> result.listAdapter != null);
		assertEquals(View.VISIBLE, result.titleLayout.getVisibility());
		// Three result kinds appear: rentals, rides and help, each with one row in resultList.
		assertEquals(3, result.gridView.getAdapter().getCount());
		String[][] kinds = { { "士嘉堡两房一厅出租", "RentalDetailActivity 房屋租赁 21" },
				{ "每天士嘉堡到市中心上班", "RideDetailActivity 拼车 19" }, { "求推荐家庭医生", "HelpDetailActivity 求助问答 23" } };
		for (String[] kind : kinds) {
			tap(result.resultList, kind[0]);
			assertEquals(kind[1], opened(nextStarted(result)));
		}
		// Grid cell 0 opens the help list for the key.
		result.gridView.performItemClick(null, 0, 0);
		Intent help = nextStarted(result);
		assertEquals("HelpListActivity 求助问答 23 士嘉堡", opened(help) + " " + help.getStringExtra("skey"));

		// The keys are kept for the next visit, latest first, until cleared.
		search.searchInput.setText("");
		assertEquals(View.VISIBLE, search.historyLayout.getVisibility());
		// The three latest keys, newest first: the sent key, the tapped post title and then the
		// tapped category.
		assertEquals(List.of("士嘉堡", "周末去蒙特利尔", "拼车"), SearchHistoryDb.getInstance(search).getHistory().subList(0, 3));
		CategorySearchActivity again = Robolectric.buildActivity(CategorySearchActivity.class).setup().get();
		ListView kept = (ListView) again.findViewById(R.id.listview_history);
		// Row 1 of the fresh screen's history is the post title, and tapping it searches that key
		// again.
		kept.performItemClick(null, 1, 1);
		assertEquals("周末去蒙特利尔", nextStarted(again).getStringExtra("skey"));
		again.findViewById(R.id.search_tv_clear_history).performClick();
		// Clearing empties both the shown list and the stored history.
		assertEquals(0, kept.getAdapter().getCount());
		assertEquals(0, SearchHistoryDb.getInstance(search).getHistory().size());
	}
}
