/*
 * Lists the items of one category in a pull-to-refresh grid, taking the category from the
 * "category" intent extra that FavorTopicActivity fills in. Pull-down resets pageIndex to 1 and
 * pull-up advances it, and each pull starts DiscountListTask with the "info.item.list" method
 * name. discountItems is the backing list of the DiscountListAdapter. Tapping a cell starts
 * FlyerDetailTask for that item's id. A result with request code 1 and RESULT_OK broadcasts a
 * go-to-bbs action and closes the screen.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.DiscountListAdapter;
import com.calsabex.yorkbbs.bean.DiscountListItem;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshGridView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.widget.GridViewWithHeaderAndFooter;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;

public class FlyerListActivity extends Activity implements View.OnClickListener, ScrollStateCallBack {
    private ImageView backButton;
    PullToRefreshGridView pullRefreshGridView;
    GridView gridView;
    DiscountListAdapter discountAdapter;
    private ParentCategory parentCategory;
    private CategoryDao categoryManager;
    /**
     * Copied from the category extra in onCreate, before initViews runs.
     */
    private String parentId;
    String cid;
    String subtitle;
    private TextView titleView;
    LoadingDialog loadingDialog;
    boolean isRefresh = true;
    int pageIndex = 1;
    /**
     * Backing list of DiscountListAdapter, shared with the grid from initViews onward.
     */
    ArrayList<DiscountListItem> discountItems = new ArrayList<DiscountListItem>();
    ArrayList<String> itemIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flyer_list);
        AppGl.getInstance().addActivity(FlyerListActivity.this);

        categoryManager = CategoryDao.getInstance(this);
        // The "category" extra must be present: its parentId, cid and name fill the fields and the
        // header title.
        parentCategory = (ParentCategory) getIntent().getSerializableExtra("category");
        parentId = parentCategory.getParentId();
        cid = parentCategory.getCid();

        initViews();
        // The first load is triggered only after initViews has attached the refresh listener.
        pullRefreshGridView.doPullRefreshing(true, 500);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.flyer_list_back_button);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.flyer_list_header_title);
        titleView.setText(parentCategory.getName());

        pullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
        // Pull-down reloads, the pull-up footer is off, and further pages load on scrolling to the
        // end.
        pullRefreshGridView.setPullRefreshEnabled(true);
        pullRefreshGridView.setPullLoadEnabled(false);
        pullRefreshGridView.setScrollLoadEnabled(true);
        pullRefreshGridView.setListViewScrollStateCallBack(this);
        gridView = (GridView) pullRefreshGridView.getRefreshableView();
        discountAdapter = new DiscountListAdapter(discountItems, this);
        gridView.setAdapter(discountAdapter);
        initListeners();

    }

    private void initListeners() {
        pullRefreshGridView.setOnRefreshListener(new OnRefreshListener<GridViewWithHeaderAndFooter>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                isRefresh = true;
                pageIndex = 1;
                if (checkNetwork()) {
                    new DiscountListTask(FlyerListActivity.this).execute("info.item.list");
                    gridView.invalidate();
                } else {
                    pullRefreshGridView.onPullDownRefreshComplete();
                    pullRefreshGridView.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                isRefresh = false;
                // Advanced before the network check and decremented on failure; for example, page
                // 2 becomes 3 and returns to 2.
                pageIndex++;
                if (checkNetwork()) {
                    new DiscountListTask(FlyerListActivity.this).execute("info.item.list");
                } else {
                    pageIndex--;
                    pullRefreshGridView.onPullDownRefreshComplete();
                    pullRefreshGridView.onPullUpRefreshComplete();
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell's item is taken from the grid through getItemAtPosition and cast
                // to DiscountListItem.
                DiscountListItem discountItem = (DiscountListItem) parent.getItemAtPosition(position);
                new FlyerDetailTask(FlyerListActivity.this).execute(discountItem.getItemid());
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.flyer_list_back_button: {
                finish();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; any other result is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    // Sends the goto.bbs action and then finishes, so this list is not left on the
                    // back stack.
                    sendBroadcast(new Intent("com.calsabex.yorkbbs.goto.bbs"));
                    finish();
                    break;
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
    }
    /**
     * Returns whether a connection is available, and shows the no-connectivity toast when it is
     * not.
     */
    protected boolean checkNetwork() {
        boolean hasNetwork = false;
        if (NetworkUtil.isNetworkAvailable(this)) {
            hasNetwork = true;
        } else {
            ToastUtil.show(this, ResourceUtil.getString(R.string.error_no_connectivity));
        }
        return hasNetwork;
    }


}
