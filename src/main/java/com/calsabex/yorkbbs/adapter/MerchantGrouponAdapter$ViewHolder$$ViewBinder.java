/*
 * Fills the three text-view fields of a merchant groupon row holder by finding each required view
 * in the source by its numeric id and casting it to the field's type, then returns the unbinder
 * made for that holder.
 */
package com.calsabex.yorkbbs.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class MerchantGrouponAdapter$ViewHolder$$ViewBinder<T extends MerchantGrouponAdapter$ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder comes from the protected createUnbinder, so a subclass can supply its own.
    MerchantGrouponViewHolderUnbinder<T> unbinder = createUnbinder(target);
    // The quoted field description is the name used in the error when the id has no view or the
    // view has another type.
    target.tvTitle = finder.castView(finder.findRequiredView(source, 2131690046, "field 'tvTitle'"), 2131690046, "field 'tvTitle'");
    target.tvTime = finder.castView(finder.findRequiredView(source, 2131689826, "field 'tvTime'"), 2131689826, "field 'tvTime'");
    target.tvTicketNum = finder.castView(finder.findRequiredView(source, 2131689825, "field 'tvTicketNum'"), 2131689825, "field 'tvTicketNum'");
    return unbinder;
  }

  protected MerchantGrouponViewHolderUnbinder<T> createUnbinder(T target) {
    return new MerchantGrouponViewHolderUnbinder<>(target);
  }
}
