/*
 * Connects RefundActivity's view fields and click handler to its inflated layout. bind looks up
 * each required view by id in the source, casts it to the field's type and assigns it on the
 * target. Taps on the back icon and on the confirm view are routed to the target's single onClick.
 * Those two clickable views are also stored on the unbinder that bind returns, which comes from
 * the overridable createUnbinder.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.FontCategoryRadioButton;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;

public class RefundActivity$$ViewBinder<T extends RefundActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    RefundActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string goes into the error raised when the id is missing or the view has the
    // wrong type, so a layout lacking any of these ids fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    unbinder.ivBackView = view;
    // Taps pass through a debouncing listener that drops repeated taps arriving in quick
    // succession before onClick is called with the tapped view, so onClick must tell its two
    // sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.name = finder.castView(finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
    target.num = finder.castView(finder.findRequiredView(source, R.id.num, "field 'num'"), R.id.num, "field 'num'");
    target.price = finder.castView(finder.findRequiredView(source, R.id.price, "field 'price'"), R.id.price, "field 'price'");
    target.radio1 = finder.castView(finder.findRequiredView(source, R.id.radio1, "field 'radio1'"), R.id.radio1, "field 'radio1'");
    target.radio2 = finder.castView(finder.findRequiredView(source, R.id.radio2, "field 'radio2'"), R.id.radio2, "field 'radio2'");
    target.radio3 = finder.castView(finder.findRequiredView(source, R.id.radio3, "field 'radio3'"), R.id.radio3, "field 'radio3'");
    target.radio4 = finder.castView(finder.findRequiredView(source, R.id.radio4, "field 'radio4'"), R.id.radio4, "field 'radio4'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClick'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
    unbinder.confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.radiogroup = finder.castView(finder.findRequiredView(source, R.id.radiogroup, "field 'radiogroup'"), R.id.radiogroup, "field 'radiogroup'");
    target.cb = finder.castView(finder.findRequiredView(source, R.id.cb, "field 'cb'"), R.id.cb, "field 'cb'");
    target.tvClause = finder.castView(finder.findRequiredView(source, R.id.tv_clause, "field 'tvClause'"), R.id.tv_clause, "field 'tvClause'");
    return unbinder;
  }

  /**
   * Subclasses can override this to supply a different unbinder; bind fills in its view fields
   * after it is created.
   */
  protected RefundActivityUnbinder<T> createUnbinder(T target) {
    return new RefundActivityUnbinder<>(target);
  }
}
