/*
 * Debounced click listener that the binder attaches to the back image; each click it lets through
 * goes unchanged to RefundDetailActivity.onClick, whose switch picks the action by view id.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RefundDetailActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final RefundDetailActivity$$ViewBinder binder;
  final RefundDetailActivity target;

  RefundDetailActivity$$ViewBinder$1(RefundDetailActivity$$ViewBinder binder, RefundDetailActivity target)
  {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view)
  {
    this.target.onClick(view);
  }
}
