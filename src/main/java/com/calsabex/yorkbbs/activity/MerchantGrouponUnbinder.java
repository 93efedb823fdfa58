package com.calsabex.yorkbbs.activity;

import android.view.View;

import butterknife.Unbinder;

/**
 * Clears what the binder set: the click listeners of the views it kept, and the bound fields.
 */
class MerchantGrouponUnbinder<T extends MerchantGrouponActivity> implements Unbinder {

	private T target;
	View view;

	MerchantGrouponUnbinder(T target) {
		this.target = target;
	}

	@Override
	public void unbind() {
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		view.setOnClickListener(null);
		view = null;
		target.ivBack = null;
		target.pullToRefreshListView = null;
		target.empty = null;
		target = null;
	}
}
