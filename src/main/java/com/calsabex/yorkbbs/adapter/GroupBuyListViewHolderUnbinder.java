package com.calsabex.yorkbbs.adapter;

import butterknife.Unbinder;

/** Lets go of the row views the binder set on the holder. */
class GroupBuyListViewHolderUnbinder<T extends GroupBuyListAdapter$ViewHolder> implements Unbinder {

	private final T target;

	GroupBuyListViewHolderUnbinder(T target) {
		this.target = target;
	}

	@Override
	public void unbind() {
		target.tvTitle = null;
		target.rbGroupbuy = null;
		target.tvComment = null;
		target.tvDistance = null;
		target.llMerchant = null;
		target.lvGroupbuy1 = null;
		target.llOtherLayout = null;
		target.tvOtherNum = null;
		target.ivArrow = null;
		target.lvGroupbuy2 = null;
	}
}
