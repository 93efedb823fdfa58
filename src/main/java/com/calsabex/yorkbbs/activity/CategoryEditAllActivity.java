/*
 * Shows the parent categories in a pull-down list and opens the editing screen for the one tapped.
 * initViews configures the list for pull-down refresh, binds the listeners and then requests a
 * first refresh. Each pull sets page and isRefresh and starts LoadParentCategoriesTask when the
 * network is available. Otherwise the refresh indicator is closed right away and hasNetwork shows
 * a toast.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.CategoryAdapter;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;

public class CategoryEditAllActivity extends Activity implements
        View.OnClickListener, ScrollStateCallBack {

    private ImageView backButton;

    PullToRefreshListView refreshView;
    ListView listView;
    /**
     * Page number for the next load: set to 1 by a pull-down and advanced by one on a pull-up.
     */
    int page;
    /**
     * Not assigned in this class; the item click reads it by list position, so its order has to
     * match the rows shown.
     */
    ArrayList<ParentCategory> categories;
    CategoryAdapter adapter;
    /**
     * true for a pull-down and false for a pull-up, set before each task starts.
     */
    boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_edit_all);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.ea_iv_back);
        backButton.setOnClickListener(this);
        refreshView = (PullToRefreshListView) findViewById(R.id.ea_lv_list);
        refreshView.setPullRefreshEnabled(true);
        // Only pull-down refreshing is enabled here, although a pull-up handler is still bound
        // below.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setListViewScrollStateCallBack(this);
        listView = refreshView.getRefreshableView();
        bindListeners();
        // bindListeners runs before this line, so the refresh listener is already in place when
        // the first refresh is requested.
        refreshView.doPullRefreshing(true, 500L);

    }

    private void bindListeners() {
        refreshView
                .setOnRefreshListener(new OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isRefresh = true;
                        page = 1;
                        if (hasNetwork()) {
                            new LoadParentCategoriesTask(CategoryEditAllActivity.this)
                                    .execute();
                            listView.invalidate();
                        } else {
                            // Offline, the refresh indicator is completed and reset at once;
                            // hasNetwork has already shown the toast.
                            CategoryEditAllActivity.this.refreshView.onPullDownRefreshComplete();
                            CategoryEditAllActivity.this.refreshView.reset();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isRefresh = false;
                        // page is advanced before the task starts and rolled back if the network
                        // check fails, so a failed pull leaves it unchanged: for example, page 3
                        // becomes 4, then goes back to 3 when offline.
                        page = page + 1;
                        if (hasNetwork()) {
                            new LoadParentCategoriesTask(CategoryEditAllActivity.this)
                                    .execute();
                        } else {
                            page = page - 1;
                            CategoryEditAllActivity.this.refreshView.onPullDownRefreshComplete();
                            CategoryEditAllActivity.this.refreshView.reset();
                        }
                    }
                });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent i = new Intent();

                // Cid 999 opens SecondEditItemActivity with no extras; every other row passes the
                // tapped ParentCategory under category.
                if (categories.get(position).getCid().equals("999")) {
                    i.setClass(CategoryEditAllActivity.this,
                            SecondEditItemActivity.class);
                    startActivity(i);
                } else {
                    i.setClass(CategoryEditAllActivity.this,CategoryEditItemActivity.class);
                    i.putExtra("category", categories.get(position));
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(int scrollY) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ea_iv_back:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Returns the network state and, when offline, shows the no-network toast itself, so callers
     * only need to stop.
     */
    protected boolean hasNetwork() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            return true;
        } else {
            ToastUtil
                    .show(this, ResourceUtil.getString(R.string.take_out_error_no_network));
            return false;
        }
    }
}
