/*
 * Binds the back image, the pull-to-refresh list and the empty view of a MerchantGrouponActivity
 * by resource id. Clicks on the back image go to the activity's onClick. The unbinder it returns
 * comes from an overridable factory method.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;

public class MerchantGrouponActivity$$ViewBinder<T extends MerchantGrouponActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    MerchantGrouponUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView uses the description string in its error when the id is absent, so a layout
    // lacking any of these views fails at bind time.
    view = finder.findRequiredView(source, 2131689677, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, 2131689677, "field 'ivBack'");
    unbinder.view = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.pullToRefreshListView = finder.castView((View) finder.findRequiredView(source, 2131690063, "field 'pullToRefreshListView'"), 2131690063, "field 'pullToRefreshListView'");
    target.empty = finder.castView((View) finder.findRequiredView(source, 2131690119, "field 'empty'"), 2131690119, "field 'empty'");
    return unbinder;
  }

  protected MerchantGrouponUnbinder<T> createUnbinder(T target) {
    return new MerchantGrouponUnbinder<>(target);
  }
}
