/*
 * Shows two grids of forums: a draggable grid of the user's favourite forums and a sticky-header
 * grid of all forums grouped by section, both read from DataManager when the screen is created.
 * Tapping a forum opens its topic list, or, when the activity was started with the "post" extra,
 * opens SendTopicActivity to post in it. Two text toggles switch the section adapter into
 * favourite-editing mode and the favourite adapter into sort/edit mode, and the two adapters are
 * given references to each other. Favourite additions and removals arrive both as an activity
 * result and as a broadcast and are applied to the shared favoriteForums list. On back, the
 * current favourite list is handed to the caller, flagged OK only when the adapter reports a
 * change.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.ForumGridAdapter;
import com.calsabex.yorkbbs.adapter.SectionGridAdapter;
import com.calsabex.yorkbbs.bean.ForumItem;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.db.DataManager;
import com.calsabex.yorkbbs.util.LogUtils;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.DragGrid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lib.tonicartos.stickygridheaders.StickyGridHeadersGridView;

public class ForumActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {
	private ImageView leftBackButton;
	private TextView favoriteToggle;
	private TextView sortToggle;
	private DragGrid forumGrid;
	StickyGridHeadersGridView sectionGrid;
	private ImageView closeButton;
	private DataManager forumDao;
	private List<NewForumItem> sectionForums;
	/**
	 * Backing list of the favourite grid; onActivityResult and forumReceiver edit it in place and
	 * then call forumAdapter.notifyDataSetChanged.
	 */
	List<NewForumItem> favoriteForums;
	SectionGridAdapter sectionAdapter;
	ForumGridAdapter forumAdapter;
	/**
	 * Read from the "post" extra; when true the two toggles are hidden and every forum tap goes to
	 * SendTopicActivity instead of ForumTopicActivity.
	 */
	private boolean postMode = false;
	/**
	 * Set in onCreate and not reset in onDestroy.
	 */
	public static ForumActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum);
		AppGl.getInstance().addActivity(this);
		LogUtils.log("版块");
		instance = this;
		forumDao = DataManager.getInstance(this);
		postMode = getIntent().getBooleanExtra("post", false);
		// initViews must run before loadForums because loadForums attaches adapters to the grids
		// it finds, and bindListeners needs those views too.
		registerForumReceiver();
		initViews();
		loadForums();
		bindListeners();
	}

	private void initViews() {
		leftBackButton = (ImageView) findViewById(R.id.imagebutton_back);
		closeButton = (ImageView) findViewById(R.id.imagebutton_close);
		favoriteToggle = (TextView) findViewById(R.id.textview_favorite_toggle);
		// Tag 0 means idle and 1 means editing; onClick casts the tag to Integer and flips it.
		favoriteToggle.setTag(0);
		sortToggle = (TextView) findViewById(R.id.textview_forum_sort_toggle);
		sortToggle.setTag(0);
		forumGrid = (DragGrid) findViewById(R.id.userGridView);
		sectionGrid = (StickyGridHeadersGridView) findViewById(R.id.sectionGridView);
		// Hiding both toggles in post mode means edit and sort mode can never be entered while
		// choosing a forum to post in.
		if (postMode) {
			favoriteToggle.setVisibility(View.GONE);
			sortToggle.setVisibility(View.GONE);
		} else {
			favoriteToggle.setVisibility(View.VISIBLE);
			sortToggle.setVisibility(View.VISIBLE);
		}
	}

	private void loadForums() {
		// Without a stored user id the favourites are looked up under the "-1" key.
		if (!TextUtils.isEmpty(UserSession.getUserId(this))) {
			favoriteForums = forumDao.getFavoriteForums(UserSession.getUserId(this));
		} else {
			favoriteForums = forumDao.getFavoriteForums("-1");
		}
		// Puts the default forum at index 0 unless the list already starts with fid "12"; e.g.
		// favourites [5, 8] become [default, 5, 8].
		if (favoriteForums != null && favoriteForums.size() > 0
				&& !favoriteForums.get(0).getFid().equals("12")) {
			favoriteForums.add(0, new NewForumItem().getDefaultForum());
		}
		// An empty favourite list gets the default forum as its only entry, so the favourite grid
		// always has at least one item.
		if (favoriteForums.size() == 0) {
			favoriteForums.add(new NewForumItem().getDefaultForum());
		}
		forumAdapter = new ForumGridAdapter(this, favoriteForums);
		forumGrid.setAdapter(forumAdapter);
		// Section forums come from the local database; the two adapters are linked only when rows
		// exist. Otherwise LoadForumsTask runs when a network is available, and with no network
		// sectionAdapter stays null, which leaves both toggles doing nothing in onClick.
		sectionForums = forumDao.getSectionForums();
		if (sectionForums != null && sectionForums.size() > 0) {
			sectionAdapter = new SectionGridAdapter(this, sectionForums);
			sectionGrid.setAdapter(sectionAdapter);
			forumAdapter.setSectionAdapter(sectionAdapter);
			sectionAdapter.setForumAdapter(forumAdapter);
		} else {
			// 加载远程数据
			if (isNetworkAvailable()) {
				new LoadForumsTask(this).execute();
			}
		}
	}

	private void bindListeners() {
		leftBackButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		favoriteToggle.setOnClickListener(this);
		sortToggle.setOnClickListener(this);
		forumGrid.setOnItemClickListener(this);
		sectionGrid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each grid has its own adapter, so the parent's id decides which adapter resolves the
		// tapped position.
		switch (parent.getId()) {
		case R.id.userGridView:
			NewForumItem forum = forumAdapter.getForum(position);
			if (postMode) {
				openSendTopic(forum);
			} else {
				openForumTopic(forum);
			}
			break;
		case R.id.sectionGridView:
			NewForumItem sectionForum = sectionAdapter.getForum(position);
			if (postMode) {
				openSendTopic(sectionForum);
			} else {
				openForumTopic(sectionForum);
			}
			break;
		}
	}

	/**
	 * The forum is both stored on AppGl and passed as an extra; request code 2 is the one
	 * onActivityResult handles.
	 */
	private void openSendTopic(NewForumItem forum) {
		AppGl.getInstance().setCurrentForum(forum);
		Intent intent = new Intent(this, SendTopicActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("forum", forum);
		startActivityForResult(intent, 2);
	}

	private void openForumTopic(NewForumItem forum) {
		Intent intent = new Intent(this, ForumTopicActivity.class);
		// isfav is false only when the tapped forum's fid matches the fid of a freshly built
		// default forum, and true for every other forum.
		if (forum.getFid().equals(new NewForumItem().getDefaultForum().getFid())) {
			intent.putExtra("isfav", false);
		} else {
			intent.putExtra("isfav", true);
		}
		intent.putExtra("forum", forum);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imagebutton_back:
		case R.id.imagebutton_close:
			onBackPressed();
			break;
		case R.id.textview_favorite_toggle:
			// Both adapters must exist; e.g. tag 0 sets the text to "完成", enables section edit
			// mode and stores 1, and the next tap reverses all three.
			if (sectionAdapter != null && forumAdapter != null) {
				int favoriteTag = (Integer) favoriteToggle.getTag();
				if (favoriteTag == 0) {
					favoriteToggle.setText("完成");
					sectionAdapter.setEditMode(true);
					favoriteToggle.setTag(1);
				} else if (favoriteTag == 1) {
					favoriteToggle.setText("收藏版块");
					sectionAdapter.setEditMode(false);
					favoriteToggle.setTag(0);
				}
			}
			break;
		case R.id.textview_forum_sort_toggle:
			if (forumAdapter != null && sectionAdapter != null) {
				int sortTag = (Integer) sortToggle.getTag();
				if (sortTag == 0) {
					sortToggle.setText("完成");
					forumAdapter.setEditMode(true);
					sortToggle.setTag(1);
				} else if (sortTag == 1) {
					sortToggle.setText("排序/编辑");
					forumAdapter.setEditMode(false);
					sortToggle.setTag(0);
				}
			}
			break;
		}
	}

	/**
	 * Flattens a list where parentid "0" marks a section header: for [A(0), a1, a2, B(0), b1], a1
	 * and a2 get section 1 and group name A's short name, b1 gets section 2 and group B, and the
	 * headers themselves are not added. The result is saved with saveSectionForums before it is
	 * returned.
	 */
	List<NewForumItem> convertForums(List<ForumItem> forums) {
		List<NewForumItem> list = new ArrayList<NewForumItem>();
		int size = forums.size();
		int section = 0;
		if (forums != null && size > 0) {
			ForumItem temp = null;
			for (int i = 0; i < size; i++) {
				ForumItem forum = forums.get(i);
				NewForumItem item = new NewForumItem();
				item.setFid(forum.getFid());
				item.setFname(forum.getName());
				item.setName(forum.getNameshort());
				// Only fid "12" is marked as favourite (isfav 1); every other forum gets 0.
				if ("12".equals(forum.getFid())) {
					item.setIsfav(1);
				} else {
					item.setIsfav(0);
				}
				if ("0".equals(forum.getParentid())) {
					section += 1;
					item.setGruopName(forum.getNameshort());
					item.setSection(section);
					temp = forum;
				} else {
					item.setGruopName(temp.getNameshort());
					item.setSection(section);
					list.add(item);
				}
			}
		}
		forumDao.saveSectionForums(list);
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
				NewForumItem forum = (NewForumItem) data.getSerializableExtra("forum");
				int action = data.getIntExtra("action", -1);
				// Action 1 adds the forum unless its fid is already listed; in that case the
				// method returns early, skipping notifyDataSetChanged and super.onActivityResult.
				if (1 == action) {
					for (NewForumItem forumItem : favoriteForums) {
						if (forumItem.getFid().equals(forum.getFid())) {
							return;
						}
					}
					favoriteForums.add(forum);
				} else if (action == 0) {
					// Action 0 removes every entry with a matching fid; walking backwards keeps
					// the indexes not yet visited valid after each remove.
					for (int i = favoriteForums.size() - 1; i >= 0; i--) {
						NewForumItem item = favoriteForums.get(i);
						if (forum.getFid().equals(item.getFid())) {
							favoriteForums.remove(i);
						}
					}
				}
				forumAdapter.notifyDataSetChanged();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Applies the same add (flag 1) or remove (flag 0) rules as onActivityResult for the
	 * "com.calsabex.yorkbbs.topic.forum" broadcast; any other flag value only refreshes the grid.
	 */
	private BroadcastReceiver forumReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.calsabex.yorkbbs.topic.forum")) {
				NewForumItem forum = (NewForumItem) intent
						.getSerializableExtra("forum");
				int flag = intent.getIntExtra("action", -1);
				if (1 == flag) {
					for (NewForumItem forumItem : favoriteForums) {
						if (forumItem.getFid().equals(forum.getFid())) {
							return;
						}
					}
					favoriteForums.add(forum);
				} else if (flag == 0) {
					for (int i = favoriteForums.size() - 1; i >= 0; i--) {
						NewForumItem item = favoriteForums.get(i);
						if (forum.getFid().equals(item.getFid())) {
							favoriteForums.remove(i);
						}
					}
				}
				forumAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Called from onCreate; the matching unregisterReceiver is in onDestroy.
	 */
	public void registerForumReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calsabex.yorkbbs.topic.forum");
		registerReceiver(forumReceiver, filter);
	}

	@Override
	public void onBackPressed() {
		Intent backIntent = new Intent(this, BBSActivity.class);
		// The favourite list is always attached; only the result code depends on whether the
		// adapter recorded a change.
		backIntent.putExtra("list", (Serializable) forumAdapter.getForums());
		if (forumAdapter.isChanged()) {
			setResult(Activity.RESULT_OK, backIntent);
		} else {
			setResult(Activity.RESULT_CANCELED, backIntent);
		}
		super.onBackPressed();
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate and closes the DataManager obtained
		// there.
		unregisterReceiver(forumReceiver);
		forumDao.close();
		super.onDestroy();
	}

}
