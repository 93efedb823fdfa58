/*
 * Lists a user's own posts or their comments, chosen with two radio buttons, in a pull-to-refresh
 * list, and opens the matching detail screen when an entry is tapped. The user id comes from the
 * "uid" intent extra, and a first pull-down refresh runs at the end of initViews. Both refresh
 * directions set pageIndex and isRefresh, choose the server method from the radio state and start
 * LoadUserCategoryListTask. Switching the radio clears the list and reloads it. A tap looks up the
 * entry's category in the local CategoryDao cache, then routes by parent id and, under parent 1,
 * by cid.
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
import com.calsabex.yorkbbs.adapter.MyCategoryAdapter;
import com.calsabex.yorkbbs.bean.CategoryFavor;
import com.calsabex.yorkbbs.bean.MyCategory;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.db.FavorDatabase;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**个人帖子页面及评论页面
 */
public class UserCategoryActivity extends Activity implements View.OnClickListener, ScrollStateCallBack{
    private ImageView backButton;
    private RadioButton commentsRadio;
    RadioButton myItemsRadio;
	PullToRefreshListView refreshListView;
	private ListView contentList;
	String userId;
	/**
	 * True for a pull-down from page one and false for a pull-up to the next page; both refresh
	 * handlers set it before starting a load.
	 */
	boolean isRefresh = true;
	boolean isLoading = false;
	int pageIndex = 1;
	ParentCategory category;
	CategoryDao cacheManager;
	private FavorDatabase userCacheManager;
	MyCategoryAdapter categoryAdapter;
	/**
	 * Shared with categoryAdapter, so the screen shows whatever this list holds after
	 * notifyDataSetChanged.
	 */
	List<MyCategory> categories = new ArrayList<MyCategory>();
	private ArrayList<CategoryFavor> favorites = new ArrayList<CategoryFavor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_category);
		userId = getIntent().getStringExtra("uid");
		cacheManager = CategoryDao.getInstance(this);
		userCacheManager = FavorDatabase.getInstance(this);
		initViews();
	}
	
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		myItemsRadio = (RadioButton) findViewById(R.id.my_item);
		myItemsRadio.setOnClickListener(this);
		commentsRadio = (RadioButton) findViewById(R.id.comments);
		commentsRadio.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.list_user_category);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setListViewScrollStateCallBack(this);
        contentList = refreshListView.getRefreshableView();
        
		categoryAdapter = new MyCategoryAdapter(this, categories);
		contentList.setAdapter(categoryAdapter);
		
		bindListeners();
		// Runs after bindListeners, so the refresh listener is already in place for this first
		// load.
		refreshListView.doPullRefreshing(true, 500);
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.my_item:
            // Both radio buttons empty the list at once and reload it. Which list gets fetched is
            // decided later by myItemsRadio.isChecked() in the refresh listener, so both cases
            // need the same steps.
            categories.clear();
            categoryAdapter.notifyDataSetChanged();
            refreshListView.doPullRefreshing(true, 500);
            break;
        case R.id.comments:
            categories.clear();
            categoryAdapter.notifyDataSetChanged();
            refreshListView.doPullRefreshing(true, 500);
            break;
        }
    }
	
	private void bindListeners() {
        refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                pageIndex = 1;
                if (checkNetwork()) {
                    // The checked radio picks the server method: the user's own items when
                    // myItemsRadio is checked, otherwise item comments.
                    if (myItemsRadio.isChecked()) {
                        new LoadUserCategoryListTask(UserCategoryActivity.this).execute("info.usercenter.itemlist");
                    } else {
                        new LoadUserCategoryListTask(UserCategoryActivity.this).execute("info.usercenter.itemcommentlist");
                    }
                } else {
                    // When offline, both refresh states are ended so the list is not left
                    // refreshing.
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                // The page number is increased before the network check and put back when
                // offline.
                pageIndex++;
                if (checkNetwork()) {
                    if (myItemsRadio.isChecked()) {
                        new LoadUserCategoryListTask(UserCategoryActivity.this).execute("info.usercenter.itemlist");
                    } else {
                        new LoadUserCategoryListTask(UserCategoryActivity.this).execute("info.usercenter.itemcommentlist");
                    }
                } else {
                    // Undoes the increment: an offline pull-up from page 2 leaves pageIndex at 2.
                    pageIndex--;
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                }
            }
        });
        
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent();
                MyCategory itemData = (MyCategory) parent.getItemAtPosition(position);
                // The category comes from the local cache by cid. A cid missing from the cache
                // leaves category null, and then nothing is opened.
                category = cacheManager.getCategory(itemData.getCid()+"");
                intent.putExtra("category", category);
                intent.putExtra("itemid", itemData.getItemid()+"");
                if (category == null) {
                    return;
                }
                // 按父栏目和栏目ID打开对应的详情页
                switch (Integer.parseInt(category.getParentId())) {
                case 1:
                    switch (Integer.parseInt(category.getCid())) {
                    case 10:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        intent.setClass(UserCategoryActivity.this, EventDetailActivity.class);
                        startActivity(intent);
                        break;
                    case 11:
                        intent.setClass(UserCategoryActivity.this, DiscountDetailActivity.class);
                        startActivity(intent);
                        break;
                    case 12:
                    case 13:
                        intent.setClass(UserCategoryActivity.this, FlyerListActivity.class);
                        startActivity(intent);
                        break;
                    case 18:
                        intent.setClass(UserCategoryActivity.this, TravelDetailActivity.class);
                        startActivity(intent);
                        break;
                    case 19:
                        intent.setClass(UserCategoryActivity.this, RideDetailActivity.class);
                        startActivity(intent); 
                        break;
                    case 20:
                        intent.setClass(UserCategoryActivity.this, ReturnDetailActivity.class);
                        startActivity(intent);
                        break;
                    case 21:
                        intent.setClass(UserCategoryActivity.this, RentalDetailActivity.class);
                        startActivity(intent);
                        break;
                    case 22:
                        intent.setClass(UserCategoryActivity.this, DatingDetailActivity.class);
                        startActivity(intent);
                        break;
                    case 23:
                    case 31:
                        intent.setClass(UserCategoryActivity.this, HelpDetailActivity.class);
                        startActivity(intent);
                        break;
                    case 24:
                        intent.setClass(UserCategoryActivity.this, YPDetailActivity.class);
                        startActivity(intent);
                        break;
                    }
                    break;
                case 2:
                    // Parent 2 always opens YPDetailActivity; for cid "38" the "from" extra is set
                    // to "church" first.
                    if (category.getCid().equals("38")) {
                        intent.putExtra("from", "church");
                        intent.setClass(UserCategoryActivity.this, YPDetailActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(UserCategoryActivity.this, YPDetailActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                // Parents 3 to 7 and 126, 130, 131 and 132 all open YPDetailActivity. Any parent
                // id not listed in this switch leaves the tap with no effect.
                case 126:
                case 130:
                case 131:
                case 132:
                    intent.setClass(UserCategoryActivity.this, YPDetailActivity.class);
                    startActivity(intent);
                    break;
                case 8:
                case 9:
                    intent.setClass(UserCategoryActivity.this, CateringDetailActivity.class);
                    startActivity(intent);
                    break;
                }
            }
        });
	}

	@Override
	public void onScrollStateChanged(int position) {
	}
	
	/**
     * 检查网络并提示
     */
    protected boolean checkNetwork() {
        // Returns true when a network is available. Otherwise it shows the network-unavailable
        // toast and returns false, and the refresh handlers then end both refresh states.
        if (NetworkUtil.isNetworkAvailable(this)) {
            return true;
        } else {
            ToastUtil.show(this, ResourceUtil.getString(R.string.message_network_unavailable));
        }
        return false;
    }
}
