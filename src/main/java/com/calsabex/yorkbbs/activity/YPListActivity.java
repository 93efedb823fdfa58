/*
 * Shows a filterable, pageable list of directory listings for one category, with a map view of the
 * same items. onCreate reads the category, an optional source and an optional search key from the
 * launching Intent, then initViews builds the list, the three popup filters and their adapters,
 * and starts a pull refresh. Each filter click (sort, area or distance, subcategory) updates a
 * query field such as sortOrder, areaId, radius or categoryId and triggers another refresh, whose
 * handlers start YPListLoadTask for the current page. The map is requested again on every
 * onResume; setupMap needs googleMap from onMapReady and rebuilds the markers from items, and
 * marker info-window clicks open the same detail screen as list rows.
 */
package com.calsabex.yorkbbs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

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
import com.calsabex.yorkbbs.adapter.YPItemAdapter;
import com.calsabex.yorkbbs.bean.CategoryArea;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.bean.YPListItem;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.log.Logger;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.widget.popupbtn.PopupButton;
import com.calsabex.yorkbbs.widget.popupbtn.PopupListAdapter;
import com.calsabex.yorkbbs.widget.popupbtn.PopupTextAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YPListActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnInfoWindowClickListener, OnMarkerClickListener,
		OnMapReadyCallback, ScrollStateCallBack {

	private ImageView backButton, searchButton, addButton;
	private RadioButton listModeButton, mapModeButton;
	private RelativeLayout filterLayout;
	private LinearLayout mapLayout;

	private View sortPopupView, categoryPopupView, distancePopupView;
	PopupButton sortButton, categoryButton, distanceButton;
	private ListView sortListView, categoryListView;
	// 地区 距离
	ListView areaListView, distanceListView;

	PullToRefreshListView refreshListView;
	ListView contentListView;
	YPItemAdapter listAdapter;
	PopupTextAdapter sortAdapter, distanceAdapter;
	PopupListAdapter<?> areaAdapter, categoryAdapter;

	private CategoryDao categoryDao;
	String[] sortNames, distanceNames;
	/**
	 * isRefreshing is set true by pull-down (with page reset to 1) and false by pull-up (with page
	 * advanced); it starts true to match the first refresh issued from initViews.
	 */
	boolean isRefreshing = true, isLoadingMore = false;
	int page = 1;

	/**
	 * Replaced in initAdapters by the subcategories of parentId; the category popup's row
	 * positions index into this list.
	 */
	List<ParentCategory> parentCategories = new ArrayList<ParentCategory>();
	List<CategoryArea> areas;
	List<YPListItem> items = new ArrayList<YPListItem>();

	ParentCategory parentCategory;
	/**
	 * areaId stays empty until an area row is chosen; categoryId starts at the launched category
	 * and changes with the category popup.
	 */
	String categoryId, searchKey, areaId = "";
	private String parentId;
	private String fromSource;
	/**
	 * sortOrder is set from the sort popup row; radius is in metres and is reset to 0 when an area
	 * is chosen instead of a distance.
	 */
	int sortOrder, radius;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yellowpage_list);
		AppGl.getInstance().addActivity(this);
		categoryDao = CategoryDao.getInstance(this);
		parentCategory = (ParentCategory) getIntent().getSerializableExtra(
				"category");
		// For a top-level category (empty parent id) its own cid becomes parentId, so the popup
		// lists its subcategories; otherwise the popup lists the subcategories of its parent.
		if (TextUtils.isEmpty(parentCategory.getParentId())) {
			parentId = parentCategory.getCid();
		} else {
			parentId = parentCategory.getParentId();
		}
		categoryId = parentCategory.getCid();
		fromSource = getIntent().getStringExtra("from");
		searchKey = getIntent().getStringExtra("skey");
		// Both a missing key and the literal text "null" become an empty string, so later code can
		// use searchKey without null checks.
		if (TextUtils.isEmpty(searchKey)) {
			searchKey = "";
		} else if (searchKey.equals("null")) {
			searchKey = "";
		}
		initViews();
	}

	/**
	 * Footer row inflated once in initViews; a pull-down refresh detaches it before reloading.
	 */
	View footerView;

	/**
	 * Finds the views, inflates the three popup layouts and sets up the pull-to-refresh list, then
	 * calls initAdapters and bindListeners; the final refresh is issued after bindListeners, which
	 * installs the OnRefreshListener.
	 */
	private void initViews() {
		// 尾部
		footerView = getLayoutInflater()

		.inflate
		(
				R.layout.list_footer
		,
				null
		)
		;
		backButton = (ImageView)

		findViewById(R.id.
		yp_list_back
		)
		;
		backButton.setOnClickListener(this);
		searchButton = (ImageView)

		findViewById(R.id.
		search_btn
		)
		;
		searchButton.setOnClickListener(this);
		addButton = (ImageView)

		findViewById(R.id.
		add_listing
		)
		;
		addButton.setOnClickListener(this);
		distanceButton = (PopupButton)

		findViewById(R.id.
		filter_button3
		)
		;
		categoryButton = (PopupButton)

		findViewById(R.id.
		category_filter_btn
		)
		;
		categoryButton.setText(parentCategory.getName());
		filterLayout = (RelativeLayout)

		findViewById(R.id.
		filter_layout
		)
		;
		// Listings opened from the "church" source hide the whole filter bar, so sort, category
		// and distance cannot be changed there.
		if (!TextUtils.isEmpty(fromSource)) {
			if (fromSource.equals("church")) {
				filterLayout.setVisibility(View.GONE);
			}
		}
		sortButton = (PopupButton)

		findViewById(R.id.
		orderby_btn
		)
		;
		listModeButton = (RadioButton)

		findViewById(R.id.
		list_btn
		)
		;
		listModeButton.setOnClickListener(this);
		mapModeButton = (RadioButton)

		findViewById(R.id.
		map_btn
		)
		;
		mapModeButton.setOnClickListener(this);
		mapLayout = (LinearLayout)

		findViewById(R.id.
		list_map_show
		)
		;

		sortPopupView = LayoutInflater.from(this)

		.inflate
		(
				R.layout.popup_list
		,
				null
		)
		;

		sortListView = (ListView) sortPopupView

		.findViewById(R.id.
		day_list
		)

		;

		// The sort and category popups inflate popup_list separately, so each gets its own
		// day_list ListView.
		categoryPopupView = LayoutInflater.from(this)

		.inflate
		(
				R.layout.popup_list
		,
				null
		)
		;

		categoryListView = (ListView) categoryPopupView

		.findViewById(R.id.
		day_list
		)

		;

		distancePopupView = LayoutInflater.from(this)

		.inflate
		(
				R.layout.popup_two_lists
		,
				null
		)
		;

		distanceListView = (ListView) distancePopupView

		.findViewById(R.id.
		distance_list
		)

		;

		areaListView = (ListView) distancePopupView

		.findViewById(R.id.
		area_list
		)

		;

		// 内容
		refreshListView = (PullToRefreshListView)

		findViewById(R.id.
		refreshList
		)
		;
		// Pull-down refresh reloads page 1; the pull-up gesture is off and scroll loading is
		// enabled instead to fetch further pages.
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setListViewScrollStateCallBack(this);
		contentListView = refreshListView.getRefreshableView();
		listAdapter = new YPItemAdapter(this, items);
		contentListView.setAdapter(listAdapter);
		initAdapters();
		bindListeners();
		refreshListView.doPullRefreshing(true, 500);
	}

	private void initAdapters() {
		// Each label must be a number followed by "km": the distance click handler strips "km" and
		// multiplies by 1000, so "5km" becomes a radius of 5000.
		distanceNames = new String[] {

		"1km", "3km", "5km", "10km" };
		distanceAdapter = new PopupTextAdapter(

		this, R.layout.popup_text

		, distanceNames,

		R.drawable.item_list_selector_bg,

		R.drawable.list_select_item_selected_bg

		);
		sortNames = new String[] { "综合排序", "人气高低", "离我最近" };
		sortAdapter = new PopupTextAdapter(

		this, R.layout.popup_text

		, sortNames,

		R.drawable.item_list_selector_bg,

		R.drawable.list_select_item_selected_bg

		);
		sortListView.setAdapter(sortAdapter);

		// Subcategories come from the local CategoryDao; the same list object backs
		// categoryAdapter and is indexed by position in the category click handler.
		parentCategories = categoryDao.getSubCategories(parentId);
		categoryAdapter = new PopupListAdapter<ParentCategory>(

		this, R.layout.popup_text

		, parentCategories,

		R.drawable.item_list_selector_bg,

		R.drawable.list_select_item_selected_bg

		);
		categoryListView.setAdapter(categoryAdapter);
		
		// The popup first shows categories from the local database; YPAreaLoadTask is only
		// started when online.
		if (isNetworkAvailable()) {
			new YPAreaLoadTask(this).execute();
		}
	}

	private void bindListeners() {
		refreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resets to page 1 and detaches the footer before starting YPListLoadTask;
						// offline, both refresh states are completed at once so the refresh
						// indicator does not hang.
						isRefreshing = true;
						page = 1;
						if (isNetworkAvailable()) {
							contentListView.removeFooterView(footerView);
							new YPListLoadTask(YPListActivity.this)
									.execute("info.item.list");
							contentListView.invalidate();
						} else {
							refreshListView.onPullDownRefreshComplete();
							refreshListView.onPullUpRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefreshing = false;
						if (isNetworkAvailable()) {
							// page is advanced only when a load actually starts, so an offline
							// pull-up leaves it unchanged for the next try.
							page += 1;
							new YPListLoadTask(YPListActivity.this)
									.execute("info.item.list");
						} else {
							refreshListView.onPullDownRefreshComplete();
							refreshListView.onPullUpRefreshComplete();
						}
					}
				});

		contentListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						YPListItem item;
						Logger.log(position + "!!!!!!!!!!!!" + items.size());
						// 留意头部
						if (position == items.size() + 1) {
							if (TextUtils.isEmpty(UserSession
									.getUserId(YPListActivity.this))) {
								Intent intent = new Intent(YPListActivity.this,
										LoginActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(YPListActivity.this,
										CateringEditActivity.class);
								intent.putExtra("category", parentCategory);
								startActivity(intent);
							}

						} else {
							// The detail screen is started with request code 1; onActivityResult
							// closes this list if it returns RESULT_OK.
							item = (YPListItem) parent
									.getItemAtPosition(position);
							Intent intent = new Intent(YPListActivity.this,
									YPDetailActivity.class);
							intent.putExtra("itemid", item.getItemid());
							intent.putExtra("category", parentCategory);
							startActivityForResult(intent, 1);
						}
					}
				});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sortAdapter.setSelectedPosition(position);
				sortAdapter.notifyDataSetChanged();
				sortButton.setText(sortNames[position]);
				// Row 0 maps to 0, row 1 to 2 and row 2 to 1, so sortOrder differs from the row
				// index for the last two rows.
				switch (position) {
				case 0:
					sortOrder = 0;
					break;
				case 1:
					sortOrder = 2;
					break;
				case 2:
					sortOrder = 1;
					break;

				default:
					break;
				}
				// Each filter change restarts with a pull-down refresh, which resets page to 1.
				refreshListView.doPullRefreshing(true, 500);
				sortButton.hidePopup();
			}
		});
		
		distanceListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				areaAdapter.setSelectedPosition(position);
				areaAdapter.notifyDataSetChanged();
				// Rows of this list index into areas, except row 1, which opens the second list
				// with distanceAdapter's radius choices instead; any other row sets areaId, clears
				// radius and refreshes.
				if (position == 1) {
					areaListView.setAdapter(distanceAdapter);
					areaListView.setVisibility(View.VISIBLE);
				} else {
					areaListView.setVisibility(View.GONE);
					distanceButton.setText(areas.get(position).getEnname());
					areaId = areas.get(position).getAreaid();
					radius = 0;
					refreshListView.doPullRefreshing(true, 500);
					distanceButton.hidePopup();
				}
			}
		});
		areaListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Acts only while row 1 of the first list is selected, the one case in
						// which this list shows distances; picking "10km" sets radius to 10000.
						// The popup is hidden either way.
						if (areaAdapter.getSelectedPosition() == 1) {
							distanceAdapter.setSelectedPosition(position);
							distanceAdapter.notifyDataSetChanged();
							distanceButton.setText((CharSequence) distanceAdapter
									.getItem(position));
							// areaId keeps its previous value when a radius is chosen.
							radius = Integer.parseInt(distanceNames[position]
									.replaceAll("km", "")) * 1000;
							refreshListView.doPullRefreshing(true, 500);
						}
						distanceButton.hidePopup();
					}
				});

		categoryListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				categoryAdapter.setSelectedPosition(position);
				categoryAdapter.notifyDataSetChanged();
				categoryButton.setText(parentCategories.get(position).getName());
				categoryButton.hidePopup();
				categoryId = parentCategories.get(position).getCid();
				refreshListView.doPullRefreshing(true, 500);
			}
		});

		sortButton.setPopupView(sortPopupView);
		distanceButton.setPopupView(distancePopupView);
		// Positions the first list at row 1; the highlighted row in areaAdapter is set separately
		// through setSelectedPosition.
		distanceListView.setSelection(1);
		categoryButton.setPopupView(categoryPopupView);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.
		yp_list_back
		:
			finish();
			break;
		// List and map modes only swap visibility; the map content is not rebuilt here.
		case R.id.
		list_btn
		:
			refreshListView.setVisibility(View.VISIBLE);
			mapLayout.setVisibility(View.GONE);
			break;
		case R.id.
		map_btn
		:
			refreshListView.setVisibility(View.GONE);
			mapLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.
		search_btn
		:
			Intent searchIntent = new Intent(this, YPSearchActivity.class);
			startActivityForResult(searchIntent, 0);
			break;
		case R.id.
		add_listing
		:
			if (TextUtils.isEmpty(UserSession.getUserId(this))) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, CateringEditActivity.class);
				intent.putExtra("category", parentCategory);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the map is requested again each time the screen comes back.
		initMap();
	}

	GoogleMap googleMap;
	private SupportMapFragment mapFragment = null;

	private void initMap() {

		mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.
		map_fragment
		)
		;
		// googleMap is assigned only in onMapReady, so setupMap must not run before that callback.
		mapFragment.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
	}

	LatLngBounds bounds = null;
	final List<LatLng> positions = new ArrayList<LatLng>();

	/**
	 * Rebuilds markers from items, installs the info window and click listeners, then fits the
	 * camera to all marker positions with 13 px padding once the map view has been laid out, since
	 * newLatLngBounds with padding needs the map's size.
	 */
	final void setupMap() {
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		addMarkers();
		googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
		googleMap.setOnMarkerClickListener(this);
		googleMap.setOnInfoWindowClickListener(this);
		final View view = mapFragment.getView();
		if (view != null && view.getViewTreeObserver().isAlive()) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							LatLngBounds.Builder builder = new LatLngBounds.Builder();
							for (LatLng item : positions) {
								builder.include(item);
							}
							bounds = builder.build();
							// 移除监听器（API 16开始此方法废弃）
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								// The listener removes itself on its first call, so the camera fit
								// happens once per setupMap; the older
								// removeGlobalOnLayoutListener name is used below API 16.
								view.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							} else {
								view.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							}
							if (googleMap != null) {
								googleMap
										.moveCamera(CameraUpdateFactory
												.newLatLngBounds(bounds, 13));
							}
						}
					});
		}

	}

	private List<Marker> markers = new ArrayList<Marker>();

	/**
	 * Clears the map and both lists first, so markers and positions always match the current
	 * items. Items with a latitude or longitude of exactly 0 are skipped and get neither a marker
	 * nor a camera position.
	 */
	private void addMarkers() {
		googleMap.clear();
		markers.clear();
		positions.clear();
		LatLng latLng;
		String title, snippet;
		MarkerOptions markerOptions;
		Marker marker;
		for (YPListItem item : items) {
			if (item.getLat() == 0 || item.getLng() == 0) {
				continue;
			}
			latLng = new LatLng(item.getLat(), item.getLng());
			positions.add(latLng);
			title = item.getTitle();
			snippet = item.getTel();
			// The title is the item title, which onInfoWindowClick later uses to find the item;
			// the snippet is its getTel value.
			markerOptions = new MarkerOptions().position(latLng).title(title)
					.snippet(snippet)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.red_marker));

			marker = googleMap.addMarker(markerOptions);
			markers.add(marker);
		}

	}

	@Override
	public boolean onMarkerClick(final Marker marker) {

		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		final BounceInterpolator interpolator = new BounceInterpolator();
		// 标记点弹跳动画，时长1500毫秒
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				// At 0 ms t is 0, i is 1 and the anchor's y is 3.0, drawing the icon two heights
				// above its point; as elapsed reaches 1500 ms t reaches 1 and the anchor settles
				// at 1.0, the bottom centre. Math.max keeps i from going negative.
				float t = interpolator.getInterpolation((float) elapsed / 1500);
				float i = Math.max(1 - t, 0);
				marker.setAnchor(0.5f, 1.0f + 2 * i);
				if (i > 0.0) {
					// Re-posts itself about every 16 ms while i is above 0.
					handler.postDelayed(this, 16);
				}
			}
		});
		// Turns the clicked marker green and every other marker red, so at most one marker is
		// green.
		for (Marker item : markers) {
			if (item.equals(marker)) {
				item.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.green_marker));
			} else {
				item.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.red_marker));
			}
		}
		// Returning false keeps the map's default handling, which shows the info window and
		// centres on the marker.
		return false;
	}

	/**
	 * Required by ScrollStateCallBack; scroll state changes are ignored.
	 */
	@Override
	public void onScrollStateChanged(int state) {
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		String id = null;
		YPListItem item;
		for (Iterator<YPListItem> iterator = items.iterator(); iterator
				.hasNext();) {
			item = iterator.next();
			// Items are matched by title, so when titles repeat, the first item with that title
			// opens.
			if (marker.getTitle().equals(item.getTitle())) {
				id = item.getItemid();
				break;
			}
		}
		if (!TextUtils.isEmpty(id)) {
			Intent intent = new Intent(this, YPDetailActivity.class);
			intent.putExtra("itemid", id);
			intent.putExtra("category", parentCategory);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on: code 0 takes the new key from the search screen and
		// refreshes; code 1 from the detail screen broadcasts the bbs action and closes this list.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				searchKey = data.getStringExtra("skey");
				refreshListView.doPullRefreshing(true, 500);
				break;
			case 1:
				this.sendBroadcast(new Intent("com.calsabex.yorkbbs.goto.bbs"));
				finish();
				break;
			default:
				break;
			}
		}
	}
}
