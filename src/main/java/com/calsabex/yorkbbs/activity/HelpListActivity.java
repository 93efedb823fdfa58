/*
 * Shows a pull-to-refresh list of help posts for the category passed in the intent under
 * "category", optionally narrowed by a search key. onCreate reads the category and key, initViews
 * builds the list with a HelpListAdapter over eventList, and an automatic pull refresh starts the
 * first load. Pull down resets page to 1, and pull up moves to the next page; each starts an
 * ItemListTask with "info.item.list", and isRefreshing records which kind of load is under way.
 * Tapping a row opens its detail page, while tapping the row just after the items opens the post
 * editor, or the login screen when no user is logged in.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.HelpListAdapter;
import com.calsabex.yorkbbs.bean.EventListItem;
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

import java.util.ArrayList;

public class HelpListActivity extends Activity implements OnClickListener, ScrollStateCallBack{
	private CategoryDao localDataManager;

	private ImageView backButton, searchButton, addButton;

	private TextView titleView; //标题
	private String parentId ;

	private int selectedIndex = -1;

	PullToRefreshListView pullRefreshList;
	ListView listView;
	HelpListAdapter adapter;
	ParentCategory category;
	View headerView;

	String searchKey;
	String cid;
	/**
	 * Current page number: reset to 1 on pull down, raised by one on pull up, and lowered again
	 * when the network check fails.
	 */
	int page = 1;
	/**
	 * True for a pull-down load of the first page and false for a pull-up load of a later page.
	 */
	boolean isRefreshing = true;
	/**
	 * Handed to HelpListAdapter in initViews; the click handler also uses its size to find the row
	 * just after the last item.
	 */
	ArrayList<EventListItem> eventList = new ArrayList<EventListItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_list);
		//压入任务栈
		AppGl.getInstance().addActivity(this);

		localDataManager = CategoryDao.getInstance(HelpListActivity.this);

		// The category extra is required, because getParentId is called on it at once and a
		// missing extra would throw a NullPointerException.
		category = (ParentCategory)this.getIntent().getSerializableExtra("category");
		parentId = category.getParentId();
		cid = category.getCid();

		searchKey = getIntent().getStringExtra("skey");

		// A null key, an empty key and the literal text "null" all become "", so searchKey is
		// never null after onCreate.
		if(TextUtils.isEmpty(searchKey)){
			searchKey = "";
		} else if(searchKey.equals("null")){
			searchKey = "";
		}

		initViews();

		// Starts the first load; it must come after initViews, which is where pullRefreshList is
		// assigned and the refresh listener is set.
		pullRefreshList.doPullRefreshing(true, 500);
	}

	private void initViews() {
		headerView = getLayoutInflater().inflate(R.layout.item_header_help_activity, null);

		titleView = (TextView) findViewById(R.id.topic_textview);
		titleView.setText(category.getName());

		backButton = (ImageView) findViewById(R.id.back_imageview);
		backButton.setOnClickListener(this);		
		
		searchButton = (ImageView) findViewById(R.id.search_imageview);
		searchButton.setOnClickListener(this);
		
		addButton = (ImageView) findViewById(R.id.add_imageview);
		addButton.setOnClickListener(this);

		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pullRefreshList);
		pullRefreshList.setPullRefreshEnabled(true);
		pullRefreshList.setPullLoadEnabled(false);
		pullRefreshList.setScrollLoadEnabled(true);
		// Scroll states are delivered to onScrollStateChanged below, which ignores them.
		pullRefreshList.setListViewScrollStateCallBack(this);

		listView = pullRefreshList.getRefreshableView();
		adapter = new HelpListAdapter(this, eventList);
		listView.setAdapter(adapter);

		initListeners();
	}

	private void initListeners() {
		pullRefreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshing = true;

				page = 1;

				// With no network the refresh is marked complete and reset right away, so the list
				// does not stay in its loading state.
				if(checkNetwork()){
					listView.removeFooterView(headerView);

					new ItemListTask(HelpListActivity.this).execute("info.item.list");

					listView.invalidate();
				}else{
					pullRefreshList.onPullDownRefreshComplete();
					pullRefreshList.reset();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshing = false;
				// The page is raised before the request; with no network it is lowered again, so
				// page 2 goes to 3 and back to 2 and the next attempt asks for page 3 again.
				page += 1;

				if(checkNetwork())
					new ItemListTask(HelpListActivity.this).execute("info.item.list");
				else{
					page -= 1;
					pullRefreshList.onPullUpRefreshComplete();
					pullRefreshList.reset();
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// With three items, position 4 is the row after them; a tap there opens the editor
				// when a token exists, and otherwise the login screen.
				if(position == eventList.size() + 1) {
					if (TextUtils.isEmpty(UserSession.getToken(HelpListActivity.this))) {
						Intent _Intent = new Intent(HelpListActivity.this, LoginActivity.class);
						HelpListActivity.this.startActivity(_Intent);
					} else {
						Intent _Intent = new Intent(HelpListActivity.this, HelpEditActivity.class);
						_Intent.putExtra("category", category);
						HelpListActivity.this.startActivity(_Intent);
					}
				} else{
					EventListItem model = (EventListItem) parent.getItemAtPosition(position);

					Intent _Intent = new Intent(HelpListActivity.this, HelpDetailActivity.class);
					_Intent.putExtra("category", category);
					_Intent.putExtra("itemid", model.getItemid());
					// Request code 1 lets onActivityResult close this screen when the detail page
					// returns RESULT_OK.
					HelpListActivity.this.startActivityForResult(_Intent, 1);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){

		case R.id.back_imageview:
			finish();
			break;

		case R.id.search_imageview:
			Intent _Intent = new Intent(HelpListActivity.this, YPSearchActivity.class);
			// Request code 0 marks a search, and the result comes back through onActivityResult.
			startActivityForResult(_Intent, 0);
			break;

			case R.id.add_imageview://发帖
				if (TextUtils.isEmpty(UserSession.getToken(HelpListActivity.this))) {
					startActivity(new Intent(HelpListActivity.this, LoginActivity.class));
				} else {
					// This reuses the _Intent variable declared in the search case, since all
					// cases of a Java switch share one scope.
					_Intent = new Intent(HelpListActivity.this, HelpEditActivity.class);
					_Intent.putExtra("category", category);
					startActivity(_Intent);
				}
				break;
				
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored for both request codes.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){

			case 0://搜索

				// The key returned by the search replaces the current one, and a new first-page
				// load starts with it.
				searchKey = data.getStringExtra("skey");
				pullRefreshList.doPullRefreshing(true, 500);

				break;

			case 1://详情页面请求

				// Sends the broadcast before finishing this screen.
				sendBroadcast(new Intent("com.calsabex.yorkbbs.goto.bbs"));
				finish();

				break;

			}
		}
	}


	/**
	 * Returns true when a network is available; otherwise it shows the no-network toast and
	 * returns false, and the callers then stop their loading state.
	 */
	protected boolean checkNetwork(){
		boolean networkok = false;

		if(NetworkUtil.isNetworkAvailable(this)){
			networkok = true;
		}else{
			ToastUtil.show(this, ResourceUtil.getString(R.string.no_network));
		}
		return networkok;
	}

	@Override
	public void onScrollStateChanged(int scrollState) {
	}
}
