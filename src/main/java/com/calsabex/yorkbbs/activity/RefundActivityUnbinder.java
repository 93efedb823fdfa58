/*
 * Undoes the view bindings of a refund screen: unbind() removes the click listeners of the two
 * kept views, nulls them and the target's bound fields, then drops the target.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;

import butterknife.Unbinder;

/**
 * Clears what the binder set: the click listeners of the views it kept, and the bound fields.
 */
class RefundActivityUnbinder<T extends RefundActivity> implements Unbinder {

	private T target;
	View ivBackView;
	View confirmView;

	RefundActivityUnbinder(T target) {
		this.target = target;
	}

	@Override
	public void unbind() {
		// target is nulled at the end, so a second unbind() call fails here.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		ivBackView.setOnClickListener(null);
		confirmView.setOnClickListener(null);
		ivBackView = null;
		confirmView = null;
		target.ivBack = null;
		target.name = null;
		target.num = null;
		target.price = null;
		target.radio1 = null;
		target.radio2 = null;
		target.radio3 = null;
		target.radio4 = null;
		target.confirm = null;
		target.radiogroup = null;
		target.cb = null;
		target.tvClause = null;
		target = null;
	}
}
