/*
 * Shows a pull-to-refresh list of comments for one item, whose id and image base URL come from the
 * launching intent. Setup wires the buttons and list, binds an adapter to the comments list, and
 * starts a refresh after a 500 ms delay. Pulling down resets to page 1 and scrolling to the end
 * advances the page. Both paths check the network and then start a CommentListTask with
 * "info.comment.list".
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.CommentListAdapter;
import com.calsabex.yorkbbs.bean.YPMSGItem;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;

/**
 * 餐饮评论
 */
public class CateringCommentListActivity extends Activity implements View.OnClickListener, ScrollStateCallBack {
    PullToRefreshListView refreshListView;
    ListView listView;
    CommentListAdapter adapter;
    private ImageView backButton;
    private TextView commentButton;
    String itemId;
    private String imgBaseUrl;
    /**
     * Starts true so the first automatic load counts as a pull-down refresh; the pull-up handler
     * sets it false.
     */
    boolean refreshing = true;
    /**
     * This same list instance is given to the adapter in initViews.
     */
    ArrayList<YPMSGItem> comments = new ArrayList<YPMSGItem>();
    /**
     * One-based page counter: reset to 1 on pull-down and incremented on pull-up.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catering_comment_list);
        AppGl.getInstance().addActivity(this);
        // getStringExtra returns null if the extra is missing. It must be read before initViews,
        // because initViews starts the first load.
        itemId = getIntent().getStringExtra("itemid");
        imgBaseUrl = getIntent().getStringExtra("imgbaseurl");
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) this.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        commentButton = (TextView) findViewById(R.id.right_text_button);
        commentButton.setOnClickListener(this);
        refreshListView = (PullToRefreshListView) this.findViewById(R.id.list_view);
        refreshListView.setPullRefreshEnabled(true);
        // Dragging up to load is turned off, so the next page is loaded by scrolling to the end of
        // the list instead.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setListViewScrollStateCallBack(this);
        listView = refreshListView.getRefreshableView();
        adapter = new CommentListAdapter(this, comments, imgBaseUrl);
        listView.setAdapter(adapter);
        setListeners();
        // Starts the initial load through the same pull-down path, after a 500 ms delay.
        refreshListView.doPullRefreshing(true, 500L);
    }

    private void setListeners() {
        refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = true;
                page = 1;
                if (checkNetwork()) {
                    new CommentListTask(CateringCommentListActivity.this).execute("info.comment.list");
                    listView.invalidate();
                } else {
                    // When offline, both completion calls reset the header and footer so neither
                    // indicator is left spinning.
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = false;
                page += 1;
                if (checkNetwork()) {
                    new CommentListTask(CateringCommentListActivity.this).execute("info.comment.list");
                } else {
                    // Undoes the increment so a retry asks for the same page; for example, page 2
                    // becomes 3 and then goes back to 2.
                    page -= 1;
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            // Clicks on the right text button land here and do nothing.
            default:
                break;
        }

    }

    /**
     * 检查网络，如果没有提示
     */
    protected boolean checkNetwork() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            return true;
        } else {
            // Shows the fail_net message as a toast before returning false.
            ToastUtil.show(this, ResourceUtil.getString(R.string.fail_net));
            return false;
        }
    }

    /**
     * Required by ScrollStateCallBack; scroll states are ignored.
     */
    @Override
    public void onScrollStateChanged(int state) {
    }
}
