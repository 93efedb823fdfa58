/*
 * Binds the groupon detail screen's eight view fields from source, casting each to the type
 * declared on the target. The back, share and buy views get click listeners that forward to the
 * activity's onClick, and only those three are recorded on the unbinder that bind returns. The
 * title bar, webview, progress and price fields are bound without listeners; the activity sets
 * their content after bind completes. A missing id or a view of the wrong type stops binding with
 * an error that names the field.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;

import lib.material.style.ProgressView;

public class GrouponMoreActivity$$ViewBinder<T extends com.calsabex.yorkbbs.activity.GrouponMoreActivity>
    implements ViewBinder<T> {

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    GrouponMoreUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description names both field and method because this one view serves both; it appears in
    // the error text if the id is absent.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // share gets a listener like the others, so its clicks reach onClick, where the activity
    // decides by id what to do.
    view = finder.findRequiredView(source, R.id.share, "field 'share' and method 'onClick'");
    target.share = finder.castView(view, R.id.share, "field 'share'");
    unbinder.shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.merchantDetailTittle = finder.castView(finder.findRequiredView(source, R.id.merchant_detail_tittle, "field 'merchantDetailTittle'"), R.id.merchant_detail_tittle, "field 'merchantDetailTittle'");
    // castView checks that the found view is a WebView, the target field's type, before the
    // assignment.
    target.webview = finder.castView(finder.findRequiredView(source, R.id.webview, "field 'webview'"), R.id.webview, "field 'webview'");
    target.progress = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'progress'"), R.id.progress, "field 'progress'");
    target.newPrice = finder.castView(finder.findRequiredView(source, R.id.new_price, "field 'newPrice'"), R.id.new_price, "field 'newPrice'");
    target.oldPrice = finder.castView(finder.findRequiredView(source, R.id.old_price, "field 'oldPrice'"), R.id.old_price, "field 'oldPrice'");
    view = finder.findRequiredView(source, R.id.buy, "field 'buy' and method 'onClick'");
    target.buy = finder.castView(view, R.id.buy, "field 'buy'");
    unbinder.buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass can substitute its own unbinder; bind calls it once, before any view
   * lookup.
   */
  protected GrouponMoreUnbinder<T> createUnbinder(T target) {
    return new GrouponMoreUnbinder<>(target);
  }
}
