package com.calsabex.yorkbbs.adapter;

import butterknife.Unbinder;

/** Lets go of the row views the binder set on the holder. */
class MyGroupBuyOrderViewHolderUnbinder<T extends MyGroupBuyOrderAdapter$ViewHolder> implements Unbinder {

	private final T target;

	MyGroupBuyOrderViewHolderUnbinder(T target) {
		this.target = target;
	}

	@Override
	public void unbind() {
		target.iv = null;
		target.tvTitle = null;
		target.tvPriceNew = null;
		target.tvPriceOr = null;
		target.tvState = null;
	}
}
