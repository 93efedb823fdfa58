package com.calsabex.yorkbbs.activity;

import android.view.View;

import butterknife.Unbinder;

/**
 * Clears what the binder set: the click listeners of the views it kept, and the bound fields.
 */
class GrouponMoreUnbinder<T extends GrouponMoreActivity> implements Unbinder {

	private T target;
	View backView;
	View shareView;
	View buyView;

	GrouponMoreUnbinder(T target) {
		this.target = target;
	}

	@Override
	public void unbind() {
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		backView.setOnClickListener(null);
		shareView.setOnClickListener(null);
		buyView.setOnClickListener(null);
		backView = null;
		shareView = null;
		buyView = null;
		target.merchantDetailTittle = null;
		target.back = null;
		target.share = null;
		target.webview = null;
		target.progress = null;
		target.newPrice = null;
		target.oldPrice = null;
		target.buy = null;
		target = null;
	}
}
