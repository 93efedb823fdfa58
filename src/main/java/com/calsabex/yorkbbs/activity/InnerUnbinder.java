/*
 * Undoes GrouponDetailActivity's view binding. unbind drops the click listeners of the nine views
 * the binder kept, then nulls those references, the activity's bound fields listed here, and
 * finally the target. A second call finds the target null and throws. populateDetail writes to
 * these same fields, so it must not run after unbind.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;

import butterknife.Unbinder;

/**
 * Clears what the binder set: the click listeners of the views it kept, and the bound fields.
 */
class InnerUnbinder<T extends GrouponDetailActivity> implements Unbinder {

	/**
	 * Nulled last; a null target is what marks the bindings as cleared.
	 */
	private T target;
	View backView;
	View shareView;
	View logoView;
	View buyView;
	View merchantView;
	View telView;
	View addressView;
	View packageMoreView;
	View buy1View;

	InnerUnbinder(T target) {
		this.target = target;
	}

	@Override
	public void unbind() {
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Listeners are cleared while the view references still exist, since those references are
		// the only way this class reaches the views.
		backView.setOnClickListener(null);
		shareView.setOnClickListener(null);
		logoView.setOnClickListener(null);
		buyView.setOnClickListener(null);
		merchantView.setOnClickListener(null);
		telView.setOnClickListener(null);
		addressView.setOnClickListener(null);
		packageMoreView.setOnClickListener(null);
		buy1View.setOnClickListener(null);
		backView = null;
		shareView = null;
		logoView = null;
		buyView = null;
		merchantView = null;
		telView = null;
		addressView = null;
		packageMoreView = null;
		buy1View = null;
		target.back = null;
		target.share = null;
		target.logo = null;
		target.newPrice = null;
		target.oldPrice = null;
		target.buy = null;
		target.tag1 = null;
		target.tag2 = null;
		target.tag3 = null;
		target.sold = null;
		target.merchant = null;
		target.name = null;
		target.distance = null;
		target.tel = null;
		target.merchantName = null;
		target.tittle = null;
		target.ratingbar = null;
		target.address = null;
		target.addressText = null;
		target.left = null;
		target.timer = null;
		target.comment = null;
		target.price1 = null;
		target.price2 = null;
		target.rules = null;
		target.packageLayout = null;
		target.packageTittle = null;
		target.priceRow = null;
		target.priceLayout1 = null;
		target.packageMore = null;
		target.list = null;
		target.scrollview = null;
		target.newPrice1 = null;
		target.oldPrice1 = null;
		target.buy1 = null;
		target.timerRow = null;
		target.other = null;
		target = null;
	}
}
