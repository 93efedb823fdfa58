/*
 * Shows a paged, pull-to-refresh list of group-buy offers that the user narrows with four popup
 * menus: category, location (area, distance or business area), sort order and server-defined
 * filters. onCreate builds the popup views, fills the menus from local categories and three server
 * requests, and wires the listeners. Each menu choice writes a shared criteria field (categoryId,
 * areaId, businessId, distance, sortKey or filterParams) and then triggers a pull-down refresh.
 * The refresh handlers set the refreshing and hasMore flags before calling loadGroupBuys, which
 * reads them to pick the page, posts all criteria, and then replaces or extends groupBuyItems
 * before the list adapter is refreshed.
 */
package com.calsabex.yorkbbs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.FromLaunchBaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.adapter.GroupBuyListAdapter;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.bean.CategoryArea;
import com.calsabex.yorkbbs.bean.CategoryBusiArea;
import com.calsabex.yorkbbs.bean.GroupBuyFilter;
import com.calsabex.yorkbbs.bean.GroupBuyFilterItem;
import com.calsabex.yorkbbs.bean.GroupBuyList;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.http.HttpManager;
import com.calsabex.yorkbbs.http.ResponseDecoder;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.util.TimeFormatter;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.widget.FlexboxLayout;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.calsabex.yorkbbs.widget.popupbtn.PopupButton;
import com.calsabex.yorkbbs.widget.popupbtn.PopupTextAdapter;
import com.calsabex.yorkbbs.widget.popupbtn.PopupListAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class GroupBuyListActivity extends FromLaunchBaseActivity implements View.OnClickListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;//上一页

    @BindView(R.id.popup_button_all)
    PopupButton popupAll;
    @BindView(R.id.popup_button_near)
    PopupButton popupNear;
    @BindView(R.id.popup_button_sort)
    PopupButton popupSort;
    @BindView(R.id.popup_button_filter)
    PopupButton popupFilter;

    @BindView(R.id.pulltorefresh)
    PullToRefreshListView pulltorefresh;

    @BindView(R.id.layout_null)
    LinearLayout layoutNull;

    /**
     * Local category store, opened in onCreate and closed in onDestroy. initData reads the
     * sub-categories of rootCategoryId from it.
     */
    private CategoryDao categoryStore;
    private View sortPopupView;
    private View nearPopupView;
    private View allPopupView;
    private View filterPopupView;

    private ListView sortList;
    /**
     * The left list picks the location mode (index 0 area, 1 distance, 2 business area), and
     * nearList on the right shows the adapter for that mode.
     */
    private ListView nearTypeList;
    ListView nearList;
    ListView listView;

    private GridView categoryGrid;

    private LinearLayout filterContainer;
    private Button resetButton;
    private Button confirmButton;

    PopupTextAdapter sortAdapter;
    PopupTextAdapter nearTypeAdapter;
    PopupTextAdapter distanceAdapter;
    /**
     * The area and business-area adapters stay null until their server lists arrive, so the mode
     * listener shows an empty nearList for those modes until then.
     */
    PopupListAdapter<?> areaAdapter;
    PopupListAdapter<?> busAreaAdapter;
    private PopupListAdapter<?> categoryAdapter;

    String[] sortLabels;
    private String[] nearTypeLabels;
    String[] distanceLabels;

    GroupBuyListAdapter groupBuyAdapter;
    /**
     * groupBuyItems is owned here and handed to the list adapter once. Later responses change it
     * in place and only notify the adapter.
     */
    ArrayList<GroupBuyList> groupBuyItems = new ArrayList<>();
    List<ParentCategory> categories = new ArrayList<>();

    /**
     * Criteria that loadGroupBuys reads on every request. The location listeners clear the other
     * two location criteria whenever one is chosen.
     */
    String areaId = "";
    String businessId = "";
    String sortKey = "";
    String categoryId = "";
    /**
     * Root id whose sub-categories fill the category grid. The prepended entry carries it as its
     * parent id.
     */
    private String rootCategoryId = "8";
    int distance;

    /**
     * Extra request parameters from the filter popup, keyed by each filter's type.
     */
    Map<String, String> filterParams = new HashMap<>();

    /**
     * Text view of the last chosen grid cell, kept so its color can be restored when another cell
     * is picked.
     */
    TextView selectedCategoryView;

    /**
     * refreshing tells loadGroupBuys and its parser whether a request is a first-page reload
     * (true) or a load-more (false). hasMore turns false once the server reports the last page.
     */
    boolean refreshing = true;
    boolean hasMore = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupbuy_list);
        // Binding must happen before initViews, which dereferences the bound pull-to-refresh view
        // and popup buttons.
        ButterKnife.bind(this);
        AppGl.getInstance().addActivity(this);
        // The store must be ready before initData reads categories from it.
        categoryStore = CategoryDao.getInstance(this);
        // The order matters: initData sets adapters on the lists that initViews creates, and
        // bindListeners attaches to those lists and to the reset and confirm buttons that
        // initViews finds.
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        // Pull-down reloads page one. More items are loaded by scrolling, while pull-up loading
        // stays off.
        pulltorefresh.setPullRefreshEnabled(true);
        pulltorefresh.setPullLoadEnabled(false);
        pulltorefresh.setScrollLoadEnabled(true);

        // Each popup's content view is inflated without a parent and handed to its PopupButton
        // below. The lists inside it are kept as fields for the adapters and listeners.
        sortPopupView = LayoutInflater.from(this).inflate(R.layout.list_pop_view, null);
        sortList = (ListView) sortPopupView.findViewById(R.id.lv_group_list);
        nearPopupView = LayoutInflater.from(this).inflate(R.layout.condition_list_pop_view, null);
        nearTypeList = (ListView) nearPopupView.findViewById(R.id.lv_group_type);
        nearList = (ListView) nearPopupView.findViewById(R.id.lv_group_item);
        nearList.setVisibility(View.VISIBLE);
        allPopupView = LayoutInflater.from(this).inflate(R.layout.all_dropdown_menu, null);
        categoryGrid = (GridView) allPopupView.findViewById(R.id.gv_parent_category);

        filterPopupView = LayoutInflater.from(this).inflate(R.layout.filter_dropdown_menu, null);
        filterContainer = ButterKnife.findById(filterPopupView, R.id.layout_filter_item);
        resetButton = ButterKnife.findById(filterPopupView, R.id.button_reset);
        confirmButton = ButterKnife.findById(filterPopupView, R.id.button_confirm);

        // The inner ListView that receives the group-buy adapter when the first request completes.
        listView = pulltorefresh.getRefreshableView();

        popupSort.setPopupView(sortPopupView);
        popupNear.setPopupView(nearPopupView);
        popupAll.setPopupView(allPopupView);
        popupFilter.setPopupView(filterPopupView);
    }

    private void initData() {
        // These arrays are indexed by the same positions the click listeners switch on, so their
        // order must stay in step with those switches.
        nearTypeLabels = new String[]{"地区", "附近", "商圈"};
        distanceLabels = new String[]{"1km", "3km", "5km", "10km", "20km"};
        sortLabels = new String[]{"智能排序", "离我最近", "好评优先", "人气最高"};

        sortAdapter = new PopupTextAdapter(this, R.layout.list_pop_item, sortLabels, R.drawable.ic_menu_selected, R.drawable.ic_menu_unselected);
        sortList.setAdapter(sortAdapter);
        nearTypeAdapter = new PopupTextAdapter(this, R.layout.list_pop_item, nearTypeLabels, R.drawable.ic_menu_selected, R.drawable.ic_menu_unselected);
        nearTypeList.setAdapter(nearTypeAdapter);
        // Area mode is preselected, which matches the area adapter that loadAreas later puts on
        // nearList.
        nearTypeAdapter.setSelectedPosition(0);
        // distanceAdapter is not attached here. The mode listener swaps it into nearList when
        // index 1 is picked.
        distanceAdapter = new PopupTextAdapter(this, R.layout.list_pop_item, distanceLabels, R.drawable.ic_menu_selected, R.drawable.ic_menu_unselected);


        // The list returned by the store gets an extra first entry with an empty cid, so picking
        // it sends an empty category.
        categories = categoryStore.getSubCategories(rootCategoryId);
        ParentCategory parentCategory = new ParentCategory();
        parentCategory.setParentId(rootCategoryId);
        parentCategory.setCid("");
        parentCategory.setName("全部");
        categories.add(0, parentCategory);
        categoryAdapter = new PopupListAdapter<ParentCategory>(this, R.layout.item_parent_category, categories, R.color.category_text, R.color.category_text);
        categoryGrid.setAdapter(categoryAdapter);

        // The server-backed menu data is requested only here. The list can still be reloaded later
        // by pulling down, but areas, business areas and filters are not fetched again.
        if (checkNetwork()) {
            pulltorefresh.doPullRefreshing(true, 500);
            loadAreas();
            loadBusAreas();
            loadSettings();
        }
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Marks the chosen row, shows its label on the button, then maps the position to
                // an order value; for example, position 2 gives "review" and position 0 gives the
                // empty key.
                sortAdapter.setSelectedPosition(position);
                sortAdapter.notifyDataSetChanged();
                popupSort.setText(sortLabels[position]);

                switch (position) {
                    case 0:
                        GroupBuyListActivity.this.sortKey = "";
                        break;
                    case 1:
                        GroupBuyListActivity.this.sortKey = "distance";
                        break;
                    case 2:
                        GroupBuyListActivity.this.sortKey = "review";
                        break;
                    case 3:
                        GroupBuyListActivity.this.sortKey = "hot";
                        break;
                }

                // Reloads from page one with the new order, then closes the popup.
                pulltorefresh.doPullRefreshing(true, 500);

                popupSort.hidePopup();
            }
        });

        nearTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // This only changes which adapter nearList shows. No criteria change until a row
                // in nearList is clicked.
                nearTypeAdapter.setSelectedPosition(position);
                nearTypeAdapter.notifyDataSetChanged();
                if (position == 0) {
                    if (areaAdapter != null) {
                        nearList.setAdapter(areaAdapter);
                    } else {
                        nearList.setAdapter(null);
                    }
                } else if (position == 1) {
                    nearList.setAdapter(distanceAdapter);
                } else if (position == 2) {
                    if (busAreaAdapter != null) {
                        nearList.setAdapter(busAreaAdapter);
                    } else {
                        nearList.setAdapter(null);
                    }
                }
            }
        });

        nearList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked row's meaning depends on the mode chosen in the left list, so the
                // same position indexes a different adapter in each branch.
                int nearType = nearTypeAdapter.getSelectedPosition();
                if (nearType == 0) {
                    // Choosing an area clears distance and business area, so only the area
                    // criterion constrains the next request.
                    GroupBuyListActivity.this.distance = 0;
                    GroupBuyListActivity.this.businessId = "";
                    areaAdapter.setSelectedPosition(position);
                    areaAdapter.notifyDataSetChanged();
                    popupNear.setText(((CategoryArea) areaAdapter.getItem(position)).getEnname());
                    areaId = ((CategoryArea) areaAdapter.getItem(position)).getAreaid();
                    pulltorefresh.doPullRefreshing(true, 500);
                } else if (nearType == 1) {
                    GroupBuyListActivity.this.businessId = "";
                    areaId = "";
                    distanceAdapter.setSelectedPosition(position);
                    distanceAdapter.notifyDataSetChanged();
                    popupNear.setText((String) distanceAdapter.getItem(position));
                    // The label is turned into metres; for example, "5km" becomes 5 * 1000 = 5000.
                    GroupBuyListActivity.this.distance = Integer.parseInt(distanceLabels[position].replaceAll("km", "")) * 1000;//1000是代表多少米
                    pulltorefresh.doPullRefreshing(true, 500);
                } else if (nearType == 2) {
                    // Choosing a business area clears distance and area in the same way the other
                    // two branches clear theirs.
                    GroupBuyListActivity.this.distance = 0;
                    areaId = "";
                    busAreaAdapter.setSelectedPosition(position);
                    busAreaAdapter.notifyDataSetChanged();
                    popupNear.setText(((CategoryBusiArea) busAreaAdapter.getItem(position)).getName());
                    GroupBuyListActivity.this.businessId = ((CategoryBusiArea) busAreaAdapter.getItem(position)).getBusid();
                    pulltorefresh.doPullRefreshing(true, 500);
                }

                // The popup closes after any row click, including one in a mode that matched no
                // branch.
                popupNear.hidePopup();
            }
        });

        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Resets the previously chosen cell to the normal color before the new cell is
                // highlighted.
                if (selectedCategoryView != null) {
                    selectedCategoryView.setTextColor(ResourceUtil.getColor(R.color.colorGray600));
                }

                popupAll.setText(categories.get(position).getName());
                selectedCategoryView = (TextView) view.findViewById(R.id.tv_parent_name);
                selectedCategoryView.setTextColor(ResourceUtil.getColor(R.color.colorPrimaryDark));
                // Picking the prepended entry sets categoryId back to the empty string.
                categoryId = categories.get(position).getCid();
                popupAll.hidePopup();
                pulltorefresh.doPullRefreshing(true, 500);
            }
        });

        pulltorefresh.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // A pull-down resets both flags before loading, so the response replaces the list
                // and paging starts over.
                refreshing = true;
                hasMore = true;
                if (checkNetwork()) {
                    loadGroupBuys();
                } else {
                    // With no network no request is sent, so both refresh states are ended here to
                    // keep the widget from staying in a loading state.
                    pulltorefresh.onPullDownRefreshComplete();
                    pulltorefresh.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Load-more leaves hasMore as it is. The page number is then derived from the
                // number of items already held.
                refreshing = false;
                if (checkNetwork()) {
                    loadGroupBuys();
                } else {
                    pulltorefresh.onPullDownRefreshComplete();
                    pulltorefresh.onPullUpRefreshComplete();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.button_reset:
                // Reset empties the criteria and unchecks every filter control but does not
                // reload. Unchecking a checked box fires its listener, which puts an empty value
                // back for that filter type.
                filterParams.clear();
                clearFilterSelections(filterContainer);
                break;
            case R.id.button_confirm:
                // Confirm applies the filter choices by closing the popup and reloading page one.
                popupFilter.hidePopup();
                pulltorefresh.doPullRefreshing(true, 500);
                break;
        }
    }

    /**
     * Builds a request from the session token, the app's stored coordinates and all current
     * criteria, then posts it. On response it merges the decoded rows into groupBuyItems and
     * updates the list widgets.
     */
    final void loadGroupBuys() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionkey", UserSession.getToken(this));
        params.put("lng", AppGl.getInstance().getLongitude() + "");
        params.put("lat", AppGl.getInstance().getLatitude() + "");
        // a refresh starts again from the first page
        params.put("pageindex", (refreshing ? 1 : groupBuyItems.size() / 15 + 1) + "");
        // The page size must match the 15 in the page formula above; for example, with 30 items
        // held, load-more asks for page 30 / 15 + 1 = 3.
        params.put("pagesize", "15");
        params.put("area", areaId);
        params.put("business", businessId);
        params.put("category", categoryId);
        params.put("distance", distance + "");
        params.put("order", sortKey);
        // Filter values are copied last, so a filter type with the same name as a fixed key
        // replaces that key's value.
        if (filterParams.size() > 0) {
            for (Map.Entry<String, String> entry : filterParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        HttpManager.getInstance().post("https://api.example/info/GroupBuyServer.ashx",
                "groupbuy.list", params, new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        parseGroupBuys((String) response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.show(GroupBuyListActivity.this, "服务器或网络异常");
                    }

                    // Expects the decoded text to be a JSON object whose "returns" object carries
                    // pageindex, pagecount and a "rows" array. A response without "returns" leaves
                    // the items and hasMore unchanged.
                    public void parseGroupBuys(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            String decodeString = ResponseDecoder.decode(response);

                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject = parser.parse(decodeString).getAsJsonObject();
                            if (jsonObject.has("returns")) {
                                JsonParser parser1 = new JsonParser();
                                // "returns" is parsed again from its string form to get an object
                                // for reading the page fields and rows.
                                JsonObject jsonGroupBuy = parser1.parse(jsonObject.get("returns").toString()).getAsJsonObject();
                                int pageindex = jsonGroupBuy.get("pageindex").getAsInt();
                                int pagecount = jsonGroupBuy.get("pagecount").getAsInt();
                                Gson gson = new Gson();
                                ArrayList<GroupBuyList> groupBuyLists = gson.fromJson(jsonGroupBuy.get("rows").toString(), new TypeToken<ArrayList<GroupBuyList>>() {
                                }.getType());
                                // A reload replaces the items. A load-more appends only while
                                // hasMore is still true, so rows that arrive after the last page
                                // are dropped.
                                if (groupBuyLists != null) {
                                    if (refreshing) {
                                        groupBuyItems.clear();
                                        groupBuyItems.addAll(groupBuyLists);
                                    } else {
                                        if (hasMore) {
                                            groupBuyItems.addAll(groupBuyLists);
                                        }
                                    }
                                }

                                // hasMore turns false only on an exact match, for example
                                // pageindex 3 with pagecount 3. It stays false until the next
                                // pull-down resets it.
                                if (pageindex == pagecount) {
                                    hasMore = false;
                                }
                            }
                        }
                    }

                    @Override
                    public void onAfter() {
                        if (groupBuyAdapter == null) {
                            groupBuyAdapter = new GroupBuyListAdapter(GroupBuyListActivity.this, groupBuyItems);
                            listView.setAdapter(groupBuyAdapter);
                        } else {
                            groupBuyAdapter.notifyDataSetChanged();
                        }

                        pulltorefresh.onPullDownRefreshComplete();
                        pulltorefresh.onPullUpRefreshComplete();
                        pulltorefresh.setHasMoreData(hasMore);
                        pulltorefresh.setLastUpdatedLabel(TimeFormatter.format(System.currentTimeMillis()));
                        pulltorefresh.setLastUpdateTime(System.currentTimeMillis());

                        // The empty-state layout follows the adapter count, so it also appears
                        // when a reload returns no rows.
                        if (groupBuyAdapter.getCount() == 0) {
                            layoutNull.setVisibility(View.VISIBLE);
                        } else {
                            layoutNull.setVisibility(View.GONE);
                        }
                        super.onAfter();
                    }
                });
    }

    /**
     * Fetches the filter definitions with no parameters. A failed request is ignored, so the
     * filter popup gets no controls.
     */
    private void loadSettings() {
        HashMap<String, String> params = new HashMap<>();
        HttpManager.getInstance().post("https://api.example/info/GroupBuyServer.ashx", "setting.grouplist", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                parseFilters((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            public void parseFilters(String response) {
                if (!TextUtils.isEmpty(response)) {
                    String decodeString = ResponseDecoder.decode(response);

                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = parser.parse(decodeString).getAsJsonObject();
                    if (jsonObject.has("returns")) {
                        Gson gson = new Gson();
                        // Here "returns" is read as an array of filter definitions and each one
                        // becomes a control group.
                        List<GroupBuyFilter> filters = gson.fromJson(jsonObject.get("returns").toString(), new TypeToken<ArrayList<GroupBuyFilter>>() {
                        }.getType());
                        addFilters(filters);
                    }
                }
            }
        });
    }

    /**
     * Adds one control group per definition, chosen by its control type: "checkbox" gives a single
     * checkbox, "select" a single-choice row and "multiselect" a multi-choice row. Any other type
     * is skipped.
     */
    private void addFilters(List<GroupBuyFilter> filters) {
        if (filters != null && filters.size() > 0) {
            for (final GroupBuyFilter filter : filters) {

                if ("checkbox".equals(filter.getControltype())) {
                    addCheckboxFilter(filter);
                }

                if ("select".equals(filter.getControltype())) {
                    addSelectFilter(filter, false);
                }

                if ("multiselect".equals(filter.getControltype())) {
                    addSelectFilter(filter, true);
                }
            }
        }
    }

    /**
     * Inflates a titled flex row with one RadioButton per option, each tagged with its option key.
     * A click writes that key, or the joined keys for multiselect, into filterParams under the
     * filter's type.
     */
    private void addSelectFilter(final GroupBuyFilter filter, boolean isMutiSelect) {
        View selectView = LayoutInflater.from(this).inflate(R.layout.item_filter_mutiselect, null);
        FontCategoryTextView titleView = ButterKnife.findById(selectView, R.id.tv_filter_category);
        FlexboxLayout itemLayout = ButterKnife.findById(selectView, R.id.layout_filter_flex);
        titleView.setText(filter.getTitle());
        ArrayList<GroupBuyFilterItem> filterItems = filter.getOptions();

        // This list is shared by the listeners of every button in the group, so each listener can
        // see its sibling buttons.
        final ArrayList<RadioButton> radioButtonList = new ArrayList<>();
        {
            for (GroupBuyFilterItem filterItem : filterItems) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_filter_flex, itemLayout, false);
                RadioButton radioButton = ButterKnife.findById(view, R.id.tv_label);
                radioButton.setText(filterItem.getValue());
                radioButton.setTag(filterItem.getKey());

                radioButtonList.add(radioButton);

                if (isMutiSelect) {
                    // A multiselect group's value collects the keys of its checked buttons, so a
                    // reset, which unchecks them, clears it too.
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Joins keys with a trailing comma in option order, e.g. keys "a" and
                            // "b" give "a,b,".
                            String result = "";
                            for (RadioButton button : radioButtonList) {
                                if (button.isChecked()) {
                                    result += button.getTag() + ",";
                                }
                            }
                            filterParams.put(filter.getType(), result);
                        }
                    });
                } else {
                    // Single choice is enforced by hand because the buttons sit in a FlexboxLayout
                    // rather than a RadioGroup. The clicked key replaces the group's value.
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkExclusively(view, radioButtonList);
                            filterParams.put(filter.getType(), (String) view.getTag());
                        }
                    });
                }

                // The option view was inflated against itemLayout but not attached, so it is added
                // here explicitly.
                itemLayout.addView(view);
            }
        }

        // The whole group is appended to the filter popup in the order the definitions arrived.
        filterContainer.addView(selectView);
    }

    /**
     * Adds a titled checkbox. Checking it puts the first option's key under the filter's type and
     * unchecking puts an empty string, so the definition needs at least one option.
     */
    private void addCheckboxFilter(final GroupBuyFilter filter) {
        View checkboxView = LayoutInflater.from(this).inflate(R.layout.item_filter_checkbox, null);
        FontCategoryTextView titleView = ButterKnife.findById(checkboxView, R.id.tv_filter_category);
        CheckBox checkBox = ButterKnife.findById(checkboxView, R.id.checkbox_reserve);
        titleView.setText(filter.getTitle());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    filterParams.put(filter.getType(), filter.getOptions().get(0).getKey());
                } else {
                    filterParams.put(filter.getType(), "");
                }
            }
        });
        filterContainer.addView(checkboxView);
    }

    /**
     * Walks each LinearLayout child of the container and unchecks its CheckBox children and the
     * RadioButtons inside its FlexboxLayout children. Controls at any other depth are left as they
     * are.
     */
    private void clearFilterSelections(LinearLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof LinearLayout) {
                LinearLayout layoutChild = (LinearLayout) child;
                for (int j = 0; j < layoutChild.getChildCount(); j++) {
                    View childJ = layoutChild.getChildAt(j);
                    if (childJ instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) childJ;
                        checkBox.setChecked(false);
                    }

                    if (childJ instanceof FlexboxLayout) {
                        FlexboxLayout flexboxLayout = (FlexboxLayout) childJ;
                        for (int k = 0; k < flexboxLayout.getChildCount(); k++) {
                            View childK = flexboxLayout.getChildAt(k);
                            if (childK instanceof RadioButton) {
                                RadioButton radioButton = (RadioButton) childK;
                                radioButton.setChecked(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the clicked button and unchecks every other button in its group, comparing by
     * reference.
     */
    private void checkExclusively(View view, ArrayList<RadioButton> radioButtonList) {
        for (RadioButton rb : radioButtonList) {
            if (view == rb) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
        }
    }

    /**
     * Requests the area list and accepts it only when "result" is "success". A non-empty list gets
     * a new first entry with area id "0" and becomes nearList's adapter, which matches the area
     * mode preselected in initData.
     */
    private void loadAreas() {
        HashMap<String, String> params = new HashMap<>();
        HttpManager.getInstance().post(ApiConfig.INFO_SERVER_URL,
                "info.area.ontario", params, new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        parseAreas((String) response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    public void parseAreas(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            String decodeString = ResponseDecoder.decode(response);

                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject = parser.parse(decodeString).getAsJsonObject();
                            if (jsonObject.has("result") && "success".equals(jsonObject.get("result").getAsString())) {
                                Gson gson = new Gson();
                                List<CategoryArea> areas = gson.fromJson(jsonObject.get("list").toString(), new TypeToken<ArrayList<CategoryArea>>() {
                                }.getType());
                                if (areas != null && areas.size() > 0) {
                                    CategoryArea area = new CategoryArea();
                                    area.setAreaid("0");
                                    area.setEnname("全部地区");
                                    areas.add(0, area);

                                    // Only the first successful list is installed. Any later
                                    // response keeps the existing adapter.
                                    if (areaAdapter == null) {
                                        areaAdapter = new PopupListAdapter<CategoryArea>(GroupBuyListActivity.this, R.layout.list_pop_item, areas, R.drawable.ic_menu_selected, R.drawable.ic_menu_unselected);

                                        nearList.setAdapter(areaAdapter);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Follows the same flow for business areas, but the adapter is not attached to nearList. The
     * mode listener shows it when index 2 is picked.
     */
    private void loadBusAreas() {
        HashMap<String, String> params = new HashMap<>();
        HttpManager.getInstance().post(ApiConfig.INFO_SERVER_URL,
                "info.busarea.list", params, new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        parseBusAreas((String) response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    public void parseBusAreas(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            String decodeString = ResponseDecoder.decode(response);

                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject = parser.parse(decodeString).getAsJsonObject();
                            if (jsonObject.has("result") && "success".equals(jsonObject.get("result").getAsString())) {
                                Gson gson = new Gson();
                                List<CategoryBusiArea> areas = gson.fromJson(jsonObject.get("list").toString(), new TypeToken<ArrayList<CategoryBusiArea>>() {
                                }.getType());
                                if (areas != null && areas.size() > 0) {
                                    CategoryBusiArea area = new CategoryBusiArea();
                                    // The prepended entry sets only an area id and a name, leaving
                                    // its business id unset.
                                    area.setAreaid("0");
                                    area.setName("全部商圈");

                                    areas.add(0, area);
                                    {
                                        if (busAreaAdapter == null) {
                                            busAreaAdapter = new PopupListAdapter<CategoryBusiArea>(GroupBuyListActivity.this, R.layout.list_pop_item, areas, R.drawable.ic_menu_selected, R.drawable.ic_menu_unselected);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Closes the category store opened in onCreate before the base class finishes tearing
        // down.
        categoryStore.close();
        super.onDestroy();
    }
}
