/*
 * Lists the accounts saved by LoginUserDao and lets the user switch to one, log out, add one
 * through LoginActivity, or register. Tapping a listed account runs LoginTask with that account's
 * stored name and password. A new login comes back through onActivityResult with request code 1
 * and is appended to the same userList the adapter shows, so the list updates without a reload.
 * The adapter does not exist until there is at least one account, and each place that uses it
 * checks for null first.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.AccountListAdapter;
import com.calsabex.yorkbbs.bean.DBLoginUser;
import com.calsabex.yorkbbs.db.DataManager;
import com.calsabex.yorkbbs.db.LoginUserDao;
import com.calsabex.yorkbbs.util.UserSession;

import java.util.List;

public class AccountActivity extends BaseActivity implements OnClickListener {

	/**
	 * DataManager used on logout to delete the current user's record; onDestroy closes it along
	 * with loginUserDao.
	 */
	DataManager userSessionManager;
	AccountListAdapter accountAdapter;
	private ImageView backButton;
	private ListView accountListView;
	private RelativeLayout loginLayout;
	private RelativeLayout manageLayout;
	private RelativeLayout registerLayout;
	private LoginUserDao loginUserDao;
	private List<DBLoginUser> userList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		AppGl.getInstance().addActivity(this);
		userSessionManager = DataManager.getInstance(this);
		loginUserDao = LoginUserDao.getInstance(this);
		// Views must be found before loadAccounts sets the adapter and before initListeners
		// attaches listeners to them.
		initViews();
		loadAccounts();
		initListeners();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		accountListView = (ListView) findViewById(R.id.account_list);
		loginLayout = (RelativeLayout) findViewById(R.id.account_login);
		manageLayout = (RelativeLayout) findViewById(R.id.account_manage);
		registerLayout = (RelativeLayout) findViewById(R.id.account_register);
	}

	private void initListeners() {
		loginLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		manageLayout.setOnClickListener(this);
		registerLayout.setOnClickListener(this);

		accountListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DBLoginUser user = (DBLoginUser) parent.getItemAtPosition(position);
				// With no network the tap does nothing; isNetworkAvailable is inherited, since
				// this class does not define it.
				if (isNetworkAvailable()) {
					new LoginTask(AccountActivity.this).execute(user.getAccount(), user.getPwd());
				}
			}
		});

	}

	private void loadAccounts() {
		userList = loginUserDao.getLoginUsers();
		// A null or empty result leaves accountAdapter null and the list with no adapter.
		if (userList != null && userList.size() > 0) {
			// 加载账号列表
			accountAdapter = new AccountListAdapter(this, userList);
			accountListView.setAdapter(accountAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.account_manage:
			// 登出
			if (!TextUtils.isEmpty(UserSession.getUserId(AccountActivity.this))) {
				// Logout runs only when a user id is stored: it deletes that user through
				// DataManager, blanks the uid and user name, and broadcasts the getforum action.
				userSessionManager.deleteUser(UserSession.getUserId(AccountActivity.this));
				UserSession.setUid(AccountActivity.this, "");
				UserSession.setUserName(AccountActivity.this, "");
				sendAction("com.calsabex.yorkbbs.user.getforum");
			}
			// 切换列表显示状态
			if (accountAdapter == null)
				break;
			// Each tap flips edit mode, for example from off to on, and notifyDataSetChanged
			// redraws the rows; when there is no adapter, the case ends after the logout step.
			if (accountAdapter.isEditMode()) {
				accountAdapter.setEditMode(false);
			} else {
				accountAdapter.setEditMode(true);
			}
			accountAdapter.notifyDataSetChanged();
			break;
		case R.id.account_login:
			// Request code 1 ties this launch to the case in onActivityResult that adds the
			// returned user.
			startActivityForResult(new Intent(AccountActivity.this, LoginActivity.class), 1);
			break;
		case R.id.account_register:
			startActivity(new Intent(AccountActivity.this, RegistActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 登录回调
				// Expects LoginActivity to return the logged-in user as a Serializable extra under
				// the key "user".
				DBLoginUser user = (DBLoginUser) data.getExtras().getSerializable("user");
				if (user != null) {
					boolean flag = false;
					// Matches on uid, so logging in again with a listed account adds no second
					// row. Only new uids are appended to the list the adapter shows.
					for (DBLoginUser temp : userList) {
						if (temp.getUid().equals(user.getUid()))
							flag = true;
					}
					if (!flag) {
						userList.add(user);
					}
					// The first account added on an empty screen creates the adapter here; later
					// additions only refresh it.
					if (accountAdapter == null) {
						accountAdapter = new AccountListAdapter(this, userList);
						accountListView.setAdapter(accountAdapter);
					} else {
						accountAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	final void sendAction(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		// Sends a broadcast that carries only the action string and no extras.
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		userSessionManager.close();
		loginUserDao.close();
		super.onDestroy();
	}

}
