/*
 * Login screen: it checks that the account and password fields are not empty and, when the network
 * is up, starts a LoginTask; the register button opens RegistActivity. registerIm registers the
 * user with JMessage under uid-based credentials, then logs in and sets the nickname.
 * saveLoginUser stores the user's details and the typed credentials through LoginUserDao, and
 * sendBroadcastAction sends an intent with the given action. The two data managers are obtained in
 * onCreate and closed in onDestroy.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.DBLoginUser;
import com.calsabex.yorkbbs.bean.User;
import com.calsabex.yorkbbs.db.DataManager;
import com.calsabex.yorkbbs.db.LoginUserDao;
import com.calsabex.yorkbbs.util.LogUtils;
import com.calsabex.yorkbbs.widget.ToastUtil;

public class LoginActivity extends BaseActivity implements OnClickListener {

	EditText accountEdit, passwordEdit;
	ImageView clearButton;
	
	DataManager sessionManager;
	private LoginUserDao loginUserDao;
	/**
	 * Holds the last record built by saveLoginUser; it stays null until that method runs with a
	 * non-null user.
	 */
	DBLoginUser loginUser = null;

	Animation shakeAnimation;
	
	//界面控件
	private ImageView backButton;
	private Button loginButton, registerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		AppGl.getInstance().addActivity(this);

		sessionManager = DataManager.getInstance(this);
		loginUserDao = LoginUserDao.getInstance(this);
		
		initViews();
		initAnimation();
		// This order matters, because initListeners sets listeners on the views that initViews
		// looks up.
		initListeners();
	}

	private void initViews(){

		backButton = (ImageView) findViewById(R.id.login_back_imageview);

		accountEdit = (EditText) findViewById(R.id.username_edittext);
		passwordEdit = (EditText) findViewById(R.id.password_edittext);
		loginButton = (Button) findViewById(R.id.my_login_btn);
		registerButton = (Button) findViewById(R.id.my_register_btn);
		
		clearButton = (ImageView) findViewById(R.id.clear_button);
	}

	private void initAnimation(){
		shakeAnimation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake_x);
	}

	private void initListeners() {
		backButton.setOnClickListener(this);

		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		accountEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is visible only while the account field holds text.
				if (accountEdit.getText().toString().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	public void onClick(View v) {
		// A new intent is made on every click, but only the register case uses it.
		Intent _Intent = new Intent();

		switch(v.getId()){
		case R.id.login_back_imageview:
			finish();
			break;

		case R.id.clear_button:
			accountEdit.setText("");
			break;
			
		case R.id.my_login_btn:

			LogUtils.log("登录");

			// Both values are trimmed, so input made only of spaces counts as empty.
			final String account = accountEdit.getText().toString().trim();
			final String password = passwordEdit.getText().toString().trim();

			// The account is checked first, so when both fields are empty only the account toast
			// and shake appear.
			if(TextUtils.isEmpty(account)){//账号为空

				ToastUtil.show(this, "账号不能为空");
				accountEdit.startAnimation(shakeAnimation);

			}else if(TextUtils.isEmpty(password)){//密码为空

				ToastUtil.show(this, "密码不能为空");
				passwordEdit.startAnimation(shakeAnimation);
				
			}else{
				// When the network check fails, no login task starts.
				if(isNetworkAvailable()){
					new LoginTask(LoginActivity.this).execute();
				}
			}
			break;

		case R.id.my_register_btn:
			_Intent.setClass(this, RegistActivity.class);
			startActivity(_Intent);
			break;
		}
	}

	void registerIm(final User user){
		// The login step runs whatever code the registration returns, so it is still attempted
		// after a failed registration.
		JMessageClient.register(user.getUid() + "", user.getUid() + "IM_PASSWORD_SUFFIX", new BasicCallback() {
			@Override
			public void gotResult(int responseCode, String responseMessage) {
				//用户注册后 登陆
				JMessageClient.login(user.getUid() + "", user.getUid() + "IM_PASSWORD_SUFFIX", new BasicCallback() {
					@Override
					public void gotResult(int responseCode, String responseMessage) {
						// Only a zero response code goes on to update the profile.
						if (responseCode != 0) {
							return;
						}
						UserInfo myInfo = JMessageClient.getMyInfo();
						myInfo.setNickname(user.getUsername());
						JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {
							@Override
							public void gotResult(int i, String s) {
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * Does nothing for a null user; the uid is stored as a string, and the account and password
	 * are read from the fields at call time and trimmed as in onClick.
	 */
	final void saveLoginUser(User user) {
		if (user != null) {
			loginUser = new DBLoginUser();
			loginUser.setUid(user.getUid() + "");
			loginUser.setUsername(user.getUsername());
			loginUser.setIcon(user.getIcon());
			loginUser.setSessionkey(user.getSessionkey());
			loginUser.setAccount(accountEdit.getText().toString().trim());
			loginUser.setPwd(passwordEdit.getText().toString().trim());
			
			loginUserDao.saveUser(loginUser);
		}
	}
	
	/**
	 * 发送某个action的广播
	 */
	void sendBroadcastAction(String action){
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}
	
	@Override
	public void onDestroy() {
		// Both data managers are closed before the superclass teardown runs.
		sessionManager.close();
		loginUserDao.close();
		super.onDestroy();
	}
}
