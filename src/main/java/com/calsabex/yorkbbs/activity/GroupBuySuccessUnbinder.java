package com.calsabex.yorkbbs.activity;

import android.view.View;

import butterknife.Unbinder;

/**
 * Clears what the binder set: the click listeners of the views it kept, and the bound fields.
 */
class GroupBuySuccessUnbinder<T extends GroupBuySuccessActivity> implements Unbinder {

	private T target;
	View ivBackView;
	View btnFindView;
	View btnBuyView;

	GroupBuySuccessUnbinder(T target) {
		this.target = target;
	}

	@Override
	public void unbind() {
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		ivBackView.setOnClickListener(null);
		btnFindView.setOnClickListener(null);
		btnBuyView.setOnClickListener(null);
		ivBackView = null;
		btnFindView = null;
		btnBuyView = null;
		target.ivBack = null;
		target.tvTitle = null;
		target.tvCoupnNum = null;
		target.btnFind = null;
		target.btnBuy = null;
		target = null;
	}
}
