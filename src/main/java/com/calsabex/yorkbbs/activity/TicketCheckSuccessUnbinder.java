package com.calsabex.yorkbbs.activity;

import android.view.View;

import butterknife.Unbinder;

/**
 * Clears what the binder set: the click listeners of the views it kept, and the bound fields.
 */
class TicketCheckSuccessUnbinder<T extends TicketCheckSuccessActivity> implements Unbinder {

	private T target;
	View viewIvBack;
	View viewBtnFind;
	View viewBtnCheck;

	TicketCheckSuccessUnbinder(T target) {
		this.target = target;
	}

	@Override
	public void unbind() {
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		viewIvBack.setOnClickListener(null);
		viewBtnFind.setOnClickListener(null);
		viewBtnCheck.setOnClickListener(null);
		viewIvBack = null;
		viewBtnFind = null;
		viewBtnCheck = null;
		target.ivBack = null;
		target.btnFind = null;
		target.btnCheck = null;
		target = null;
	}
}
