/*
 * Fills the success screen's five view fields from source, casting each to its declared type, and
 * attaches click listeners to the back, find and buy views, all of which call the activity's
 * onClick. Only these three clickable views are recorded on the unbinder object that bind returns;
 * the two text fields are bound without being recorded. A missing id or mismatched view type ends
 * binding with an error that names the field.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsabex.yorkbbs.R;

public class GroupBuySuccessActivity$$ViewBinder<T extends com.calsabex.yorkbbs.activity.GroupBuySuccessActivity>
    implements ViewBinder<T> {

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    GroupBuySuccessUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    unbinder.ivBackView = view;
    // Each clickable view gets its own debouncing listener, but all forward to the same onClick,
    // which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    // The coupon text view is bound without a listener; the activity writes the coupon info into
    // it once binding has returned.
    target.tvCoupnNum = finder.castView(finder.findRequiredView(source, R.id.tv_coupn_num, "field 'tvCoupnNum'"), R.id.tv_coupn_num, "field 'tvCoupnNum'");
    view = finder.findRequiredView(source, R.id.btn_find, "field 'btnFind' and method 'onClick'");
    target.btnFind = finder.castView(view, R.id.btn_find, "field 'btnFind'");
    unbinder.btnFindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_buy, "field 'btnBuy' and method 'onClick'");
    target.btnBuy = finder.castView(view, R.id.btn_buy, "field 'btnBuy'");
    unbinder.btnBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    return unbinder;
  }

  /**
   * bind obtains its unbinder only through this method, so overriding it changes what bind
   * returns.
   */
  protected GroupBuySuccessUnbinder<T> createUnbinder(T target) {
    return new GroupBuySuccessUnbinder<>(target);
  }
}
