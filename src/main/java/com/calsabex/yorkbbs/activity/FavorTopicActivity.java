/*
 * Shows the user's favorites in one pull-to-refresh swipe list, and two radio buttons switch it
 * between favorite topics and favorite category items. Pulling down resets pageIndex to 1 and
 * pulling up advances it. Each pull starts FavoriteTopicsTask or FavoriteCategoriesTask, depending
 * on which radio is checked. The topics and categoryFavors lists are the shared backing lists of
 * the two adapters. Tapping a row's front view opens a detail screen, while tapping its back view
 * starts a removal task and drops the row locally. Switching radios installs a new adapter over
 * the matching list and starts a refresh.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.CategorySwipeAdapter;
import com.calsabex.yorkbbs.adapter.TopicAdapter;
import com.calsabex.yorkbbs.bean.CategoryFavor;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.bean.Topic;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.task.RemoveCategoryFavorTask;
import com.calsabex.yorkbbs.task.RemoveTopicFavorTask;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.widget.PullToRefreshSwipeListView;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;

import lib.fortysevendeg.swipelistview.SwipeListView;

/**
 * Handles clicks for the back arrow and both radio buttons itself, and receives scroll-state
 * changes from the pull-to-refresh list.
 */
public class FavorTopicActivity extends Activity implements View.OnClickListener, ScrollStateCallBack {
    private ImageView backButton;
    RadioButton topicRadioButton;
    private RadioButton categoryRadioButton;
    PullToRefreshSwipeListView pullRefreshListView;
    SwipeListView listView;
    TopicAdapter topicAdapter;
    CategorySwipeAdapter categoryAdapter;
    String sortKey;

    /**
     * True for a pull-down reload and false for a pull-up page load; it is set, together with
     * pageIndex, before each favorites task is started.
     */
    boolean isRefresh = true;
    /**
     * Backing list of TopicAdapter; swipe deletes remove rows from it in place, so positions from
     * the swipe listener index it directly.
     */
    ArrayList<Topic> topics = new ArrayList<Topic>();
    /**
     * Backing list of CategorySwipeAdapter, indexed by row position in the same way while the
     * category radio is checked.
     */
    ArrayList<CategoryFavor> categoryFavors = new ArrayList<CategoryFavor>();
    /**
     * One-based page counter: reset to 1 on pull-down, incremented on pull-up, and rolled back
     * when there is no network.
     */
    int pageIndex = 1;
    /**
     * Used when a category row is tapped to turn the favorite's cid into a ParentCategory.
     */
    CategoryDao categoryManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favor_topic);
        // Obtained before initViews, because the row click listener installed there reads it.
        categoryManager = CategoryDao.getInstance(this);
        AppGl.getInstance().addActivity(this);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.header_back_button);
        backButton.setOnClickListener(this);
        topicRadioButton = (RadioButton) findViewById(R.id.topic_radio_button);
        topicRadioButton.setOnClickListener(this);
        categoryRadioButton = (RadioButton) findViewById(R.id.category_radio_button);
        categoryRadioButton.setOnClickListener(this);
        pullRefreshListView = (PullToRefreshSwipeListView) findViewById(R.id.pull_refresh_list);
        // Pull-down reloads, the pull-up footer is off, and further pages load on scrolling to the
        // end instead.
        pullRefreshListView.setPullRefreshEnabled(true);
        pullRefreshListView.setPullLoadEnabled(false);
        pullRefreshListView.setScrollLoadEnabled(true);
        pullRefreshListView.setListViewScrollStateCallBack(this);

        listView = (SwipeListView) pullRefreshListView.getRefreshableView();
        // The open width is the screen width less the dp_150 dimension; for example, a 1080 px
        // screen with a 450 px dimension gives 630 px.
        int swipeWidth = ResourceUtil.getScreenWidth() - ResourceUtil.getDimensionPixelSize(R.dimen.dp_150);
        lib.fortysevendeg.swipelistview.SwipeListViewHelper.setOpenWidth(this, listView, swipeWidth);
        // Starts with the topic adapter; category mode installs its own adapter from onClick.
        topicAdapter = new TopicAdapter(this, topics);
        listView.setAdapter(topicAdapter);
        initListeners();
        // Runs after initListeners, so the refresh listener is already attached when the first
        // load is triggered.
        pullRefreshListView.doPullRefreshing(true, 500);
    }

    private void initListeners() {
        pullRefreshListView.setOnRefreshListener(new OnRefreshListener<SwipeListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                isRefresh = true;
                pageIndex = 1;
                // The checked radio decides which method name is passed to the task, and so which
                // kind of favorites is fetched.
                if (checkNetwork()) {
                    if (topicRadioButton.isChecked()) {
                        new FavoriteTopicsTask(FavorTopicActivity.this).execute("yorkbbs.topic.get.favoriteslist");
                    } else {
                        new FavoriteCategoriesTask(FavorTopicActivity.this).execute("info.usercenter.itemfavlist");
                    }
                    listView.invalidate();
                } else {
                    // With no network, both the pull-down and pull-up refresh states are ended, so
                    // the list is not left waiting for a load that never started.
                    pullRefreshListView.onPullDownRefreshComplete();
                    pullRefreshListView.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<SwipeListView> refreshView) {
                isRefresh = false;
                // The page advances before the network check and is decremented back on failure;
                // for example, 3 becomes 4 and returns to 3, so a failed pull-up skips no page.
                pageIndex++;
                if (checkNetwork()) {
                    if (topicRadioButton.isChecked()) {
                        new FavoriteTopicsTask(FavorTopicActivity.this).execute("yorkbbs.topic.get.favoriteslist");
                    } else {
                        new FavoriteCategoriesTask(FavorTopicActivity.this).execute("info.usercenter.itemfavlist");
                    }

                } else {
                    pageIndex--;
                    pullRefreshListView.onPullDownRefreshComplete();
                    pullRefreshListView.onPullUpRefreshComplete();
                }
            }
        });

        listView.setSwipeListViewListener(new lib.fortysevendeg.swipelistview.BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position){
                super.onClickFrontView(position);
                if (topicRadioButton.isChecked()) {
                    Topic topic = topics.get(position);
                    // Records the tid through AppGl.addReadTopic before the detail screen is
                    // opened.
                    AppGl.getInstance().addReadTopic(topic.getTid());
                    Intent intent = new Intent(FavorTopicActivity.this, TopicDetailActivity.class);
                    intent.putExtra("fid", topic.getFid());
                    intent.putExtra("tid", topic.getTid());
                    // A fresh NewForumItem supplies the default forum sent as the "forum" extra.
                    NewForumItem item = new NewForumItem();
                    intent.putExtra("forum", item.getDefaultForum());
                    startActivity(intent);

                } else {
                    CategoryFavor favor = categoryFavors.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("itemid", ""+favor.getItemid());
                    ParentCategory category = categoryManager.getCategory(""+favor.getCid());
                    // A cid missing from the cache leaves category null, and then nothing is
                    // opened. The parent and cid strings are parsed with Integer.parseInt below,
                    // which throws NumberFormatException on non-numeric text.
                    intent.putExtra("category", category);
                    if (category == null) {
                        return;
                    }
                    // open the detail screen that matches the favorite's category
                    switch (Integer.parseInt(category.getParentId())) {
                        // Parent 1 is split further by cid; for example, parent "1" with cid "11"
                        // opens DiscountDetailActivity, while a cid not listed here, such as 25,
                        // starts nothing.
                        case 1: {
                            switch (Integer.parseInt(category.getCid())) {
                                case 10:
                                case 14:
                                case 15:
                                case 16:
                                case 17: {
                                    intent.setClass(FavorTopicActivity.this, EventDetailActivity.class);
                                    startActivity(intent);
                                    break;
                                }
                                case 11: {
                                    intent.setClass(FavorTopicActivity.this, DiscountDetailActivity.class);
                                    startActivity(intent);
                                    break;
                                }
                                case 12:
                                case 13: {
                                    intent.setClass(FavorTopicActivity.this, FlyerListActivity.class);
                                    startActivity(intent);
                                    break;
                                }
                                case 18: {
                                    intent.setClass(FavorTopicActivity.this, TravelDetailActivity.class);
                                    startActivity(intent);
                                    break;
                                }
                                case 19: {
                                    intent.setClass(FavorTopicActivity.this, RideDetailActivity.class);
                                    startActivity(intent);
                                    break;
                                }
                                case 20: {
                                    intent.setClass(FavorTopicActivity.this, ReturnDetailActivity.class);
                                    startActivity(intent);
                                    break;
                                }
                                case 21: {
                                    intent.setClass(FavorTopicActivity.this, RentalDetailActivity.class);
                                    startActivity(intent);
                                    break;
                                }
                                case 22: {
                                    intent.setClass(FavorTopicActivity.this, DatingDetailActivity.class);
                                    startActivity(intent);
                                    break;
                                }
                                case 23:
                                case 31: {
                                    intent.setClass(FavorTopicActivity.this, HelpDetailActivity.class);
                                    startActivity(intent);
                                    break;
                                }
                                case 24: {
                                    intent.setClass(FavorTopicActivity.this, YPDetailActivity.class);
                                    startActivity(intent);
                                    break;
                                }
                            }
                            break;
                        }
                        // Every cid under parent 2 opens YPDetailActivity; only cid "38" adds the
                        // extra from=church.
                        case 2: {
                            if(category.getCid().equals("38")){
                                intent.putExtra("from", "church");
                                intent.setClass(FavorTopicActivity.this, YPDetailActivity.class);
                                startActivity(intent);
                            }else{
                                intent.setClass(FavorTopicActivity.this, YPDetailActivity.class);
                                startActivity(intent);
                            }
                            break;
                        }
                        // These parent ids share YPDetailActivity; a parent id missing from every
                        // case, such as 10, leaves the switch without opening anything.
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 126:
                        case 130:
                        case 131:
                        case 132: {
                            intent.setClass(FavorTopicActivity.this, YPDetailActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case 8:
                        case 9:{
                            intent.setClass(FavorTopicActivity.this, CateringDetailActivity.class);
                            startActivity(intent);
                            break;
                        }

                    }

                }

            }

            @Override
            public void onClickBackView(int position){
                super.onClickBackView(position);
                if (topicRadioButton.isChecked()) {
                    new RemoveTopicFavorTask(FavorTopicActivity.this).execute(topics.get(position).getTid());
                    topics.remove(position);
                    topicAdapter.notifyDataSetChanged();
                    // Closes the swiped row, since the row now at that position holds a different
                    // item.
                    listView.closeOpenedItems();
                } else {
                    // categoryAdapter is only created by the category branch of onClick, so this
                    // path relies on that switch having happened first.
                    new RemoveCategoryFavorTask(FavorTopicActivity.this).execute(""+categoryFavors.get(position).getItemid());
                    categoryFavors.remove(position);
                    categoryAdapter.notifyDataSetChanged();
                    listView.closeOpenedItems();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back_button: {
                finish();
                break;
            }
            case R.id.topic_radio_button: {
                // Rebuilds the adapter over the same topics list, then starts a pull refresh for
                // the topic mode.
                topicAdapter = new TopicAdapter(this, topics);
                listView.setAdapter(topicAdapter);
                pullRefreshListView.doPullRefreshing(true, 500);
                break;
            }
            case R.id.category_radio_button: {
                // Wraps the shared categoryFavors list and triggers a refresh, so the category
                // favorites are fetched for this mode.
                categoryAdapter = new CategorySwipeAdapter(this, categoryFavors);
                listView.setAdapter(categoryAdapter);
                pullRefreshListView.doPullRefreshing(true, 500);
                break;
            }
        }

    }

    @Override
    public void onScrollStateChanged(int state) {
        // Any opened swipe row is closed when the reported state equals 2; other states leave rows
        // as they are.
        if (state == 2) {
            listView.closeOpenedItems();
        }
    }

    /**
     * Returns whether NetworkUtil reports a connection, and shows the no-connectivity toast when
     * it does not, so callers only need to end their refresh state.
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
