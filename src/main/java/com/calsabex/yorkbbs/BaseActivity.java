package com.calsabex.yorkbbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.calsabex.yorkbbs.activity.LoginActivity;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.ToastUtil;

public class BaseActivity extends Activity {
	protected GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e1 == null || e2 == null) {
							return false;
						}

						float x = e2.getRawX() - e1.getRawX();

						if (x > 350) {
							onBackPressed();
							return true;
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public boolean isNetworkAvailable() {

		if (!NetworkUtil.isNetworkAvailable(this)) {

			ToastUtil.show(BaseActivity.this,
					ResourceUtil.getString(R.string.net_error));

			return false;
		}

		return true;
	}

	/** True when a user is logged in; otherwise the login screen opens. */
	public boolean checkLogin() {
		if (TextUtils.isEmpty(UserSession.getUserId(this))) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
		return true;
	}

	/**
	 * True when the user has accepted the user agreement, which every registered user did on
	 * registering: so when a user is logged in; otherwise the login screen opens.
	 */
	public boolean checkAgreement() {
		return checkLogin();
	}
}
