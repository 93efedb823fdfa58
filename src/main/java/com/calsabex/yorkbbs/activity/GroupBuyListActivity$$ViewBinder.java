/*
 * Binds the seven GroupBuyListActivity view fields from a layout source and returns an unbinder
 * for the same target. bind looks up each required view by its numeric id, casts it to the field's
 * type and assigns it. Each lookup passes the field's name as its description, which is reported
 * if the view is missing.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.widget.popupbtn.PopupButton;

public class GroupBuyListActivity$$ViewBinder<T extends GroupBuyListActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is built before any field is assigned. createUnbinder is the overridable hook
    // that decides its type.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    target.ivBack = (ImageView) finder.castView((View) finder.findRequiredView(source, 2131689677, "field 'ivBack'"), 2131689677, "field 'ivBack'");
    target.popupAll = (PopupButton) finder.castView((View) finder.findRequiredView(source, 2131690038, "field 'popupAll'"), 2131690038, "field 'popupAll'");
    target.popupNear = (PopupButton) finder.castView((View) finder.findRequiredView(source, 2131690039, "field 'popupNear'"), 2131690039, "field 'popupNear'");
    target.popupSort = (PopupButton) finder.castView((View) finder.findRequiredView(source, 2131690040, "field 'popupSort'"), 2131690040, "field 'popupSort'");
    target.popupFilter = (PopupButton) finder.castView((View) finder.findRequiredView(source, 2131690041, "field 'popupFilter'"), 2131690041, "field 'popupFilter'");
    target.pulltorefresh = (PullToRefreshListView) finder.castView((View) finder.findRequiredView(source, 2131690027, "field 'pulltorefresh'"), 2131690027, "field 'pulltorefresh'");
    target.layoutNull = (LinearLayout) finder.castView((View) finder.findRequiredView(source, 2131690781, "field 'layoutNull'"), 2131690781, "field 'layoutNull'");
    return unbinder;
  }

  /**
   * Wraps the target in an ActivityUnbinder. A subclass can override this to return a different
   * unbinder for the same target.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }
}
