/*
 * Shows a forum user's profile page for the space id passed in the launching intent under
 * "spaceid". onCreate registers the activity with AppGl, reads the id, then initViews binds every
 * view, wires the click handlers and starts UserInfoLoadTask; the view fields that are
 * package-visible stay reachable for tasks that receive this activity. onClick forwards the same
 * spaceId to the topic, category, fans and private-message screens, under the key "uid" or "tuid"
 * depending on the target.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.PullScrollView;

/**
 * 用户信息页面
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {
	/** 返回按钮 */
	private ImageButton backButton;
	/** 发私信按钮 */
	private ImageButton messageButton;
	/** progressBar */
	ProgressBar progressBar;
	/** 用户头像(放大) */
	ImageView avatar;
	/** 用户头像(小) */
	ImageView icon;
	/** name */
	TextView nameText;
	/** info */
	TextView infoText;
	/** 发帖数 */
	TextView postText;
	/** 回帖数 */
	TextView replyText;
	/** 签名 */
	TextView signatureText;
	/** 用户空间ID */
	String spaceId;
	/** 关注按钮 */
	CheckBox attentionBox;
	/** topic */
	private LinearLayout topicLayout;
	/** category */
	private LinearLayout categoryLayout;
	/** scrollView */
	private PullScrollView scrollView;
	/** fans */
	private LinearLayout fansLayout;

	/** 静态变量,默认为0 */
	public static int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_userinfo);
		AppGl.getInstance().addActivity(this);
		// May be null if the extra is absent; the value is forwarded unchanged to every screen
		// opened from onClick.
		spaceId = getIntent().getStringExtra("spaceid");
		// initViews must follow setContentView, because every findViewById call depends on the
		// inflated layout.
		initViews();
	}

	/** 初始化页面 */
	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.pb_userinfo);
		scrollView = (PullScrollView) findViewById(R.id.sv_userinfo);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		backButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Finishes as soon as the finger goes down; returning false leaves the event
				// unconsumed, so the click listener on the same button can also receive it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					finish();
				}
				return false;
			}
		});
		backButton.setOnClickListener(this);
		messageButton = (ImageButton) findViewById(R.id.favormes_button);
		messageButton.setOnClickListener(this);
		attentionBox = (CheckBox) findViewById(R.id.cb_medal);
		attentionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Runs on every change of the check state in either direction; isChecked is not
				// passed to the task.
				new AttentionTask(UserInfoActivity.this)
						.execute("yorkbbs.user.attention");
			}
		});
		avatar = (ImageView) findViewById(R.id.iv_userface);
		icon = (ImageView) findViewById(R.id.iv_faceicon);
		nameText = (TextView) findViewById(R.id.tv_username);
		infoText = (TextView) findViewById(R.id.master_more);
		postText = (TextView) findViewById(R.id.tv_posttimes);
		replyText = (TextView) findViewById(R.id.tv_replytimes);
		signatureText = (TextView) findViewById(R.id.tv_signature);
		topicLayout = (LinearLayout) findViewById(R.id.ll_replied_topic);
		topicLayout.setOnClickListener(this);
		categoryLayout = (LinearLayout) findViewById(R.id.ll_replied_forum);
		categoryLayout.setOnClickListener(this);
		fansLayout = (LinearLayout) findViewById(R.id.ll_authorized_topic);
		fansLayout.setOnClickListener(this);
		// The enlarged avatar is handed to PullScrollView as its header view.
		scrollView.setHeader(avatar);
		// Started last, after every field it may read or fill has been assigned.
		new UserInfoLoadTask(this).execute("yorkbbs.users.info.spaceid");
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up front and is only configured and started in the navigation
		// branches.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.ll_replied_topic:
			intent.setClass(this, MyTopicActivity.class);
			intent.putExtra("uid", spaceId);
			startActivity(intent);
			break;
		case R.id.ll_replied_forum:
			intent.setClass(this, UserCategoryActivity.class);
			intent.putExtra("uid", spaceId);
			startActivity(intent);
			break;
		case R.id.ll_authorized_topic:
			intent.setClass(this, FansListActivity.class);
			// The fans screen takes the same id under the key "tuid" rather than "uid".
			intent.putExtra("tuid", spaceId);
			startActivity(intent);
			break;
		case R.id.favormes_button:
			intent.setClass(this, SendPMActivity.class);
			// The recipient name is read from the displayed name text, so it is whatever the view
			// shows at click time.
			intent.putExtra("uname", nameText.getText().toString());
			intent.putExtra("uid", spaceId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
