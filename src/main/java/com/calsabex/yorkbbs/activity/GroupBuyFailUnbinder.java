package com.calsabex.yorkbbs.activity;

import android.view.View;

import butterknife.Unbinder;

/**
 * Clears what the binder set: the click listeners of the views it kept, and the bound fields.
 */
class GroupBuyFailUnbinder<T extends GroupBuyFailActivity> implements Unbinder {

	private T target;
	View ivBackView;
	View helpView;
	View contactView;

	GroupBuyFailUnbinder(T target) {
		this.target = target;
	}

	@Override
	public void unbind() {
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		ivBackView.setOnClickListener(null);
		helpView.setOnClickListener(null);
		contactView.setOnClickListener(null);
		ivBackView = null;
		helpView = null;
		contactView = null;
		target.ivBack = null;
		target.tvTitle = null;
		target.tvHelp = null;
		target.tvContact = null;
		target = null;
	}
}
