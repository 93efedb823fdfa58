/*
 * Shows the category home screen: two web pages at top and bottom, a set of shortcut tiles, and a
 * table of category icons built from loaded category data. onCreate gets the CategoryDao and
 * CategoryManager singletons and then binds views, which also configures and loads both WebViews.
 * It then binds listeners; that step starts CategoryTreeLoadTask when the network is up and shows
 * the retry view otherwise. buildCategoryTable and several tap handlers read categoryIds and
 * parentCategories, so they depend on those lists having been filled first. Taps open list screens
 * with a ParentCategory extra under the key "category", and onDestroy closes the DAO.
 */
package com.calsabex.yorkbbs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.CategoryAdapter;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.db.CategoryManager;
import com.calsabex.yorkbbs.util.LogUtils;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.calsabex.yorkbbs.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryActivity extends BaseActivity implements
		View.OnClickListener {

	NoScrollGridView categoryGrid;
	CategoryAdapter listAdapter;
	CategoryManager categoryStore;
	/**
	 * Category cache opened in onCreate and closed in onDestroy; onClick asks it for cached
	 * subcategories.
	 */
	CategoryDao cache;
	WebView topWebView, bottomWebView;
	LoadingDialog loadingView;
	TableLayout categoryTable;
	LayoutInflater inflater;
	
	LinearLayout retryLayout;
	int pageCount;
	View headerView;
	private LinearLayout recommendLayout, cateringLayout, supermarketLayout, deliveryLayout, 
		movingLayout, eventsLayout, discountLayout;
	private ImageView allItemsButton, searchButton, editButton;
	private ScrollView scrollView;
	private LinearLayout tableContainer;
	/**
	 * Category ids in order. buildCategoryTable reads indexes 0, 1 and 11, and onClick reads index
	 * 0, so it needs at least 12 entries before either runs.
	 */
	List<String> categoryIds = new ArrayList<String>();
	/**
	 * Maps a category id to its icon drawable. Its key count decides how many cells
	 * buildCategoryTable lays out.
	 */
	private HashMap<String, Integer> iconResIds = new HashMap<String, Integer>();
	/**
	 * Cells per full table row.
	 */
	private final int columns = 4;
	RelativeLayout headerLayout = null;
	TextView titleView = null;
	/**
	 * categoryGrid taps look up their category here by position, so it must stay in the same order
	 * as the grid's items.
	 */
	ArrayList<ParentCategory> allCategories = new ArrayList<ParentCategory>();
	/**
	 * parentCategories supplies the table cells in order, and its item 0 is passed by the
	 * recommendation and catering tiles.
	 */
	ArrayList<ParentCategory> parentCategories, secondaryCategories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);

		AppGl.getInstance().addActivity(this);
		LogUtils.log("分类广告");
		cache = CategoryDao.getInstance(this);
		categoryStore = CategoryManager.getInstance(this);
		// bindViews must run before bindListeners, which sets listeners on the views it finds and
		// may start the load.
		bindViews();
		bindListeners();
	}

	private void bindViews() {
		categoryGrid = (NoScrollGridView) findViewById(R.id.category_grid);
		headerView = findViewById(R.id.fragment_category_header);
		allItemsButton = (ImageView) findViewById(R.id.fragment_category_all);
		editButton = (ImageView) findViewById(R.id.fragment_category_edit);
		searchButton = (ImageView) findViewById(R.id.fragment_category_search);
		scrollView = (ScrollView) findViewById(R.id.fragment_category_scrollView);
		tableContainer = (LinearLayout) findViewById(R.id.tableViewContainer);
		recommendLayout = (LinearLayout) findViewById(R.id.recommendLayout);
		cateringLayout = (LinearLayout) findViewById(R.id.cateringLayout);
		supermarketLayout = (LinearLayout) findViewById(R.id.supermarketLayout);
		deliveryLayout = (LinearLayout) findViewById(R.id.deliveryLayout);
		movingLayout = (LinearLayout) findViewById(R.id.movingLayout);
		eventsLayout = (LinearLayout) findViewById(R.id.eventsLayout);
		discountLayout = (LinearLayout) findViewById(R.id.discountLayout);
		retryLayout = (LinearLayout) findViewById(R.id.retryLayout);
		topWebView = (WebView) findViewById(R.id.topWebView);
		bottomWebView = (WebView) findViewById(R.id.bottomWebView);
		
		// Both WebViews start loading as soon as they are found, independent of the category load.
		initWebViews();
	}
	
	private void bindListeners() {
		categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the edit-item screen with "to" set to "list". The position indexes
				// allCategories, so a tap past its size throws IndexOutOfBoundsException.
				Intent intent = new Intent(CategoryActivity.this, CategoryEditItemActivity.class);
				intent.putExtra("category", allCategories.get(position));
				intent.putExtra("to", "list");
				startActivity(intent);
			}
		});
		allItemsButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		// inflater must be set before buildCategoryTable runs, since that method inflates every
		// cell and divider with it.
		inflater = LayoutInflater.from(this);
		recommendLayout.setOnClickListener(this);
		cateringLayout.setOnClickListener(this);
		supermarketLayout.setOnClickListener(this);
		deliveryLayout.setOnClickListener(this);
		movingLayout.setOnClickListener(this);
		eventsLayout.setOnClickListener(this);
		discountLayout.setOnClickListener(this);
		retryLayout.setOnClickListener(this);
		// Loads the category tree only when the network is up. Otherwise the retry view is shown,
		// and tapping it repeats this check.
		if (isNetworkAvailable()) {
			new CategoryTreeLoadTask(this).execute();//异步加载分类
		} else {
			retryLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		Intent intent;
		switch (id) {
		case R.id.fragment_category_all:
			intent = new Intent(CategoryActivity.this, CategoryAllItemsActivity.class);
			startActivity(intent);
			break;
		case R.id.fragment_category_search:
			intent = new Intent(CategoryActivity.this, CategorySearchActivity.class);
			startActivity(intent);
			break;
		case R.id.fragment_category_edit:
			// Editing needs a signed-in user. A null or empty user id sends the user to
			// LoginActivity instead.
			if (TextUtils.isEmpty(UserSession.getUserId(this))) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(CategoryActivity.this, CategoryEditAllActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.recommendLayout:
			// Same login gate as edit. When the user is signed in, the first parent category is
			// passed, so parentCategories must already be loaded.
			if (TextUtils.isEmpty(UserSession.getUserId(this))) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, RecommendListActivity.class);
				ParentCategory category = parentCategories.get(0);
				intent.putExtra("category", category);
				startActivity(intent);
			}
			
			break;
		case R.id.cateringLayout:
			// Checks the cache for subcategories of the first category id. When none are cached,
			// it starts LoadCategoryDetailTask for that id and opens the catering screen at once,
			// without waiting for the task to finish.
			if (cache.getSubCategories(categoryIds.get(0)) != null && cache.getSubCategories(categoryIds.get(0)).size() > 0) {
				intent = new Intent(this, CategoryCateringActivity.class);
				ParentCategory category = parentCategories.get(0);
				intent.putExtra("category", category);
				intent.putExtra("from", "near");
				startActivity(intent);
			} else {
				new LoadCategoryDetailTask(this).execute(categoryIds.get(0));
				intent = new Intent(this, CategoryCateringActivity.class);
				ParentCategory category = parentCategories.get(0);
				intent.putExtra("category", category);
				intent.putExtra("from", "near");
				startActivity(intent);
			}
			break;
		case R.id.supermarketLayout:
			// This tile and the ones after it build a ParentCategory by hand with a fixed cid,
			// name and parentId. They read neither category list, so they work before the load
			// finishes.
			ParentCategory category = new ParentCategory();
			category.setCid("127");
			category.setName("华人超市");
			category.setParentId("126");
			intent = new Intent(this, YPListActivity.class);
			intent.putExtra("category", category);
			startActivity(intent);
			break;
		case R.id.deliveryLayout:
			category = new ParentCategory();
			category.setCid("34");
			category.setName("接送服务");
			category.setParentId("2");
			intent = new Intent(this, PickListActivity.class);
			intent.putExtra("category", category);
			startActivity(intent);
			break;
		case R.id.movingLayout:
			category = new ParentCategory();
			category.setCid("35");
			category.setName("搬家公司");
			category.setParentId("2");
			intent = new Intent(this, PickListActivity.class);
			intent.putExtra("category", category);
			startActivity(intent);
			break;
		case R.id.eventsLayout:
			category = new ParentCategory();
			category.setCid("10");
			category.setName("周末好去处");
			category.setParentId("1");
			intent = new Intent(this, EventListActivity.class);
			intent.putExtra("category", category);
			startActivity(intent);
			break;
		case R.id.discountLayout:
			category = new ParentCategory();
			category.setCid("11");
			category.setName("优惠打折");
			category.setParentId("1");
			intent = new Intent(this, DiscountListActivity.class);
			intent.putExtra("category", category);
			startActivity(intent);
			break;
		case R.id.retryLayout:
			// Without a network the retry view stays for a later tap.
			if (isNetworkAvailable()) {
				// Hides the retry view, then repeats both the tree load and the web page loads.
				retryLayout.setVisibility(View.GONE);
				new CategoryTreeLoadTask(this).execute();//异步加载分类
				initWebViews();
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void initWebViews() {
		// Called from bindViews and again on retry, so each call reapplies the settings and a
		// fresh WebViewClient before reloading the page.
		WebSettings webSettings = topWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持js
		webSettings.setSupportZoom(false);//不支持缩放
		webSettings.setDefaultTextEncodingName("utf-8");//设置编码，防止乱码
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//排版适应屏幕
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络获取数据
		// 开启绘图缓存
		topWebView.setDrawingCacheEnabled(true);
		topWebView.setHorizontalScrollBarEnabled(false);
		topWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		
		//设置webView为客户端，不调用浏览器来加载网页的内容
		topWebView.setWebViewClient(new TopWebViewClient(this));
		//加载链接的url
		topWebView.loadUrl("http://cn.info-portal.example/infoiphone/1527862.html");
		
		webSettings = bottomWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持js
		webSettings.setSupportZoom(false);//不支持缩放
		webSettings.setDefaultTextEncodingName("utf-8");//设置编码，防止乱码
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//排版适应屏幕
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络获取数据
		// 开启绘图缓存
		bottomWebView.setDrawingCacheEnabled(true);
		bottomWebView.setHorizontalScrollBarEnabled(false);
		bottomWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		
		//设置webView为客户端，不调用浏览器来加载网页的内容
		bottomWebView.setWebViewClient(new BottomWebViewClient(this));
		//加载链接的url
		bottomWebView.loadUrl("http://cn.info-portal.example/infoiphone/1596188.html");
	}
	
	final void buildCategoryTable() {
		// Only four icon keys are added: the ids at positions 0, 1 and 11 plus the fixed key
		// "9999". If two of these are equal, the map holds fewer keys and fewer cells are drawn.
		iconResIds.put(categoryIds.get(0), R.drawable.fragment_category_recommendation);
		iconResIds.put(categoryIds.get(1), R.drawable.fragment_category_catering);
		iconResIds.put("9999", R.drawable.fragment_category_near);
		iconResIds.put(categoryIds.get(11), R.drawable.fragment_category_weekend);
		
		categoryTable = new TableLayout(this);
		categoryTable.setStretchAllColumns(true);
		// Row count is the ceiling of keys over columns. With 4 keys, 4 / 4 = 1 row and mod is 0,
		// so the row is full. With 6 keys it would be 1 + 1 = 2 rows, with 6 % 4 = 2 cells in the
		// last row.
		int currentCategory = 0;
		int totalCategory = iconResIds.size();
		int totalRows = totalCategory / columns;
		int itemInRow;
		boolean rowNotFull;
		int mod = totalCategory % columns;
		if (mod != 0) {
			totalRows = totalRows + 1;
			itemInRow = mod;
			rowNotFull = true;
		} else {
			itemInRow = columns;
			rowNotFull = false;
		}

		//布局设置
		for (int i = 0; i < totalRows; i++) {
			TableRow tableRow = new TableRow(this);
			//一行显示的格子数
			int itemsPerRow = (rowNotFull) && (i == (totalRows - 1)) ? itemInRow : columns;
			for (int j = 0; j < itemsPerRow; ++j) {
				View gridItem = inflater.inflate(R.layout.cell_category_item, null);
				TextView itemTitleLabel = (TextView) gridItem.findViewById(R.id.categoryName);
				// Cells take parentCategories in order, so the first totalCategory parents must
				// exist and each cid must be a key of iconResIds. A missing key returns null, and
				// unboxing it into resId throws NullPointerException.
				itemTitleLabel.setText(parentCategories.get(currentCategory).getName());
				final int resId = iconResIds.get(parentCategories.get(currentCategory).getCid());
				
				// The listener receives the cell's index in parentCategories, its row number, the
				// label and the icon id. The tag stores that same icon id on the label.
				itemTitleLabel.setOnClickListener(new CategoryIconClickListener(this, currentCategory, i, itemTitleLabel, resId));
				itemTitleLabel.setTag(resId);
				
				//资源设置
				Drawable iconDrawable = getResources().getDrawable(resId);
				iconDrawable.setBounds(0, 0,
						iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
                Drawable arrowDrawable = getResources().getDrawable(R.drawable.arrow_down);
                arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
				itemTitleLabel.setCompoundDrawables(null, iconDrawable, null, arrowDrawable);
				itemTitleLabel.setCompoundDrawablePadding(ResourceUtil.dpToPx(this, 10.0f));
				itemTitleLabel.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, R.drawable.arrow_down);
				tableRow.addView(gridItem);
				
				++currentCategory;
			}
			// Each row is followed by a divider view tagged with its row index, so rows and
			// dividers alternate inside the table.
			categoryTable.addView(tableRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			View divider = inflater.inflate(R.layout.cell_divider, null);
			divider.setTag(Integer.valueOf(i));
			categoryTable.addView(divider, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			categoryTable.setLayoutParams(layoutParams);
		}
		// The table is attached only after every row is built. Then the scroll view and the
		// all-items button appear and the retry view is hidden.
		tableContainer.addView(categoryTable);
		scrollView.setVisibility(View.VISIBLE);
		retryLayout.setVisibility(View.GONE);
		allItemsButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fills the grid found inside the given view with the given categories and routes taps by
	 * category. Under parentId "1", the cid picks the list screen and unlisted cids open nothing;
	 * cid 24 also passes "from" = "church". Other parents go to PickListActivity for cids 34 and
	 * 35, to YPListActivity with "church" for 38, and to YPListActivity otherwise.
	 */
	final void bindCategoryGrid(View view, final List<ParentCategory> list) {
		final NoScrollGridView grid = (NoScrollGridView) view.findViewById(R.id.category_grid_gridView);

		grid.setAdapter(new CategoryAdapter(list, this));
		// 给GridView绑定事件
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				ParentCategory category = list.get(position);
				// getParentId must not return null here, and a non-numeric cid makes
				// Integer.parseInt throw NumberFormatException.
				if (category.getParentId().equals("1")) {
					Intent intent = new Intent();
					intent.putExtra("category", category);
					switch (Integer.parseInt(category.getCid())) {
					case 10:
					case 14:
					case 15:
					case 16:
					case 17:
						intent.setClass(CategoryActivity.this, EventListActivity.class);
						CategoryActivity.this.startActivity(intent);
						break;
					case 12:
					case 13:
						intent.setClass(CategoryActivity.this, FlyerListActivity.class);
						CategoryActivity.this.startActivity(intent);
						break;
					case 11:
						intent.setClass(CategoryActivity.this, DiscountListActivity.class);
						CategoryActivity.this.startActivity(intent);
						break;
					case 18:
						intent.setClass(CategoryActivity.this, TravelListActivity.class);
						CategoryActivity.this.startActivity(intent);
						break;
					case 19:
						intent.setClass(CategoryActivity.this, RideListActivity.class);
						CategoryActivity.this.startActivity(intent);
						break;
					case 20:
						intent.setClass(CategoryActivity.this, ReturnListActivity.class);
						CategoryActivity.this.startActivity(intent);
						break;
					case 21:
						intent.setClass(CategoryActivity.this, RentalListActivity.class);
						CategoryActivity.this.startActivity(intent);
						break;
					case 22:
						intent.setClass(CategoryActivity.this, DatingListActivity.class);
						CategoryActivity.this.startActivity(intent);
						break;
					case 23:
						intent.setClass(CategoryActivity.this, HelpListActivity.class);
						CategoryActivity.this.startActivity(intent);
						break;
					case 31:
						intent.setClass(CategoryActivity.this, HelpListActivity.class);
						CategoryActivity.this.startActivity(intent);
						break;
					case 24:
						intent.setClass(CategoryActivity.this, YPListActivity.class);
						intent.putExtra("from", "church");
						CategoryActivity.this.startActivity(intent);
						break;
					default:
						break;
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("category", category);
					if (category.getCid().equals("34") || category.getCid().equals("35")) {
						intent.setClass(CategoryActivity.this, PickListActivity.class);
						CategoryActivity.this.startActivity(intent);
					} else if (category.getCid().equals("38")) {
						intent.setClass(CategoryActivity.this, YPListActivity.class);
						intent.putExtra("from", "church");
						CategoryActivity.this.startActivity(intent);
					} else {
						intent.setClass(CategoryActivity.this, YPListActivity.class);
						CategoryActivity.this.startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 不调用父类，按键不作处理
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Closes the DAO obtained in onCreate before the framework teardown.
		cache.close();
		
		super.onDestroy();
	}

}
