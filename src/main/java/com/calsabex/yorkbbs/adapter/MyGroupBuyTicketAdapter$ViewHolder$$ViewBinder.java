/*
 * Fills a group-buy ticket row holder's three text views and its QR image view by finding each
 * required view in the source by numeric id and casting it to the field's type, then returns the
 * unbinder created for that holder.
 */
package com.calsabex.yorkbbs.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class MyGroupBuyTicketAdapter$ViewHolder$$ViewBinder<T extends MyGroupBuyTicketAdapter$ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder comes from the protected createUnbinder, which a subclass may override.
    MyGroupBuyTicketViewHolderUnbinder<T> unbinder = createUnbinder(target);
    // This title id is the same number the order and subject row binders look up for their title
    // fields.
    target.tvTitle = finder.castView(finder.findRequiredView(source, 2131690019, "field 'tvTitle'"), 2131690019, "field 'tvTitle'");
    target.tvTime = finder.castView(finder.findRequiredView(source, 2131690727, "field 'tvTime'"), 2131690727, "field 'tvTime'");
    target.tvTicketNum = finder.castView(finder.findRequiredView(source, 2131690753, "field 'tvTicketNum'"), 2131690753, "field 'tvTicketNum'");
    target.ivQr = finder.castView(finder.findRequiredView(source, 2131690754, "field 'ivQr'"), 2131690754, "field 'ivQr'");
    return unbinder;
  }

  protected MyGroupBuyTicketViewHolderUnbinder<T> createUnbinder(T target) {
    return new MyGroupBuyTicketViewHolderUnbinder<>(target);
  }
}
