/*
 * Fills the five fields of a group-buy order row holder, one image view and four text views, by
 * finding each required view in the source by numeric id and casting it to the field's type, then
 * returns the unbinder created for that holder.
 */
package com.calsabex.yorkbbs.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class MyGroupBuyOrderAdapter$ViewHolder$$ViewBinder<T extends MyGroupBuyOrderAdapter$ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // createUnbinder is protected, so a subclass can supply its own unbinder type.
    MyGroupBuyOrderViewHolderUnbinder<T> unbinder = createUnbinder(target);
    // Fields are assigned in order, so if a lookup throws, the fields before it stay set and the
    // later ones are untouched.
    target.iv = finder.castView(finder.findRequiredView(source, 2131690751, "field 'iv'"), 2131690751, "field 'iv'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, 2131690019, "field 'tvTitle'"), 2131690019, "field 'tvTitle'");
    target.tvPriceNew = finder.castView(finder.findRequiredView(source, 2131690732, "field 'tvPriceNew'"), 2131690732, "field 'tvPriceNew'");
    target.tvPriceOr = finder.castView(finder.findRequiredView(source, 2131690733, "field 'tvPriceOr'"), 2131690733, "field 'tvPriceOr'");
    target.tvState = finder.castView(finder.findRequiredView(source, 2131690752, "field 'tvState'"), 2131690752, "field 'tvState'");
    return unbinder;
  }

  protected MyGroupBuyOrderViewHolderUnbinder<T> createUnbinder(T target) {
    return new MyGroupBuyOrderViewHolderUnbinder<>(target);
  }
}
