/*
 * Shows the user's contacts in a pull-to-refresh list with a checkbox on each row, and returns the
 * checked names to the caller. A refresh is requested once at launch. A pull-down or pull-up
 * refresh checks the network and then hands the load to LoadAtUsersTask. The users and
 * checkedStates fields are read by list position, both by the row-click listener and by the
 * confirm button. The confirm button turns each checked position into an "@name " string and sends
 * the strings back under the "atname" extra with RESULT_OK.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.AtUserAdapter;
import com.calsabex.yorkbbs.bean.AtUserList;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表
 * 
 */
public class AtUserActivity extends Activity implements OnClickListener,
		ScrollStateCallBack {

	private ImageView backButton;
	private TextView confirmButton;
	
	PullToRefreshListView refreshListView;
	ListView listView;

	// 数据
	ArrayList<AtUserList> users;

	AtUserAdapter adapter;
	/**
	 * Holds one entry per row, indexed by list position. A row click stores the new checkbox state
	 * here, and the confirm button reads it.
	 */
	List<Boolean> checkedStates;
	
	/**
	 * Set true by a pull-down and false by a pull-up, just before a load task is started.
	 * isFirstPage is set true only on a pull-down.
	 */
	boolean isRefresh = true;
	boolean isFirstPage = true;
	
	private List<Integer> selectedPositions = new ArrayList<Integer>();
	private List<String> pendingNames = new ArrayList<String>();
	private ArrayList<String> atNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_users);
		AppGl.getInstance().addActivity(this);

		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		confirmButton = (TextView) findViewById(R.id.right_text);
		confirmButton.setOnClickListener(this);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.user_listview);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setListViewScrollStateCallBack(this);
		listView = refreshListView.getRefreshableView();

		bindListeners();
		
		// bindListeners runs before this call, so the refresh listener is already in place when
		// the first refresh starts.
		refreshListView.doPullRefreshing(true, 500);
	}

	/**
	 * 事件
	 */
	private void bindListeners() {	
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            	isRefresh = true;
                isFirstPage = true;
                // With no network the pull is ended and the view reset, and no load task is
                // started. checkNetwork has already shown the message.
                if(!checkNetwork()) {
    	        	refreshListView.onPullDownRefreshComplete();
    	        	refreshListView.reset();
    	        	return;
    	        }
                new LoadAtUsersTask(AtUserActivity.this).execute("yorkbbs.user.atcontact");
        		listView.invalidate();
            }
            
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            	isRefresh = false;
                if(!checkNetwork()) {
    	        	refreshListView.onPullDownRefreshComplete();
    	        	refreshListView.reset();
    	        	return;
    	        }
            	new LoadAtUsersTask(AtUserActivity.this).execute("yorkbbs.user.atcontact");
            }
            
        });
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
				if (cb.isChecked() == true) {
					cb.setChecked(false);
					checkedStates.set(position, cb.isChecked());
					cb.setChecked(checkedStates.get(position));
				} else {
					cb.setChecked(true);
					checkedStates.set(position, cb.isChecked());
					cb.setChecked(checkedStates.get(position));
				}
			}
		});
	}

	/**
	 * 事件响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_text:
			// With no state list, or an empty one, the screen closes without setting a result.
			if(checkedStates==null||checkedStates.size()<=0){
				finish();
			}else {
				selectedPositions.clear();
				for (int i = 0; i < checkedStates.size(); i++) {
					if (checkedStates.get(i) == true) {
						selectedPositions.add(i);
					}
				}

				// Each selected index becomes "@" plus the user name plus a trailing space.
				// Picking rows 0 and 2 named A and C gives "@A " and "@C ".
				for (int i = 0; i < selectedPositions.size(); i++) {
					if (selectedPositions.get(i) != null) {
						pendingNames.add("@" + users.get(selectedPositions.get(i)).getUname() + " ");
					}
				}

				atNames.addAll(pendingNames);
				
				// If no row is checked, a toast is shown and the screen stays open.
				if (selectedPositions.size() == 0) {
					Toast.makeText(getApplicationContext(), "未选中任何好友",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.putStringArrayListExtra("atname", atNames);
					setResult(RESULT_OK, intent);
					finish();
				}
			}			
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onScrollStateChanged(int scrollState) {
	}
	
	protected boolean checkNetwork() {
		boolean netActive =  true;
		if(!NetworkUtil.isNetworkAvailable(AtUserActivity.this)){  
    		netActive = false;
    		ToastUtil.show(AtUserActivity.this, ResourceUtil.getString(R.string.net_work_notcon));
    	}
    	return netActive;
	}

}
