/*
 * Binds the views of CodeDetailActivity's layout to its fields and wires its click handlers in one
 * pass over the source. Each view is looked up by integer id, cast to its field's type and
 * assigned. The views that also take clicks are recorded on a ViewUnbinder and given a
 * DebouncingOnClickListener that calls target.onClick. ButterKnife.bind in the activity's onCreate
 * runs this, so the fields are null until it returns.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class CodeDetailActivity$$ViewBinder<T extends CodeDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Created first so each clickable view can be recorded on it as soon as it is found.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the source,
    // so a layout lacking any of these views fails at bind time rather than later.
    view = finder.findRequiredView(source, 2131689677, "field 'ivBack' and method 'onClick'");
    // castView converts to the field's declared type; a type mismatch raises an error that names
    // the field.
    target.ivBack = finder.castView(view, 2131689677, "field 'ivBack'");
    // Only views that get a listener are stored on the unbinder; display-only views are not.
    unbinder.ivBackView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the reset posted by the
    // previous click has run, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // All eight listeners go to the same method, which tells them apart by v.getId().
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131689819, "field 'buy' and method 'onClick'");
    target.buy = finder.castView(view, 2131689819, "field 'buy'");
    unbinder.buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only view: it is assigned to its field and given no listener.
    view = finder.findRequiredView(source, 2131689820, "field 'logo'");
    target.logo = finder.castView(view, 2131689820, "field 'logo'");
    view = finder.findRequiredView(source, 2131689822, "field 'name'");
    target.name = finder.castView(view, 2131689822, "field 'name'");
    view = finder.findRequiredView(source, 2131689825, "field 'code'");
    target.code = finder.castView(view, 2131689825, "field 'code'");
    view = finder.findRequiredView(source, 2131689826, "field 'time'");
    target.time = finder.castView(view, 2131689826, "field 'time'");
    view = finder.findRequiredView(source, 2131689829, "field 'img'");
    target.img = finder.castView(view, 2131689829, "field 'img'");
    // Lookups are independent, so their order here does not matter; only the id passed in each
    // pair must match.
    view = finder.findRequiredView(source, 2131689828, "field 'refund' and method 'onClick'");
    target.refund = finder.castView(view, 2131689828, "field 'refund'");
    unbinder.refundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131689834, "field 'merchant'");
    target.merchant = finder.castView(view, 2131689834, "field 'merchant'");
    view = finder.findRequiredView(source, 2131689835, "field 'ratingbar'");
    target.ratingbar = finder.castView(view, 2131689835, "field 'ratingbar'");
    view = finder.findRequiredView(source, 2131689839, "field 'distance'");
    target.distance = finder.castView(view, 2131689839, "field 'distance'");
    view = finder.findRequiredView(source, 2131689837, "field 'tel' and method 'onClick'");
    target.tel = finder.castView(view, 2131689837, "field 'tel'");
    unbinder.telView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131689838, "field 'address' and method 'onClick'");
    target.address = finder.castView(view, 2131689838, "field 'address'");
    unbinder.addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131689827, "field 'statue'");
    target.statue = finder.castView(view, 2131689827, "field 'statue'");
    view = finder.findRequiredView(source, 2131689830, "field 'orderNum'");
    target.orderNum = finder.castView(view, 2131689830, "field 'orderNum'");
    view = finder.findRequiredView(source, 2131689831, "field 'orderTime'");
    target.orderTime = finder.castView(view, 2131689831, "field 'orderTime'");
    view = finder.findRequiredView(source, 2131689823, "field 'price1'");
    target.price1 = finder.castView(view, 2131689823, "field 'price1'");
    view = finder.findRequiredView(source, 2131689824, "field 'price2'");
    target.price2 = finder.castView(view, 2131689824, "field 'price2'");
    view = finder.findRequiredView(source, 2131689836, "field 'comment'");
    target.comment = finder.castView(view, 2131689836, "field 'comment'");
    // The rows and layouts below also take clicks, just like the buttons above.
    view = finder.findRequiredView(source, 2131689821, "field 'nameRow' and method 'onClick'");
    target.nameRow = finder.castView(view, 2131689821, "field 'nameRow'");
    unbinder.nameRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131689833, "field 'merchantLayout' and method 'onClick'");
    target.merchantLayout = finder.castView(view, 2131689833, "field 'merchantLayout'");
    unbinder.merchantLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131689832, "field 'merchantRow' and method 'onClick'");
    target.merchantRow = finder.castView(view, 2131689832, "field 'merchantRow'");
    unbinder.merchantRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The returned unbinder is the handle to the views that carry listeners.
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can supply its own unbinder type.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }
}
