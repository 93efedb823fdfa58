/*
 * Binds MyGroupBuyOrderActivity's views: each required view is looked up by id and cast into its
 * field. The back arrow and coupon buy views also get a debounced listener that forwards to
 * target.onClick. The returned MyGroupBuyOrderUnbinder keeps those two views, so unbind() can
 * remove their listeners before it clears the fields.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsabex.yorkbbs.R;

public class MyGroupBuyOrderActivity$$ViewBinder<T extends MyGroupBuyOrderActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    MyGroupBuyOrderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is not in the source layout; the description string names
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.ivBack, "field 'ivBack'");
    // Only views that get a listener are kept on the unbinder, since unbind() must detach that
    // listener.
    unbinder.ivBackView = view;
    // The debouncing listener ignores a second click until the first has been handled, so a double
    // tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pulltorefresh, "field 'pulltorefresh'");
    target.pulltorefresh = finder.castView(view, R.id.pulltorefresh, "field 'pulltorefresh'");
    view = finder.findRequiredView(source, R.id.rgState, "field 'rgState'");
    target.rgState = finder.castView(view, R.id.rgState, "field 'rgState'");
    view = finder.findRequiredView(source, R.id.rgTitle, "field 'rgTitle'");
    target.rgTitle = finder.castView(view, R.id.rgTitle, "field 'rgTitle'");
    view = finder.findRequiredView(source, R.id.my_coupon_buy, "field 'myCouponBuy' and method 'onClick'");
    target.myCouponBuy = finder.castView(view, R.id.my_coupon_buy, "field 'myCouponBuy'");
    unbinder.myCouponBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.my_coupon_null, "field 'myCouponNull'");
    target.myCouponNull = finder.castView(view, R.id.my_coupon_null, "field 'myCouponNull'");
    return unbinder;
  }

  /**
   * This is a separate method so a subclass binder can return its own unbinder type.
   */
  protected MyGroupBuyOrderUnbinder<T> createUnbinder(T target) {
    return new MyGroupBuyOrderUnbinder<>(target);
  }
}
