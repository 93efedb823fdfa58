/*
 * Forwards clicks on the tel view to GrouponDetailActivity.onClick, which tells views apart by
 * their id.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GrouponDetailActivity$$ViewBinder$6 extends DebouncingOnClickListener {
  final GrouponDetailActivity$$ViewBinder binder;
  /**
   * The activity whose onClick receives each click that passes the debounce.
   */
  final GrouponDetailActivity target;

  GrouponDetailActivity$$ViewBinder$6(GrouponDetailActivity$$ViewBinder binder, GrouponDetailActivity target)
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
