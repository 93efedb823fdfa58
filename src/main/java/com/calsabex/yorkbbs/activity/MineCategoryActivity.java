/*
 * Lists the user's own category posts, their comments, or locally saved favorites in one
 * pull-to-refresh list, chosen by three radio buttons. The mine and comment tabs share the items
 * list and a MyCategoryAdapter. They load page by page through LoadCategoryListTask, and the
 * checked radio picks which API method is requested. The favorites tab reads FavorDatabase
 * directly and turns pulling off. A click on a row looks up its category through CategoryDao and
 * picks a detail screen from the parent id and the category id.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.CategoryFavorAdapter;
import com.calsabex.yorkbbs.adapter.MyCategoryAdapter;
import com.calsabex.yorkbbs.bean.CategoryFavor;
import com.calsabex.yorkbbs.bean.MyCategory;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.db.FavorDatabase;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的分类信息列表
 */
public class MineCategoryActivity extends Activity implements
        View.OnClickListener, ScrollStateCallBack {

    PullToRefreshListView pullListView;
    ListView listView;

    private ImageView backButton;
    RadioButton mineRadio;
    private RadioButton commentRadio;
    RadioButton favorRadio;

    /**
     * Set on every row click from a CategoryDao lookup; when it is null the click does nothing.
     */
    ParentCategory selectedCategory;

    CategoryDao categoryDatabase;
    private FavorDatabase favorDatabase;
    /**
     * Rebuilt on each switch to the mine or comment tab, always over the same items list.
     */
    MyCategoryAdapter myCategoryAdapter;
    private CategoryFavorAdapter favorAdapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_category);

        // Both database handles are obtained before initViews, because the favorites tab and the
        // click handler use them.
        categoryDatabase = CategoryDao.getInstance(this);
        favorDatabase = FavorDatabase.getInstance(this);

        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        mineRadio = (RadioButton) findViewById(R.id.mine_radio);
        mineRadio.setOnClickListener(this);
        commentRadio = (RadioButton) findViewById(R.id.comment_radio);
        commentRadio.setOnClickListener(this);
        favorRadio = (RadioButton) findViewById(R.id.favor_radio);
        favorRadio.setOnClickListener(this);

        pullListView = (PullToRefreshListView) findViewById(R.id.pull_list_view);
        // Pull-down refresh is on, pull-up load is off, and loading while scrolling is on; the
        // favorites tab turns all three off.
        pullListView.setPullRefreshEnabled(true);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setListViewScrollStateCallBack(this);
        listView = pullListView.getRefreshableView();
        // items is set by a field initializer, which runs at construction and so before onCreate,
        // so the list is not null here even though it is declared further down.
        myCategoryAdapter = new MyCategoryAdapter(this, items);
        listView.setAdapter(myCategoryAdapter);

        setListeners();
        // Called after setListeners so the refresh listener is attached when this first pull
        // refresh begins.
        pullListView.doPullRefreshing(true, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            // The mine and comment cases are identical; which list is fetched is decided later in
            // the refresh listener by mineRadio.isChecked(). Clearing items drops the rows of the
            // previous tab before the reload.
            case R.id.mine_radio:// 我的发表
                pullListView.setPullRefreshEnabled(true);
                pullListView.setPullLoadEnabled(false);
                pullListView.setScrollLoadEnabled(true);
                items.clear();
                myCategoryAdapter = new MyCategoryAdapter(this, items);
                listView.setAdapter(myCategoryAdapter);
                pullListView.doPullRefreshing(true, 500);
                break;
            case R.id.comment_radio:// 我的评论
                pullListView.setPullRefreshEnabled(true);
                pullListView.setPullLoadEnabled(false);
                pullListView.setScrollLoadEnabled(true);
                items.clear();
                myCategoryAdapter = new MyCategoryAdapter(this, items);
                listView.setAdapter(myCategoryAdapter);
                pullListView.doPullRefreshing(true, 500);
                break;
            case R.id.favor_radio:// 我的收藏
                // Favorites come from the local database, so pulling is disabled, and the list is
                // replaced by getFavors() and shown through its own adapter; items is left as it
                // was.
                pullListView.setPullRefreshEnabled(false);
                pullListView.setPullLoadEnabled(false);
                pullListView.setScrollLoadEnabled(false);
                favors = favorDatabase.getFavors();
                favorAdapter = new CategoryFavorAdapter(this, favors);
                listView.setAdapter(favorAdapter);
                break;
            default:
                break;
        }

    }

    /**
     * Holds the rows shared by the mine and comment tabs.
     */
    List<MyCategory> items = new ArrayList<MyCategory>();
    /**
     * True for a page-1 refresh and false for a load-more; it is set before each task starts.
     */
    boolean refreshing = true;
    boolean loadingMore = false;
    /**
     * The 1-based page being requested; a refresh resets it to 1 and a load-more increments it.
     */
    int page = 1;

    private void setListeners() {
        pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh restarts at page 1 with refreshing set to true. onPullUpToRefresh sets
                // refreshing to false and advances the page.
                refreshing = true;
                page = 1;
                // When offline, both completion calls end whichever pull indicator is active, and
                // the page reset above still stands.
                if (checkNetwork()) {
                    if (mineRadio.isChecked()) {
                        // Any state other than mine checked, including the comment tab, requests
                        // the comment list.
                        new LoadCategoryListTask(MineCategoryActivity.this).execute(new String[]{"info.usercenter.itemlist"});
                    } else {
                        new LoadCategoryListTask(MineCategoryActivity.this).execute(new String[]{"info.usercenter.itemcommentlist"});
                    }
                    listView.invalidate();
                } else {
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = false;
                // The page is advanced only after the network check, so an offline attempt keeps
                // the current page number.
                if (checkNetwork()) {
                    page++;
                    if (mineRadio.isChecked()) {
                        new LoadCategoryListTask(MineCategoryActivity.this).execute(new String[]{"info.usercenter.itemlist"});
                    } else {
                        new LoadCategoryListTask(MineCategoryActivity.this).execute(new String[]{"info.usercenter.itemcommentlist"});
                    }
                } else {
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // On the favorites tab the row is taken from favors by position. The other tabs
                // ask the adapter view for the MyCategory, and cid is turned into a String key by
                // concatenation.
                if (favorRadio.isChecked()) {
                    CategoryFavor bean = favors.get(position);
                    intent.putExtra("itemid", "" + bean.getItemid());
                    selectedCategory = categoryDatabase.getCategory(bean.getCid() + "");
                    intent.putExtra("category", selectedCategory);
                } else {
                    MyCategory bean = (MyCategory) parent.getItemAtPosition(position);
                    selectedCategory = categoryDatabase.getCategory(bean.getCid() + "");
                    intent.putExtra("category", selectedCategory);
                    intent.putExtra("itemid", bean.getItemid() + "");
                }
                // If the cid is not in the local category table, nothing opens.
                if (selectedCategory == null) {
                    return;
                }
                // 按分类打开对应的详情页
                switch (Integer.parseInt(selectedCategory.getParentId())) {
                    case 1:
                        // Only under parent 1 does the cid choose the screen; a cid not listed
                        // here opens nothing.
                        switch (Integer.parseInt(selectedCategory.getCid())) {
                            case 10:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                                intent.setClass(MineCategoryActivity.this, EventDetailActivity.class);
                                startActivity(intent);
                                break;
                            case 11:
                                intent.setClass(MineCategoryActivity.this, DiscountDetailActivity.class);
                                startActivity(intent);
                                break;
                            case 12:
                            case 13:
                                intent.setClass(MineCategoryActivity.this, FlyerListActivity.class);
                                startActivity(intent);
                                break;
                            case 18:
                                intent.setClass(MineCategoryActivity.this, TravelDetailActivity.class);
                                startActivity(intent);
                                break;
                            case 19:
                                intent.setClass(MineCategoryActivity.this, RideDetailActivity.class);
                                startActivity(intent);
                                break;
                            case 20:
                                intent.setClass(MineCategoryActivity.this, ReturnDetailActivity.class);
                                startActivity(intent);
                                break;
                            case 21:
                                intent.setClass(MineCategoryActivity.this, RentalDetailActivity.class);
                                startActivity(intent);
                                break;
                            case 22:
                                intent.setClass(MineCategoryActivity.this, DatingDetailActivity.class);
                                startActivity(intent);
                                break;
                            case 23:
                            case 31:
                                intent.setClass(MineCategoryActivity.this, HelpDetailActivity.class);
                                startActivity(intent);
                                break;
                            case 24:
                                intent.setClass(MineCategoryActivity.this, YPDetailActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        // Both branches open YPDetailActivity; cid "38" only adds the from extra.
                        if (selectedCategory.getCid().equals("38")) {
                            intent.putExtra("from", "church");
                            intent.setClass(MineCategoryActivity.this, YPDetailActivity.class);
                            startActivity(intent);
                        } else {
                            intent.setClass(MineCategoryActivity.this, YPDetailActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 3:
                    // These parent ids all share the YP detail screen, whatever their cid.
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 126:
                    case 130:
                    case 131:
                    case 132:
                        intent.setClass(MineCategoryActivity.this, YPDetailActivity.class);
                        startActivity(intent);
                        break;
                    case 8:
                    case 9:
                        intent.setClass(MineCategoryActivity.this, CateringDetailActivity.class);
                        startActivity(intent);
                        break;
                    // Parent ids not listed open nothing.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Empty until the favorites tab is chosen; a row click on that tab indexes this list.
     */
    ArrayList<CategoryFavor> favors = new ArrayList<CategoryFavor>();

    /**
     * No action is taken; the method exists so this activity can be passed to
     * setListViewScrollStateCallBack.
     */
    @Override
    public void onScrollStateChanged(int scrollState) {
    }

    /**
     * Returns false and shows a no-connection toast when NetworkUtil reports no network, otherwise
     * returns true.
     */
    protected boolean checkNetwork() {
        boolean hasNetwork = true;
        boolean isConnected = NetworkUtil.isNetworkAvailable(this);
        if (!isConnected) {
            ToastUtil.show(this, ResourceUtil.getString(R.string.error_no_connection));
            hasNetwork = false;
        }
        return hasNetwork;
    }

}
