package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.view.View;

import butterknife.Unbinder;

/**
 * Clears the click listeners of the views the binder kept. Two binders share it
 * (GroupBuyListActivity and RefundDetailActivity), so it leaves the screen's fields as they are.
 */
class ActivityUnbinder<T extends Activity> implements Unbinder {

	private T target;
	View ivBackView;
	View helpView;
	View contactView;

	ActivityUnbinder(T target) {
		this.target = target;
	}

	@Override
	public void unbind() {
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// GroupBuyListActivity's binder keeps no views, so these may be null.
		for (View view : new View[] { ivBackView, helpView, contactView }) {
			if (view != null) {
				view.setOnClickListener(null);
			}
		}
		ivBackView = null;
		helpView = null;
		contactView = null;
		target = null;
	}
}
