package com.calsabex.yorkbbs.adapter;

import butterknife.Unbinder;

/** Lets go of the row views the binder set on the holder. */
class MyGroupBuyTicketViewHolderUnbinder<T extends MyGroupBuyTicketAdapter$ViewHolder> implements Unbinder {

	private final T target;

	MyGroupBuyTicketViewHolderUnbinder(T target) {
		this.target = target;
	}

	@Override
	public void unbind() {
		target.tvTitle = null;
		target.tvTime = null;
		target.tvTicketNum = null;
		target.ivQr = null;
	}
}
