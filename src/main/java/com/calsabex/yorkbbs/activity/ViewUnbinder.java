/*
 * Undoes a view binding on a CodeDetailActivity. It first drops the click listeners of the eight
 * views kept in its package fields. It then nulls those fields, the target's bound view fields and
 * its own target reference. The kept view fields must be set before unbind is called, and unbind
 * can succeed only once per instance.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;

import butterknife.Unbinder;

/**
 * Clears what the binder set: the click listeners of the views it kept, and the bound fields.
 */
class ViewUnbinder<T extends CodeDetailActivity> implements Unbinder {

	/**
	 * Nulled as the last step of unbind, which is what makes a second call throw.
	 */
	private T target;
	View ivBackView;
	View buyView;
	View refundView;
	View telView;
	View addressView;
	View nameRowView;
	View merchantLayoutView;
	View merchantRowView;

	ViewUnbinder(T target) {
		this.target = target;
	}

	@Override
	public void unbind() {
		// A second unbind finds target null and fails with IllegalStateException before touching
		// the already cleared fields.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Listeners are removed first, while the view references are still set; once the fields
		// below are nulled, the views can no longer be reached.
		ivBackView.setOnClickListener(null);
		buyView.setOnClickListener(null);
		refundView.setOnClickListener(null);
		telView.setOnClickListener(null);
		addressView.setOnClickListener(null);
		nameRowView.setOnClickListener(null);
		merchantLayoutView.setOnClickListener(null);
		merchantRowView.setOnClickListener(null);
		ivBackView = null;
		buyView = null;
		refundView = null;
		telView = null;
		addressView = null;
		nameRowView = null;
		merchantLayoutView = null;
		merchantRowView = null;
		target.ivBack = null;
		target.buy = null;
		target.logo = null;
		target.name = null;
		target.nameRow = null;
		target.price1 = null;
		target.price2 = null;
		target.code = null;
		target.time = null;
		target.img = null;
		target.refund = null;
		target.merchantRow = null;
		target.merchantLayout = null;
		target.merchant = null;
		target.ratingbar = null;
		target.tel = null;
		target.address = null;
		target.comment = null;
		target.distance = null;
		target.statue = null;
		target.orderNum = null;
		target.orderTime = null;
		target = null;
	}
}
