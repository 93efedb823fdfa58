/*
 * Looks up each view the failure screen needs in source, casts it to the field's declared type and
 * stores it on the target activity, then hooks the three clickable views to the activity's single
 * onClick. Each view that gets a listener is also recorded on the unbinder object that bind
 * returns, while the title is bound without being recorded. Any missing id or mismatched view type
 * stops binding with an error naming the field.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;

public class GroupBuyFailActivity$$ViewBinder<T extends com.calsabex.yorkbbs.activity.GroupBuyFailActivity>
    implements ViewBinder<T> {

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    GroupBuyFailUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails rather than returning null when the id is absent, and the description
    // text names both the field and the method for that error message.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    unbinder.ivBackView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_help, "field 'tvHelp' and method 'onClick'");
    target.tvHelp = finder.castView(view, R.id.tv_help, "field 'tvHelp'");
    unbinder.helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_contact, "field 'tvContact' and method 'onClick'");
    target.tvContact = finder.castView(view, R.id.tv_contact, "field 'tvContact'");
    unbinder.contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    return unbinder;
  }

  /**
   * bind gets its unbinder only through this protected method, so a subclass can supply a
   * different one for the same target.
   */
  protected GroupBuyFailUnbinder<T> createUnbinder(T target) {
    return new GroupBuyFailUnbinder<>(target);
  }
}
