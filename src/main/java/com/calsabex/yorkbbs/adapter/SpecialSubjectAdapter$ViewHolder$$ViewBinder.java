/*
 * Fills a special-subject row holder's picture, title, time and top-marker views by finding each
 * required view in the source by numeric id and casting it to the field's type, then returns the
 * unbinder made for that holder.
 */
package com.calsabex.yorkbbs.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class SpecialSubjectAdapter$ViewHolder$$ViewBinder<T extends SpecialSubjectAdapter$ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder comes from the protected createUnbinder, which a subclass may override.
    SpecialSubjectViewHolderUnbinder<T> unbinder = createUnbinder(target);
    target.ivPic = finder.castView(finder.findRequiredView(source, 2131690608, "field 'ivPic'"), 2131690608, "field 'ivPic'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, 2131690019, "field 'tvTitle'"), 2131690019, "field 'tvTitle'");
    target.tvTime = finder.castView(finder.findRequiredView(source, 2131690727, "field 'tvTime'"), 2131690727, "field 'tvTime'");
    // If any of these four ids has no view in the source, findRequiredView throws and bind returns
    // nothing.
    target.ivTop = finder.castView(finder.findRequiredView(source, 2131690746, "field 'ivTop'"), 2131690746, "field 'ivTop'");
    return unbinder;
  }

  protected SpecialSubjectViewHolderUnbinder<T> createUnbinder(T target) {
    return new SpecialSubjectViewHolderUnbinder<>(target);
  }
}
