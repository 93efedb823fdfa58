package com.calsabex.yorkbbs.adapter;

import butterknife.Unbinder;

/** Lets go of the row views the binder set on the holder. */
class SpecialSubjectViewHolderUnbinder<T extends SpecialSubjectAdapter$ViewHolder> implements Unbinder {

	private final T target;

	SpecialSubjectViewHolderUnbinder(T target) {
		this.target = target;
	}

	@Override
	public void unbind() {
		target.ivPic = null;
		target.tvTitle = null;
		target.tvTime = null;
		target.ivTop = null;
	}
}
