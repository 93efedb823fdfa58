package com.calsabex.yorkbbs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.bean.MsgCount;
import com.calsabex.yorkbbs.cache.DraftStore;
import com.calsabex.yorkbbs.cache.manager.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Stack;

/** The application: global state and the stack of open activities. */
public class AppGl extends Application {

	private static AppGl instance;

	private final Stack<Activity> activities = new Stack<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AppGl getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/** Keeps the activity so that exit() can finish it; finished ones are dropped first. */
	public void addActivity(Activity activity) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
		activities.push(activity);
	}

	/** Finishes and drops the activity on top of the stack. */
	public void popActivity() {
		if (!activities.isEmpty()) {
			activities.pop().finish();
		}
	}

	/** Finishes every open activity. */
	public void exit() {
		while (!activities.isEmpty()) {
			activities.pop().finish();
		}
	}

	/** The user's last known position (0, 0 until one is known). */
	private double latitude, longitude;
	/** The pictures chosen for upload (path -> type), handed between the upload and tagging screens. */
	private LinkedHashMap<String, String> picTypes;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public LinkedHashMap<String, String> getPicTypes() {
		return picTypes;
	}

	public void setPicTypes(LinkedHashMap<String, String> picTypes) {
		this.picTypes = picTypes;
	}

	/** The topics opened in this run, in the order last opened. */
	private final LinkedHashSet<String> readTopics = new LinkedHashSet<String>();
	private DraftStore draftStore;

	/** Marks the topic read; it is the topic being opened, whose reply draft is the current one. */
	public void addReadTopic(String tid) {
		readTopics.remove(tid);
		readTopics.add(tid);
	}

	public boolean isReadTopic(String tid) {
		return readTopics.contains(tid);
	}

	/** The key of the current reply draft: the topic opened last. */
	public String getDraftKey() {
		String key = null;
		for (String tid : readTopics) {
			key = tid;
		}
		return key;
	}

	/** The reply drafts, kept in the app's files. */
	public DraftStore getDraftStore() {
		if (draftStore == null) {
			draftStore = new DraftStore(new File(getFilesDir(), "drafts"));
		}
		return draftStore;
	}

	/** The forum a new topic is written in. */
	private NewForumItem currentForum;

	public void setCurrentForum(NewForumItem forum) {
		currentForum = forum;
	}

	public NewForumItem getForum() {
		return currentForum;
	}

	/** Gives a forum made by hand the values a stored one has, before its fid and name are set. */
	public void initForumItem(NewForumItem forum) {
		forum.setFid("");
		forum.setFname("");
		forum.setName("");
		forum.setUrlname("");
		forum.setGruopName("");
		forum.setIsfav(0);
		forum.setSection(0);
	}

	/** Deletes the cached files. */
	public void clearCache() {
		CacheManager.clearCache();
	}

	/** The user's unread counts by kind, filled from the server by MsgCountTask. */
	private final ArrayList<MsgCount> msgCounts = new ArrayList<MsgCount>();

	public ArrayList<MsgCount> getMsgCounts() {
		return msgCounts;
	}
}
