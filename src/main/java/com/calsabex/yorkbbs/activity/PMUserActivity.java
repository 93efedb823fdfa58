/*
 * Lets the user pick private-message recipients from a pull-to-refresh list with a checkbox on
 * each row, then returns their names and ids to the calling screen. Creating the screen wires the
 * list and starts a refresh. The refresh listener runs PMUserLoadTask with this activity and the
 * method string. A row click flips that row's checkbox and stores its state in checkStates by
 * position. The confirm button reads those states back and uses each checked index to look up
 * users, which builds the result.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.PMUserAdapter;
import com.calsabex.yorkbbs.bean.PMUser;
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
 * 私信发送对象选择
 * */
public class PMUserActivity extends Activity implements View.OnClickListener, ScrollStateCallBack {
	
	private ImageView backButton;
	private TextView confirmButton;
	PullToRefreshListView pullRefreshList;
	ListView listView;
	ArrayList<PMUser> users;
	PMUserAdapter adapter;
	
	/**
	 * Set true by a pull-down and false by a pull-up, so the load can tell a full reload from
	 * loading more.
	 */
	boolean refreshing = true;
	/**
	 * Reset to true only on pull-down.
	 */
	boolean firstLoad = true;
	
	private List<Integer> selectedIndexes = new ArrayList<Integer>();
	private List<String> selectedNames = new ArrayList<String>();
	/**
	 * One Boolean per row position, written by the row click and read by confirm; its positions
	 * are also used as indexes into users, so both lists must share length and order.
	 */
	List<Boolean> checkStates;
	
	/**
	 * Declared as ArrayList because they are handed straight to putStringArrayListExtra.
	 */
	private ArrayList<String> atNames = new ArrayList<String>();
	private List<String> selectedIds = new ArrayList<String>();
	private ArrayList<String> toIds = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pm_user);
		AppGl.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.left_menu);
		backButton.setOnClickListener(this);
		confirmButton = (TextView) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullRefreshList.setPullRefreshEnabled(true);
		pullRefreshList.setPullLoadEnabled(false);
		pullRefreshList.setScrollLoadEnabled(true);
		pullRefreshList.setListViewScrollStateCallBack(this);
		listView = pullRefreshList.getRefreshableView();
		bindListeners();
		// Starts the first load through the same refresh listener a manual pull uses, so
		// onPullDownToRefresh runs the load task.
		pullRefreshList.doPullRefreshing(true, 500);
	}

	private void bindListeners() {
		pullRefreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			 @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshing = true;
				firstLoad = true;
				// When offline, checkNetwork has already shown a toast, and the refresh state is
				// closed and reset so the header does not stay in its loading state.
				if(checkNetwork()){
					new PMUserLoadTask(PMUserActivity.this).execute("yorkbbs.user.pm.recent");
					listView.invalidate();
				}else{
					pullRefreshList.onPullDownRefreshComplete();
					pullRefreshList.reset();
				}
			}
			 
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshing = false;
				if(checkNetwork()){
					new PMUserLoadTask(PMUserActivity.this).execute("yorkbbs.user.pm.recent");
				}else{
					// The pull-up failure path closes the refresh through the same calls as the
					// pull-down path.
					pullRefreshList.onPullDownRefreshComplete();
					pullRefreshList.reset();
				}
			}
        });
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The box is toggled first and its new state stored at this position. The stored
				// value is then written back, so the box and checkStates end up equal.
				CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
				if (cb.isChecked()) {
					cb.setChecked(false);
					checkStates.set(position, cb.isChecked());
					cb.setChecked(checkStates.get(position));
				} else {
					cb.setChecked(true);
					checkStates.set(position, cb.isChecked());
					cb.setChecked(checkStates.get(position));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_menu:
				finish();
				break;
			case R.id.btn_confirm:
				// With no states at all, whether null or empty, confirm just closes the screen and
				// sets no result.
				if(null != checkStates && checkStates.size() > 0){
					selectedIndexes.clear();
					for (int i = 0; i < checkStates.size(); i++) {
						if (checkStates.get(i)) {
							selectedIndexes.add(i);
						}
					}
					for (int i = 0; i < selectedIndexes.size(); i++) {
						if (null != selectedIndexes.get(i)) {
							// Each name gets a full-width comma and each id an ASCII comma. For
							// example, checked rows 0 and 2 add users[0] and users[2] as "uid0,"
							// and "uid2,", so the caller receives suffixed strings.
							selectedNames.add(users.get(selectedIndexes.get(i)).getUname() + "，");
							selectedIds.add(users.get(selectedIndexes.get(i)).getUid() + ",");
						}
					}
					
					toIds.addAll(selectedIds);
					atNames.addAll(selectedNames);
					
					// If nothing is checked, a toast is shown and the screen stays open.
					if (selectedIndexes.size() == 0) {
						Toast.makeText(getApplicationContext(), "未选中任何好友", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();
						// The result goes back under the keys "atname" and "toid", with RESULT_OK.
						intent.putStringArrayListExtra("atname", (ArrayList<String>) atNames);
						intent.putStringArrayListExtra("toid", (ArrayList<String>) toIds);
						setResult(RESULT_OK, intent);
						finish();
					}
				}else{
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onScrollStateChanged(int scrollState) {
	}

	/**
	 * Returns NetworkUtil's availability check and shows the common network error toast when it is
	 * false; both refresh paths gate on it.
	 */
	protected boolean checkNetwork() {
		boolean isConnected = true;
		if (NetworkUtil.isNetworkAvailable(PMUserActivity.this)) {
			isConnected = true;
		} else {
			ToastUtil.show(PMUserActivity.this, ResourceUtil.getString(R.string.common_error_network));
			isConnected = false;
		}
		return isConnected;
	}
}
