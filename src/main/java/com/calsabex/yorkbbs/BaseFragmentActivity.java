/*
 * Base class for fragment screens. A rightward swipe goes back, and isNetworkAvailable reports
 * connectivity, showing an error toast when offline.
 */
package com.calsabex.yorkbbs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.widget.ToastUtil;

public class BaseFragmentActivity extends FragmentActivity {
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

						// Raw screen x of the last event minus that of the first. A swipe from 100
						// to 500 gives 400, which is above 350, so back runs. Leftward swipes are
						// negative and fall through.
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
		// The detector only observes events; the activity's own result is still returned.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public boolean isNetworkAvailable() {

		if (!NetworkUtil.isNetworkAvailable(this)) {

			ToastUtil.show(BaseFragmentActivity.this,
					ResourceUtil.getString(R.string.net_error));

			return false;
		}
		
		return true;
	}
}
