/*
 * Shows a paged list of dating posts for one category and routes taps to the detail, login or edit
 * screens. The category, its ids and a search key come from the launching intent. Three popup
 * buttons pick gender, type and sort order, and each choice, like a returned search key, starts a
 * pull-down refresh. Pull-down resets page to 1 and pull-up advances it; both load through
 * DatingListLoadTask and both back out without loading when checkNetwork fails. The items list is
 * shared between the adapter and the tap handler.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.DatingListAdapter;
import com.calsabex.yorkbbs.bean.DatingListItem;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.calsabex.yorkbbs.widget.popupbtn.PopupButton;
import com.calsabex.yorkbbs.widget.popupbtn.PopupTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class DatingListActivity extends Activity implements View.OnClickListener, ScrollStateCallBack {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dating_list);
        AppGl.getInstance().addActivity(this);
        database = CategoryDao.getInstance(this);
        category = (ParentCategory) getIntent().getSerializableExtra("category");
        // category must be present in the intent, since both ids are read from it right away.
        parentId = category.getParentId();
        categoryId = category.getCid();
        searchKey = getIntent().getStringExtra("skey");
        // An absent or empty key and the literal text "null" all become the empty string, so later
        // code sees one form for no search.
        if (TextUtils.isEmpty(searchKey)) {
            searchKey = "";
        } else if (searchKey.equals("null")) {
            searchKey = "";
        }
        initViews();
    }

    /**
     * Inflated from the footer layout; it is removed from the list's footers at the start of each
     * pull-down load.
     */
    View headerView;
    private void initViews() {
        headerView = getLayoutInflater().inflate(R.layout.dating_list_footer, null);
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        searchButton = (ImageView) findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        publishButton = (ImageView) findViewById(R.id.publish_button);
        publishButton.setOnClickListener(this);
        genderButton = (PopupButton) findViewById(R.id.filter_button);
        typeButton = (PopupButton) findViewById(R.id.type_button);
        sortButton = (PopupButton) findViewById(R.id.sort_button);
        sortPopupView = LayoutInflater.from(this).inflate(R.layout.common_popup_layout, null);
        sortListView = (ListView) sortPopupView.findViewById(R.id.list_view);
        typePopupView = LayoutInflater.from(this).inflate(R.layout.common_popup_layout, null);
        typeListView = (ListView) typePopupView.findViewById(R.id.list_view);

        genderPopupView = LayoutInflater.from(this).inflate(R.layout.common_popup_layout, null);
        genderListView = (ListView) genderPopupView.findViewById(R.id.list_view);
        refreshList = (PullToRefreshListView) findViewById(R.id.listView);
        // Pull-down refresh and scroll loading are enabled and pull-up loading disabled; this
        // activity is its own scroll-state callback, whose handler does nothing.
        refreshList.setPullRefreshEnabled(true);
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);
        refreshList.setListViewScrollStateCallBack(this);
        listView = refreshList.getRefreshableView();
        // The adapter is given the items field itself, the same list onItemClick uses to locate
        // the trailing cell.
        adapter = new DatingListAdapter(this, items);
        listView.setAdapter(adapter);
        initPopupAdapters();
        bindListeners();
        // Starts the first load the same way the filters and search do, with 500L as the delay
        // value.
        refreshList.doPullRefreshing(true, 500L);
    }

    private void initPopupAdapters() {
        // Each array position doubles as the index stored in genderIndex, sortIndex or typeIndex
        // when that row is picked.
        genderOptions = new String[] {"全部", "男", "女"};
        genderAdapter = new PopupTextAdapter(this, R.layout.common_popup_item_layout, genderOptions, R.drawable.popup_item_selector, R.drawable.popup_item_text_selector);
        genderListView.setAdapter(genderAdapter);
        sortOptions = new String[] {"综合排序", "人气高低", "最后更新"};
        sortAdapter = new PopupTextAdapter(this, R.layout.common_popup_item_layout, sortOptions, R.drawable.popup_item_selector, R.drawable.popup_item_text_selector);
        sortListView.setAdapter(sortAdapter);
        typeOptions = new String[] {"类别", "交友", "征婚"};
        typeAdapter = new PopupTextAdapter(this, R.layout.common_popup_item_layout, typeOptions, R.drawable.popup_item_selector, R.drawable.popup_item_text_selector);
        typeListView.setAdapter(typeAdapter);
    }
    private void bindListeners() {
        refreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // isRefreshing is true on this path and false on pull-up; page restarts at 1 on
                // every pull-down.
                isRefreshing = true;
                page = 1;
                if (checkNetwork()) {
                    listView.removeFooterView(headerView);
                    DatingListLoadTask task = new DatingListLoadTask(DatingListActivity.this);
                    // The task receives the single string argument "info.item.list".
                    task.execute(new String[]{"info.item.list"});
                    listView.invalidate();

                } else {
                    // Without a network the refresh is completed and reset at once, so the view
                    // leaves its refreshing state without a load.
                    refreshList.onPullDownRefreshComplete();
                    refreshList.reset();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = false;
                // Example: on page 2 a pull-up sets page to 3; if the network check fails it goes
                // back to 2, so the same page is requested next time.
                page++;
                if (checkNetwork()) {
                    DatingListLoadTask task = new DatingListLoadTask(DatingListActivity.this);
                    task.execute(new String[]{"info.item.list"});
                } else {
                    page--;
                    refreshList.onPullDownRefreshComplete();
                    refreshList.reset();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long position) {
                // Position items.size() + 1 is handled as the extra cell after the posts and
                // follows the same login-or-edit route as the publish button; with 10 items that
                // is position 11.
                if (index == (items.size() + 1)) {
                    String token = UserSession.getToken(DatingListActivity.this);
                    if (TextUtils.isEmpty(token)) {
                        Intent intent = new Intent(DatingListActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(DatingListActivity.this, DatingEditActivity.class);
                        intent.putExtra("category", category);
                        startActivity(intent);
                    }
                } else {
                    DatingListItem item = (DatingListItem) adapterView.getItemAtPosition(index);
                    // The age shown in the tapped row is passed on as text, together with the item
                    // id and category.
                    TextView ageText = (TextView) view.findViewById(R.id.age_text);
                    Intent intent = new Intent(DatingListActivity.this, DatingDetailActivity.class);
                    intent.putExtra("category", category);
                    intent.putExtra("itemid", item.getItemid());
                    intent.putExtra("age", ageText.getText().toString());
                    // Request code 1: a RESULT_OK return from the detail screen makes this
                    // activity broadcast and finish.
                    startActivityForResult(intent, 1);
                }
            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Picking a sort row marks it in the adapter, shows its label on the button,
                // stores its position and reloads from page 1 before closing the popup.
                sortAdapter.setSelectedPosition(index);
                sortAdapter.notifyDataSetChanged();
                sortButton.setText(sortOptions[index]);
                sortIndex = index;
                refreshList.doPullRefreshing(true, 500L);
                sortButton.hidePopup();
            }
        });
        // Same steps as the sort popup, applied to gender.
        genderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                genderAdapter.setSelectedPosition(index);
                genderAdapter.notifyDataSetChanged();
                genderButton.setText(genderOptions[index]);
                genderIndex = index;
                refreshList.doPullRefreshing(true, 500L);
                genderButton.hidePopup();
            }
        });
        // Same steps for type, except the popup closes before the refresh is requested.
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                typeAdapter.setSelectedPosition(position);
                typeAdapter.notifyDataSetChanged();
                typeButton.setText(typeOptions[position]);
                typeButton.hidePopup();
                typeIndex = position;
                refreshList.doPullRefreshing(true, 500L);
            }
        });
        sortButton.setPopupView(sortPopupView);
        genderButton.setPopupView(genderPopupView);
        // setSelection(1) only positions the gender list on its second row; the adapter's selected
        // position and genderIndex keep their defaults.
        genderListView.setSelection(1);
        typeButton.setPopupView(typePopupView);
    }

    DatingListAdapter adapter;
    String[] sortOptions, genderOptions, typeOptions;
    PopupTextAdapter sortAdapter, typeAdapter, genderAdapter;
    /**
     * Filter positions, all 0 until a popup row is picked.
     */
    int sortIndex, typeIndex, genderIndex;
    PullToRefreshListView refreshList;
    ListView listView;
    ParentCategory category;
    PopupButton genderButton, typeButton, sortButton;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.search_button:

                Intent intent = new Intent(this, YPSearchActivity.class);
                // Request code 0; a RESULT_OK result supplies a new search key.
                startActivityForResult(intent, 0);
                break;
            case R.id.publish_button:
                // No stored token sends the user to login; otherwise the edit screen opens with
                // this category.
                String token = UserSession.getToken(this);
                if (TextUtils.isEmpty(token)) {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent listIntent = new Intent(this, DatingEditActivity.class);
                    listIntent.putExtra("category", category);
                    startActivity(listIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Required by ScrollStateCallBack; scroll state changes are ignored.
     */
    @Override
    public void onScrollStateChanged(int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The returned key replaces searchKey as given and the list reloads from page
                    // 1.
                    searchKey = data.getStringExtra("skey");
                    refreshList.doPullRefreshing(true, 500L);

                    break;
                case 1:

                    // A successful return from the detail screen sends the goto.bbs broadcast,
                    // then closes this list.
                    sendBroadcast(new Intent("com.calsabex.yorkbbs.goto.bbs"));
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
    String searchKey;
    private String parentId;
    private ImageView backButton, searchButton;
    String categoryId;
    private CategoryDao database;
    private ImageView publishButton;
    /**
     * true after a pull-down, false after a pull-up.
     */
    boolean isRefreshing = true;
    /**
     * Current page number, starting at 1; the pull handlers move it.
     */
    int page = 1;
    List<DatingListItem> items = new ArrayList<>();
    private View sortPopupView, typePopupView, genderPopupView;
    private ListView sortListView, typeListView, genderListView;
    private String defaultText = "";
    /**
     * Returns false and shows the no-network toast when NetworkUtil reports no connection; both
     * pull handlers call it before loading.
     */
    protected boolean checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, ResourceUtil.getString(R.string.toast_check_net));
            return false;
        }
        return true;
    }
}
