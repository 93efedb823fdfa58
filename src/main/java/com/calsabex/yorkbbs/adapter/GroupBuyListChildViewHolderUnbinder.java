package com.calsabex.yorkbbs.adapter;

import butterknife.Unbinder;

/** Lets go of the row views the binder set on the holder. */
class GroupBuyListChildViewHolderUnbinder<T extends GroupBuyListChildAdapter$ViewHolder> implements Unbinder {

	private final T target;

	GroupBuyListChildViewHolderUnbinder(T target) {
		this.target = target;
	}

	@Override
	public void unbind() {
		target.ivChild = null;
		target.ivCoupon = null;
		target.tvDes = null;
		target.tvPriceNew = null;
		target.tvPriceOr = null;
		target.tvCount = null;
	}
}
