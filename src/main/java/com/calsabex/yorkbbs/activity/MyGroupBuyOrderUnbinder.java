package com.calsabex.yorkbbs.activity;

import android.view.View;

import butterknife.Unbinder;

/**
 * Clears what the binder set: the click listeners of the views it kept, and the bound fields.
 */
class MyGroupBuyOrderUnbinder<T extends MyGroupBuyOrderActivity> implements Unbinder {

	private T target;
	View ivBackView;
	View myCouponBuyView;

	MyGroupBuyOrderUnbinder(T target) {
		this.target = target;
	}

	@Override
	public void unbind() {
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		ivBackView.setOnClickListener(null);
		myCouponBuyView.setOnClickListener(null);
		ivBackView = null;
		myCouponBuyView = null;
		target.ivBack = null;
		target.pulltorefresh = null;
		target.rgState = null;
		target.rgTitle = null;
		target.myCouponBuy = null;
		target.myCouponNull = null;
		target = null;
	}
}
