/*
 * Shows and edits the logged-in user's profile and the app settings. Each time the screen resumes
 * with a stored user id and a working network, RefreshUserInfoTask runs, and showUserInfo fills
 * the views from a UserInfo. Edits come from picker dialogs, from UpdateInfoActivity results under
 * request codes 4 and 5, or from the photo flow under 5001 to 5003. Each edit first updates its
 * view, then starts UpdateUserInfoTask, or UploadIconTask for the icon. Logout clears the stored
 * session, sends a broadcast, and leaves with a RESULT_OK result.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.UserInfo;
import com.calsabex.yorkbbs.cache.manager.CacheManager;
import com.calsabex.yorkbbs.db.DataManager;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.LogUtils;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.PhotoPicker;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.CacheClearDialog;
import com.calsabex.yorkbbs.widget.DateSelectListener;
import com.calsabex.yorkbbs.widget.DatePickerDialog;
import com.calsabex.yorkbbs.widget.GenderPickerDialog;
import com.calsabex.yorkbbs.widget.MaritalPickerDialog;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountManagerActivity extends Activity implements OnClickListener {

	private ImageView backButton;
	private RelativeLayout accountLayout;
	private RelativeLayout logoutLayout;
	private RelativeLayout clearCacheLayout;
	private RelativeLayout nicknameLayout;
	private RelativeLayout sexLayout;
	private RelativeLayout relationLayout;
	private RelativeLayout birthdayLayout;
	private RelativeLayout moodLayout;
	private RelativeLayout defaultPageLayout;
	private RelativeLayout fontSizeLayout;
	private RelativeLayout cacheLayout;
	private TextView usernameView;
	TextView nicknameView;
	TextView sexView;
	TextView relationView;
	TextView birthdayView;
	TextView moodView;
	TextView cacheSizeView;
	ImageView iconView;
	Map<String, String> params = new HashMap<String, String>();
	/**
	 * year, month and day hold today's date, read once in onCreate. The date callback's parameters
	 * use the same names and hide these fields, so the fields never change and the birthday picker
	 * always opens on today.
	 */
	private int year;
	private int month;
	private int day;
	private DataManager userSessionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage);
		AppGl.getInstance().addActivity(this);
		userSessionManager = DataManager.getInstance(this);

		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero: in March it stores 2, and the birthday case passes 2 +
		// 1 = 3 to the picker.
		month = now.get(Calendar.MONTH);
		day = now.get(Calendar.DAY_OF_MONTH);
		initViews();
		// showCacheSize writes to cacheSizeView, so it must run after initViews.
		showCacheSize();
		initListeners();
	}

	ProgressDialog progressDialog;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		accountLayout = (RelativeLayout) findViewById(R.id.account_usermanager);
		usernameView = (TextView) findViewById(R.id.account_username);
		nicknameView = (TextView) findViewById(R.id.account_nickname);
		sexView = (TextView) findViewById(R.id.account_sex);
		relationView = (TextView) findViewById(R.id.account_relation);
		birthdayView = (TextView) findViewById(R.id.account_birthday);
		moodView = (TextView) findViewById(R.id.account_mood);
		iconView = (ImageView) findViewById(R.id.account_icon);
		backButton = (ImageView) findViewById(R.id.back);
		logoutLayout = (RelativeLayout) findViewById(R.id.acount_logout_layout);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_layout);
		nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
		sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
		relationLayout = (RelativeLayout) findViewById(R.id.relation_layout);
		birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
		moodLayout = (RelativeLayout) findViewById(R.id.mood_layout);
		defaultPageLayout = (RelativeLayout) findViewById(R.id.default_page_layout);
		fontSizeLayout = (RelativeLayout) findViewById(R.id.font_size_layout);
		cacheLayout = (RelativeLayout) findViewById(R.id.cache_layout);
		cacheSizeView = (TextView) findViewById(R.id.cache_size);

	}

	private void showCacheSize() {
		// Shows "当前缓存:" (current cache) followed by CacheManager.getCacheSize(); the clear-cache
		// dialog rewrites the same text after a successful clear.
		cacheSizeView.setText("当前缓存:" + CacheManager.getCacheSize());
	}

	private void initListeners() {
		accountLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		relationLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		moodLayout.setOnClickListener(this);
		defaultPageLayout.setOnClickListener(this);
		fontSizeLayout.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//刷新
		if (!TextUtils.isEmpty(UserSession.getUserId(this)) && checkNetwork()) {
			// Runs only when a user id is stored and checkNetwork passes. Because &&
			// short-circuits, checkNetwork and its error toast run only for a logged-in user, who
			// sees the toast on every resume while offline.
			new RefreshUserInfoTask(this).execute();
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.account_usermanager:
			LogUtils.log("帐号管理");
			// With no stored user id this row opens LoginActivity; otherwise it opens
			// AccountActivity.
			if (TextUtils.isEmpty(UserSession.getUserId(this))) {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, AccountActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.clear_layout:
			// This row starts the photo picker. onActivityResult then sends a camera capture (code
			// 5001) or a chosen image (code 5002) to cropping.
			PhotoPicker.showPickerDialog(this);
			break;
		case R.id.nickname_layout:
			intent.setClass(this, UpdateInfoActivity.class);
			// UpdateInfoActivity gets the title under "tittle" and the current text under
			// "content". onActivityResult reads the edited text back from "content" for request
			// code 4.
			intent.putExtra("tittle", "修改昵称");
			intent.putExtra("content", nicknameView.getText().toString());
			startActivityForResult(intent, 4);
			break;
		case R.id.sex_layout:
			final GenderPickerDialog genderPicker = DialogManager.getInstance().showGenderDialog(this);
			genderPicker.setOnButtonClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_gender_male:
						LogUtils.log("个人资料修改");
						sexView.setText("男");
						// The label changes before the task starts, and the task receives only
						// this activity.
						new UpdateUserInfoTask(AccountManagerActivity.this).execute();
						DialogManager.getInstance().dismiss(genderPicker);
						break;
					case R.id.btn_gender_female:
						LogUtils.log("个人资料修改");
						sexView.setText("女");
						new UpdateUserInfoTask(AccountManagerActivity.this).execute();
						DialogManager.getInstance().dismiss(genderPicker);
						break;
					case R.id.btn_gender_cancel:
						DialogManager.getInstance().dismiss(genderPicker);
						break;
					default:
						break;
					}
				}
			});
			break;
		case R.id.relation_layout:
			final MaritalPickerDialog maritalPicker = DialogManager.getInstance().showMaritalDialog(this);
			maritalPicker.setOnButtonClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_marital_married:
						LogUtils.log("个人资料修改");
						relationView.setText("已婚");
						new UpdateUserInfoTask(AccountManagerActivity.this).execute();
						DialogManager.getInstance().dismiss(maritalPicker);
						break;
					case R.id.btn_marital_unmarried:
						LogUtils.log("个人资料修改");
						relationView.setText("单身");
						new UpdateUserInfoTask(AccountManagerActivity.this).execute();
						DialogManager.getInstance().dismiss(maritalPicker);
						break;
					case R.id.btn_marital_cancel:
						DialogManager.getInstance().dismiss(maritalPicker);
						break;
					default:
						break;
					}
				}
			});
			break;
		case R.id.birthday_layout:
			final DatePickerDialog datePicker = new DatePickerDialog(this);
			datePicker.setDate(year, month + 1, day);
			datePicker.show();
			// The listener is attached after show(). The picked parts are joined with dashes
			// exactly as they arrive, so "1990", "5", "20" becomes "1990-5-20".
			datePicker.setOnDateSelectListener(new DateSelectListener() {
				@Override
				public void onDateSelected(String year, String month, String day) {
					LogUtils.log("个人资料修改");
					birthdayView.setText(year + "-" + month + "-" + day);
					new UpdateUserInfoTask(AccountManagerActivity.this).execute();
				}
			});
			break;
		case R.id.mood_layout:
			intent.setClass(this, UpdateInfoActivity.class);
			intent.putExtra("tittle", "修改个性签名");
			intent.putExtra("content", moodView.getText().toString());
			startActivityForResult(intent, 5);
			break;
		case R.id.default_page_layout:
			startActivity(new Intent(AccountManagerActivity.this, DefaultPageActivity.class));
			break;
		case R.id.font_size_layout:
			startActivity(new Intent(AccountManagerActivity.this, FontSizeActivity.class));
			break;
		case R.id.cache_layout:
			final CacheClearDialog cacheClearDialog = DialogManager.getInstance().showCacheClearDialog(this);
			cacheClearDialog.setOnButtonClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_cache_yes:
						// The size label refreshes only when clearCache reports success; the
						// dialog closes either way.
						if (CacheManager.clearCache()) {
							cacheSizeView.setText("当前缓存:" + CacheManager.getCacheSize());
						}
						DialogManager.getInstance().dismiss(cacheClearDialog);
						break;
					case R.id.btn_cache_no:
						DialogManager.getInstance().dismiss(cacheClearDialog);
						break;
					default:
						break;
					}
				}
			});
			break;
		case R.id.acount_logout_layout:
			LogUtils.log("注销");
			// Does the same as logout in AccountActivity, then leaves through onBackPressed. With
			// no stored user id the tap does nothing.
			if (!TextUtils.isEmpty(UserSession.getUserId(AccountManagerActivity.this))) {
				//数据库删除
				userSessionManager.deleteUser(UserSession.getUserId(AccountManagerActivity.this));
				UserSession.setUid(AccountManagerActivity.this, "");
				UserSession.setUserName(AccountManagerActivity.this, "");
				sendAction("com.calsabex.yorkbbs.user.getforum");
				onBackPressed();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Copies each field of one UserInfo into its view and loads the icon through ImageLoader.
	 */
	void showUserInfo(UserInfo info) {
		usernameView.setText(info.getUsername());
		nicknameView.setText(info.getNickname());
		sexView.setText(info.getSex());
		relationView.setText(info.getRelation());
		birthdayView.setText(info.getBirthday());
		moodView.setText(info.getMood());
		ImageLoader.displayImage(info.getIcon(), iconView, R.drawable.default_user_icon);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is RESULT_CANCELED, so a cancelled editor, camera or crop changes nothing; any other
		// result code goes on to the switch.
		if (resultCode == 0) {
			return;
		}
		switch (requestCode) {
		case 4:
			nicknameView.setText(data.getStringExtra("content"));
			//修改个人资料
			new UpdateUserInfoTask(AccountManagerActivity.this).execute();
			break;
		case 5:
			moodView.setText(data.getStringExtra("content"));
			//修改个人资料
			new UpdateUserInfoTask(AccountManagerActivity.this).execute();
			break;
		case 5001:
			// This case ignores data and crops the file at FileUtil.captureUri.
			if (FileUtil.captureUri != null) {
				FileUtil.startCrop(this, FileUtil.captureUri);
			}
			break;
		case 5002:
			// A gallery result must carry the image's Uri in data; if it does not, nothing
			// happens.
			if (data != null && data.getData() != null) {
				FileUtil.startCrop(this, data.getData());
			}
			break;
		case 5003:
			LogUtils.log("个人资料修改");
			if (FileUtil.cropUri != null) {
				// The cropped image is shown at once. It is then passed to UploadIconTask as a
				// one-element list built with PhotoPicker.toUploadParam.
				iconView.setImageURI(FileUtil.cropUri);
				List o = new ArrayList();
				o.add(PhotoPicker.toUploadParam(AccountManagerActivity.this, FileUtil.cropUri));
				new UploadIconTask(this).execute(o);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 检测网络
	 */
	protected boolean checkNetwork() {
		boolean flag;
		// Returns true without a message when the network is up; otherwise shows the network error
		// toast and returns false.
		if (NetworkUtil.isNetworkAvailable(this)) {
			return true;
		} else {
			flag = false;
		}
		ToastUtil.show(this, ResourceUtil.getString(R.string.network_error_tip));
		return flag;
	}

	@Override
	public void onBackPressed() {
		// Every exit by back, including the one after logout, returns RESULT_OK to the caller with
		// "islogin" set to false.
		Intent data = new Intent();
		data.putExtra("islogin", false);
		setResult(RESULT_OK, data);
		finish();
		super.onBackPressed();
	}

	private void sendAction(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		// Closes the DataManager that onCreate obtained.
		userSessionManager.close();
		super.onDestroy();
	}

}
