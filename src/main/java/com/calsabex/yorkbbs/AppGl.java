package com.calsabex.yorkbbs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.LinkedHashMap;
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
}
