/*
 * Shows a paged, filterable list of listings for the category passed in the launching intent, with
 * an optional map view of the same results. Three popup buttons (area, distance or business area;
 * subcategory; sort order) each write shared filter fields such as areaId, businessAreaId,
 * distance, currentCategoryId and sortType, then call doPullRefreshing. The refresh listener
 * resets pageNo to 1 and starts LoadCateringListTask, while a scroll-driven load increments pageNo
 * first. The shared items list feeds both the list adapter and the map markers. Result taps open a
 * detail screen with request code 1 and search opens with request code 0, and onActivityResult
 * handles both.
 */
package com.calsabex.yorkbbs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseFragmentActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.CateringListAdapter;
import com.calsabex.yorkbbs.bean.CategoryArea;
import com.calsabex.yorkbbs.bean.CategoryBusiArea;
import com.calsabex.yorkbbs.bean.CateringListItem;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.popupbtn.PopupButton;
import com.calsabex.yorkbbs.widget.popupbtn.PopupListAdapter;
import com.calsabex.yorkbbs.widget.popupbtn.PopupTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, map-ready, marker-click, info-window-click and scroll-state
 * listener, so every callback below reads and writes the same filter and paging fields.
 */
public class CategoryCateringActivity extends BaseFragmentActivity implements OnClickListener, OnInfoWindowClickListener,
		OnMarkerClickListener, OnMapReadyCallback,ScrollStateCallBack {

	private CategoryDao categoryDao;
	private String[] areaTabs;
	String[] distances;
	PopupButton areaButton;
	PopupButton categoryButton;
	PopupButton sortButton;
	private ImageView backButton;
	private ImageView searchButton;
	private ImageView addButton;
	private RadioButton listTab;
	private RadioButton mapTab;
	private LinearLayout mapContainer;
	private View areaPopupView;
	private View categoryPopupView;
	private View sortPopupView;
	private ListView areaTypeListView;
	ListView subAreaListView;
	private ListView sortListView;
	private GridView categoryGridView;
	String[] sortOptions;
	PopupTextAdapter sortAdapter;
	PopupTextAdapter areaTypeAdapter;
	/**
	 * This adapter and businessAreaAdapter may still be null when the area popup is used; the area
	 * listeners check for null, so tapping before they are set changes nothing.
	 */
	PopupListAdapter<?> areaAdapter;
	PopupListAdapter<?> businessAreaAdapter;
	PopupTextAdapter distanceAdapter;
	private PopupListAdapter<?> categoryAdapter;
	List<ParentCategory> categories = new ArrayList<ParentCategory>();
	TextView selectedCategoryView;
	/**
	 * currentCategory and currentCategoryId follow the subcategory picked in the grid, while
	 * rootCategoryId keeps the intent's category for the whole session.
	 */
	ParentCategory currentCategory;
	String currentCategoryId;
	private String rootCategoryId; // 根分类
	/**
	 * Starts as an empty string, not null, so the first request has no area filter.
	 */
	String areaId = ""; // 地区id
	String businessAreaId; // 商圈id
	/**
	 * Sort code sent with list requests: list position 0 gives 0, 1 gives 2, 2 gives 4 and 3 gives
	 * 1, and a "near" source presets 1.
	 */
	int sortType;
	/**
	 * Radius in metres, set only from the distance tab; choosing an area or business area resets
	 * it to 0, so at most one of the three area filters is set at a time.
	 */
	int distance;
	String searchKey;
	private String fromSource; // 跳转来源
	String nearDistance;
	String longitude; // 经度
	String latitude; // 纬度
	PullToRefreshListView refreshListView;
	View headerView;
	ListView resultListView;
	CateringListAdapter listAdapter;
	/**
	 * isRefresh is true for a page-1 reload and false for a next-page load; pageNo is the page
	 * that will be requested.
	 */
	boolean isRefresh = true;
	boolean isLoadingMore = false;
	int pageNo = 1;
	/**
	 * The same list object is handed to CateringListAdapter and is also read by addMarkers and
	 * onInfoWindowClick, so all three see one set of results.
	 */
	ArrayList<CateringListItem> items = new ArrayList<CateringListItem>();

	// 地图页面view
	GoogleMap map;
	private SupportMapFragment mapFragment = null;
	LatLngBounds bounds = null;
	/**
	 * markers and points are rebuilt together in addMarkers, one entry for each item that has
	 * coordinates.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	final List<LatLng> points = new ArrayList<LatLng>();

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catering_list);
		AppGl.getInstance().addActivity(this);
		categoryDao = CategoryDao.getInstance(this);

		// The intent must carry a serializable "category"; getCid is called on it right away, so
		// launching without it throws a NullPointerException.
		currentCategory = (ParentCategory) getIntent().getSerializableExtra("category");
		rootCategoryId = currentCategory.getCid();
		currentCategoryId = currentCategory.getCid();
		nearDistance = getIntent().getStringExtra("neardis");

		longitude = getIntent().getStringExtra("longitude");
		if (TextUtils.isEmpty(longitude)) {
			// Falls back to the app-wide position; string concatenation turns a double such as
			// 43.7 into "43.7".
			longitude = "" + AppGl.getInstance().getLongitude();
		}
		latitude = getIntent().getStringExtra("latitude");
		if (TextUtils.isEmpty(latitude)) {
			latitude = "" + AppGl.getInstance().getLatitude();
		}
		fromSource = getIntent().getStringExtra("from");
		searchKey = getIntent().getStringExtra("skey");
		// An empty extra and the literal text "null" are both turned into "", so later requests
		// never send the word null as a search term.
		if (TextUtils.isEmpty(searchKey)) {
			searchKey = "";
		} else if (searchKey.equals("null")) {
			searchKey = "";
		}

		// This order matters: initData uses views from initViews and the intent fields read above,
		// and initListeners attaches to adapters that initData created.
		initViews();
		initData();
		initListeners();
	}

	private void initViews() {
		// Inflated once and removed as a list footer at each pull-down refresh.
		headerView = getLayoutInflater().inflate(R.layout.list_loadmore_footer, null);

		backButton = (ImageView) findViewById(R.id.topbar_back);
		searchButton = (ImageView) findViewById(R.id.topbar_search);
		searchButton.setOnClickListener(this);
		addButton = (ImageView) findViewById(R.id.topbar_add);
		addButton.setOnClickListener(this);

		listTab = (RadioButton) findViewById(R.id.radio_list);
		listTab.setOnClickListener(this);
		mapTab = (RadioButton) findViewById(R.id.radio_map);
		mapTab.setOnClickListener(this);
		mapContainer = (LinearLayout) findViewById(R.id.map_container);

		areaButton = (PopupButton) findViewById(R.id.btn_places);
		categoryButton = (PopupButton) findViewById(R.id.btn_category);
		sortButton = (PopupButton) findViewById(R.id.btn_sort);

		sortPopupView = LayoutInflater.from(this).inflate(R.layout.popup_radius_list_box, null);
		sortListView = (ListView) sortPopupView.findViewById(R.id.listview);

		areaPopupView = LayoutInflater.from(this).inflate(R.layout.popup_area_list_box, null);
		areaTypeListView = (ListView) areaPopupView.findViewById(R.id.area_listview);
		subAreaListView = (ListView) areaPopupView.findViewById(R.id.area_listview2);
		// The second column stays visible so the choices for the selected area type appear next to
		// the type list.
		subAreaListView.setVisibility(View.VISIBLE);

		categoryPopupView = LayoutInflater.from(this).inflate(R.layout.popup_cate_gridlist_box, null);
		categoryGridView = (GridView) categoryPopupView.findViewById(R.id.grid_view);

		refreshListView = (PullToRefreshListView) findViewById(R.id.list_layout);
		// Pull-down refresh is on and pull-up is off; more pages load when scrolling reaches the
		// end instead.
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setListViewScrollStateCallBack(this);
		resultListView = refreshListView.getRefreshableView();

		listAdapter = new CateringListAdapter(this, items);
		resultListView.setAdapter(listAdapter);
	}

	private void initData() {
		// The index of each tab is the area type read in the sub-list click handler: 0 area, 1
		// nearby distance, 2 business area.
		areaTabs = new String[] { "地区", "附近", "商圈" };
		// Each label is parsed into metres later, e.g. "3km" becomes 3 and then 3000.
		distances = new String[] { "1km", "3km", "5km", "10km", "20km" };
		sortOptions = new String[] { "综合排序", "人气最高", "评价最好", "离我最近" };

		sortAdapter = new PopupTextAdapter(this, R.layout.popup_listitem_checked, sortOptions, R.drawable.choose,
				R.drawable.choose_no);
		sortListView.setAdapter(sortAdapter);

		areaTypeAdapter = new PopupTextAdapter(this, R.layout.popup_listitem_checked, areaTabs, R.drawable.choose,
				R.drawable.choose_no);
		areaTypeListView.setAdapter(areaTypeAdapter);
		// Starting at position 0 means sub-list taps count as area picks until another tab is
		// chosen.
		areaTypeAdapter.setSelectedPosition(0);

		distanceAdapter = new PopupTextAdapter(this, R.layout.popup_listitem_checked, distances, R.drawable.choose,
				R.drawable.choose_no);

		// An "all" entry goes in front of the loaded subcategories; its cid is currentCategoryId,
		// which still equals the root id here, so picking it sets the filter back to the root
		// category.
		categories = categoryDao.getSubCategories(rootCategoryId);
		ParentCategory all = new ParentCategory();
		all.setCid(currentCategoryId);
		all.setName("全部");
		all.setParentId(rootCategoryId);
		categories.add(0, all);

		// cell backgrounds (selected, normal)
		categoryAdapter = new PopupListAdapter(this, R.layout.popup_gridlist_item, categories,
				R.mipmap.popup_gridlist_item_bg, R.mipmap.popup_gridlist_item_bg);
		categoryGridView.setAdapter(categoryAdapter);

		if (!TextUtils.isEmpty(fromSource)) {
			// sortType 1 is the same code the fourth sort option ("离我最近") sets, and the button
			// label is changed to match.
			if (fromSource.equals("near")) {
				sortType = 1;
				sortButton.setText("离我最近");
			}
		}

		// Without a network nothing loads at start: the two tasks and the first refresh are
		// started only here.
		if (isNetworkAvailable()) {
			new LoadCategoryInfoTask(this).execute();
			new LoadCateringFilterTask(this).execute();

			refreshListView.doPullRefreshing(true, 500);
		}
	}

	private void initListeners() {
		backButton.setOnClickListener(this);

		sortListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sortAdapter.setSelectedPosition(position);
				sortAdapter.notifyDataSetChanged();

				sortButton.setText(sortOptions[position]);
				// Traces the position-to-code mapping: tapping row 2 ("评价最好") gives sortType 4,
				// and row 3 gives 1.
				switch (position) {
				case 0:
					sortType = position;
					break;
				case 1:
					sortType = 2;
					break;
				case 2:
					sortType = 4;
					break;
				case 3:
					sortType = 1;
					break;
				}
				// doPullRefreshing is the single way each filter change reloads page 1 with the
				// new values.
				refreshListView.doPullRefreshing(true, 500);

				sortButton.hidePopup();
			}
		});

		areaTypeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				areaTypeAdapter.setSelectedPosition(position);
				areaTypeAdapter.notifyDataSetChanged();

				// Distance choices are always available; area and business-area lists are shown
				// only after their adapters exist.
				if (position == 0) {
					if (areaAdapter != null) {
						subAreaListView.setAdapter(areaAdapter);
					}
				} else if (position == 1) {
					subAreaListView.setAdapter(distanceAdapter);
				} else if (position == 2) {
					if (businessAreaAdapter != null) {
						subAreaListView.setAdapter(businessAreaAdapter);
					}
				}
			}
		});

		subAreaListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selected tab decides which adapter the tapped row belongs to; if that
				// adapter is null, no filter changes, but the popup still closes.
				int areaType = areaTypeAdapter.getSelectedPosition();
				if (areaType == 0 && areaAdapter != null) {
					distance = 0;
					businessAreaId = "";
					areaAdapter.setSelectedPosition(position);
					areaAdapter.notifyDataSetChanged();

					areaButton.setText(((CategoryArea) areaAdapter.getItem(position)).getEnname());
					areaId = ((CategoryArea) areaAdapter.getItem(position)).getAreaid();

					refreshListView.doPullRefreshing(true, 500);
				} else if (areaType == 1) {
					businessAreaId = "";
					areaId = "";
					distanceAdapter.setSelectedPosition(position);
					distanceAdapter.notifyDataSetChanged();

					areaButton.setText((CharSequence) distanceAdapter.getItem(position));
					// Removes the unit and scales it, e.g. "10km" gives 10 and then 10000 metres.
					int d = Integer.parseInt(distances[position].replaceAll("km", ""));
					distance = d * 1000;

					refreshListView.doPullRefreshing(true, 500);
				} else if (areaType == 2 && businessAreaAdapter != null) {
					distance = 0;
					areaId = "";
					businessAreaAdapter.setSelectedPosition(position);
					businessAreaAdapter.notifyDataSetChanged();

					areaButton.setText(((CategoryBusiArea) businessAreaAdapter.getItem(position)).getName());
					businessAreaId = ((CategoryBusiArea) businessAreaAdapter.getItem(position)).getBusid();

					refreshListView.doPullRefreshing(true, 500);
				}

				areaButton.hidePopup();
			}
		});

		categoryGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Restores the colour of the previously highlighted cell before the new one is
				// marked.
				if (selectedCategoryView != null) {
					selectedCategoryView.setTextColor(getResources().getColor(R.color.text));
				}

				categoryButton.setText(categories.get(position).getName());
				selectedCategoryView = (TextView) view.findViewById(R.id.categoryname);
				selectedCategoryView.setTextColor(getResources().getColor(R.color.textPressed));

				currentCategory = categories.get(position);
				currentCategoryId = categories.get(position).getCid();

				categoryButton.hidePopup();
				refreshListView.doPullRefreshing(true, 500);
			}
		});

		sortButton.setPopupView(sortPopupView);
		areaButton.setPopupView(areaPopupView);
		categoryButton.setPopupView(categoryPopupView);

		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A reload always starts over at page 1 with isRefresh true before the task runs.
				isRefresh = true;
				pageNo = 1;
				if (isNetworkAvailable()) {
					// Removed so a reload starts without a leftover footer row.
					resultListView.removeFooterView(headerView);
					new LoadCateringListTask(CategoryCateringActivity.this).execute("info.item.list");

					resultListView.invalidate();
				} else {
					refreshListView.onPullDownRefreshComplete();
					refreshListView.reset();
				}
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// The page is advanced before the request; with no network it is stepped back so
				// the next attempt asks for the same page.
				pageNo++;
				if (isNetworkAvailable()) {
					new LoadCateringListTask(CategoryCateringActivity.this).execute("info.item.list");
				} else {
					pageNo--;
					refreshListView.onPullUpRefreshComplete();
					refreshListView.reset();
				}
			}
		});

		resultListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position items.size() + 1 is treated as the add-listing row; every other
				// position is resolved through parent.getItemAtPosition so any leading list rows
				// are taken into account.
				if (position == items.size() + 1) {
					String userId = UserSession.getUserId(CategoryCateringActivity.this);
					if (TextUtils.isEmpty(userId)) {
						Intent intent = new Intent(CategoryCateringActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = null;
						// Category ids other than "8" and "9" go to CateringEditActivity; those
						// two ids, or a null category, go to CategoryEditItemActivity.
						if (currentCategory != null && !currentCategory.getCid().equals("8")
								&& !currentCategory.getCid().equals("9")) {
							intent = new Intent(CategoryCateringActivity.this, CateringEditActivity.class);
							intent.putExtra("category", currentCategory);

							startActivity(intent);
						} else {
							intent = new Intent(CategoryCateringActivity.this, CategoryEditItemActivity.class);
							intent.putExtra("category", currentCategory);

							startActivity(intent);
						}
					}
				} else {
					CateringListItem item = (CateringListItem) parent.getItemAtPosition(position);
					Intent intent = new Intent(CategoryCateringActivity.this, CateringDetailActivity.class);
					intent.putExtra("itemid", item.getItemid());
					intent.putExtra("category", currentCategory);
					// "eat" is sent only for id "8"; every other id, including "9", sends "play".
					if (currentCategoryId.equals("8")) {
						intent.putExtra("from", "eat");
					} else {
						intent.putExtra("from", "play");
					}
					// Request code 1 is handled in onActivityResult, which broadcasts and closes
					// this screen on RESULT_OK.
					startActivityForResult(intent, 1);
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			onBackPressed();
			break;
		case R.id.radio_list:
			// Only visibility changes here; switching tabs neither reloads the list nor rebuilds
			// the markers.
			refreshListView.setVisibility(View.VISIBLE);
			mapContainer.setVisibility(View.GONE);
			break;
		case R.id.radio_map:
			refreshListView.setVisibility(View.GONE);
			mapContainer.setVisibility(View.VISIBLE);
			break;
		case R.id.topbar_search:
			Intent searchIntent = new Intent(this, YPSearchActivity.class);
			// Request code 0 returns a new search key through onActivityResult.
			startActivityForResult(searchIntent, 0);
			break;
		case R.id.topbar_add:
			String userId = UserSession.getUserId(CategoryCateringActivity.this);
			if (TextUtils.isEmpty(userId)) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = null;
				if (currentCategory != null && !currentCategory.getCid().equals("8")
						&& !currentCategory.getCid().equals("9")) {
					intent = new Intent(CategoryCateringActivity.this, CateringEditActivity.class);
					intent.putExtra("category", currentCategory);

					startActivity(intent);
				} else {
					intent = new Intent(this, CategoryEditItemActivity.class);
					intent.putExtra("category", currentCategory);

					startActivity(intent);
				}
			}
			break;
		}
	}

	/**
	 * Empty: the callback is required by ScrollStateCallBack, but scroll states are ignored.
	 */
	@Override
	public void onScrollStateChanged(int scrollState) {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// google-map
		initMap();
	}

	private void initMap() {
		// Assumes the layout has a SupportMapFragment with id map; otherwise the next line throws
		// a NullPointerException.
		mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap maps) {
		// Only stores the map; markers and listeners are attached in setUpMap.
		map = maps;
	}

	/**
	 * map must be non-null, so this can only run after onMapReady has delivered it.
	 */
	final void setUpMap() {
		map.getUiSettings().setZoomControlsEnabled(false);
		addMarkers();
		map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
		map.setOnMarkerClickListener(this);
		map.setOnInfoWindowClickListener(this);

		final View view = mapFragment.getView();
		if (view != null) {
			final ViewTreeObserver observer = view.getViewTreeObserver();
			if (observer.isAlive()) {
				// Waits for layout because newLatLngBounds with padding needs the map view's size;
				// the listener removes itself so the camera moves once.
				observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						for (LatLng one : points) {
							builder.include(one);
						}
						// With an empty points list, build() throws IllegalStateException, which
						// happens when no item has coordinates.
						bounds = builder.build();
						// API levels below 16 only offer the older method name.
						if (Build.VERSION.SDK_INT < 16) {
							view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
						if (map != null) {
							// 13 is the padding in pixels kept between the outermost markers and
							// the map edge.
							map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 13));
						}
					}
				});
			}
		}
	}

	private void addMarkers() {
		// The map, markers and points are cleared together so the three stay in step with the
		// current items.
		map.clear();
		markers.clear();
		points.clear();

		for (CateringListItem item : items) {
			// Items missing a latitude or longitude get no marker; a non-numeric value makes
			// parseDouble throw NumberFormatException.
			if ((!TextUtils.isEmpty(item.getLat())) && (!TextUtils.isEmpty(item.getLng()))) {
				LatLng one = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
				points.add(one);

				String title = item.getTitle();
				String snippet = item.getTel();

				MarkerOptions options = new MarkerOptions().position(one).title(title).snippet(snippet)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_poi));
				Marker marker = map.addMarker(options);
				markers.add(marker);
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		final Marker marker2 = marker;
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		// The bounce lasts 1500 ms; t falls from 1 to 0, so the anchor's y goes from 3 (marker
		// drawn two heights above its point) back to 1 (bottom on the point).
		final long duration = 1500;

		final Interpolator interpolator = new BounceInterpolator();

		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				// Math.max keeps t from going negative once elapsed passes the duration.
				float t = Math.max(1 - interpolator.getInterpolation((float) elapsed / duration), 0);
				marker2.setAnchor(0.5f, 1 + 2 * t);

				if (t > 0.0) {
					// Runs again about every 16 ms until t reaches 0.
					handler.postDelayed(this, 16);
				}
			}
		});
		// Only the tapped marker gets the current icon; all others are reset, so one marker is
		// highlighted at a time.
		for (Marker m : markers) {
			if (m.equals(marker)) {
				m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_poi_current));
			} else {
				m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_poi));
			}
		}
		// Returning false lets the map's default marker handling, such as showing the info window,
		// run as well.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		String itemId = null;
		// Matches by title, so when titles repeat the first matching item in the list is opened.
		for (CateringListItem item : items) {
			if (marker.getTitle().equals(item.getTitle())) {
				itemId = item.getItemid();
				break;
			}
		}
		if (!TextUtils.isEmpty(itemId)) {
			Intent intent = new Intent(this, CateringDetailActivity.class);
			intent.putExtra("itemid", itemId);
			intent.putExtra("category", currentCategory);
			if (currentCategoryId.equals("8")) {
				intent.putExtra("from", "eat");
			} else {
				intent.putExtra("from", "play");
			}

			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; for request 0 the returned data must carry "skey".
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				searchKey = data.getStringExtra("skey");
				refreshListView.doPullRefreshing(true, 500);
				break;
			case 1:
				// After a detail screen returns OK, the app-wide broadcast is sent and this screen
				// closes.
				sendBroadcast(new Intent("com.calsabex.yorkbbs.goto.bbs"));
				finish();
				break;
			}
		}
	}
}
