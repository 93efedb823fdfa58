/*
 * Splash screen. When online it runs LaunchTask; otherwise it waits 2 seconds and opens
 * MainActivity, unless the ad image was tapped, which opens WebViewActivity with url instead.
 * registerAndLoad registers a messaging account for the stored user name and starts
 * PostRegisterTask. convertForumList turns a forum list into grouped entries and replaces the
 * local store with them. Back must be pressed twice within 2 seconds to exit.
 */
package com.calsabex.yorkbbs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.jpush.im.api.BasicCallback;
import cn.jpush.im.android.api.JMessageClient;

import com.calsabex.yorkbbs.activity.WebViewActivity;
import com.calsabex.yorkbbs.bean.ForumItem;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.db.DataManager;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends BaseActivity implements OnClickListener {

	ImageView adImage;
	String url;
	boolean adClicked;
	private DataManager forumStore;
	private long lastBackPressTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		AppGl.getInstance().addActivity(this);
		forumStore = DataManager.getInstance(this);
		initViews();
		startLoading();
	}

	private void initViews() {

		adImage = (ImageView) findViewById(R.id.adImage);
	}

	/** Starts loading when online, otherwise opens the main screen after a delay. */
	private void startLoading() {

		if (isNetworkAvailable()) {

			new LaunchTask(this).execute();
		} else {
			jumpToMainDelayed();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.adImage:

			// Set before the new screen opens, so a pending delayed jump sees it and does not open
			// MainActivity.
			adClicked = true;

			Intent intent = new Intent(this, WebViewActivity.class);

			intent.putExtra("url", url);
			
			intent.putExtra("fromLaunch", true);

			startActivity(intent);

			break;

		default:
			break;
		}
	}

	final void registerAndLoad() {

		// Registration runs only when a user name is stored, with that name plus a fixed suffix as
		// the password. PostRegisterTask starts at once without waiting for the callback.
		if (!TextUtils.isEmpty(UserSession.getUserName(LaunchActivity.this))) {
			
			JMessageClient.register(UserSession.getUserName(LaunchActivity.this),
					UserSession.getUserName(LaunchActivity.this) + "PASSWORD_SUFFIX",
					new BasicCallback() {

						@Override
						public void gotResult(int responseCode, String responseMessage) {
							// The registration result is not used.
						}
					});
			
		}
		
		new PostRegisterTask(this).execute();

	}

	final void jumpToMainDelayed() {

		// The Handler binds to the calling thread's looper, so this must be called on a thread
		// that has one.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!adClicked) {
					Intent intent = new Intent(LaunchActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}
			}

		}, 2000);
	}

	final List<NewForumItem> convertForumList(List<ForumItem> sourceList) {

		List<NewForumItem> newForumList = new ArrayList<NewForumItem>();
		NewForumItem itemSection;
		int position = 0;
		int section = 0;
		ForumItem sectionBean = null;

		int length;

		if (sourceList != null && (length = sourceList.size()) > 0) {

			while (position < length) {

				ForumItem item = sourceList.get(position);

				itemSection = new NewForumItem();
				itemSection.setFid(item.getFid());
				itemSection.setFname(item.getName());
				itemSection.setName(item.getNameshort());
				itemSection.setUrlname(item.getUrlname());

				if ("12".equals(item.getFid())) {
					itemSection.setIsfav(1);
				} else {
					itemSection.setIsfav(0);
				}

				// Rows with parent id "0" are headers: they advance section and are not added, and
				// other rows take the latest header's short name. E.g. [A(0), B, C, D(0), E] puts
				// B and C in section 1 under A and E in section 2 under D. The list must start
				// with a header, since sectionBean is null until one is seen.
				if ("0".equals(item.getParentid())) {
					
					section++;
					
					sectionBean = item;
					
					itemSection.setGruopName(sectionBean.getNameshort());
					
					itemSection.setSection(section);
					
				} else {

					itemSection.setGruopName(sectionBean.getNameshort());
					itemSection.setSection(section);

					newForumList.add(itemSection);
				}

				position++;
			}
		}

		// The store is cleared even when the source is null or empty, which leaves it with no
		// forums.
		forumStore.deleteAll();
		forumStore.insertAll(newForumList);
		return newForumList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean consumed = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// The first press, or one more than 2000 ms after the last, only shows a toast and
			// records the time. Presses at 10000 and 11500 ms are 1500 ms apart, so the second one
			// exits.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				
				ToastUtil.show(this, "再按一次退出示例论坛");
				
				lastBackPressTime = System.currentTimeMillis();
			} else {
				
				AppGl.getInstance().exit();
			}
			
			consumed = true;
		} else {
			
			consumed = super.onKeyDown(keyCode, event);
		}
		
		return consumed;
	}
	
	@Override
	public void onDestroy() {
		
		forumStore.close();
		super.onDestroy();
	}
}
