/*
 * Binds the six views of a single deal row into a GroupBuyListChildAdapter$ViewHolder. After
 * creating the unbinder, bind looks each view up by resource id in source with findRequiredView,
 * casts it to the field's type and assigns it. No listeners are set, since deal taps are handled
 * by DealClickListener on the enclosing list. A missing id or wrong view type stops binding with
 * an error naming the field.
 */
package com.calsabex.yorkbbs.adapter;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsabex.yorkbbs.widget.FontCategoryTextView;

public class GroupBuyListChildAdapter$ViewHolder$$ViewBinder<T extends GroupBuyListChildAdapter$ViewHolder> implements ViewBinder<T>
{
    @Override
    public Unbinder bind(Finder finder, T holder, Object source)
    {
        GroupBuyListChildViewHolderUnbinder<T> unbinder = this.createUnbinder(holder);
        holder.ivChild = (ImageView)finder.castView(finder.findRequiredView(source, 2131690731, "field \'ivChild\'"), 2131690731, "field \'ivChild\'");
        holder.ivCoupon = (ImageView)finder.castView(finder.findRequiredView(source, 2131689943, "field \'ivCoupon\'"), 2131689943, "field \'ivCoupon\'");
        holder.tvDes = (FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690615, "field \'tvDes\'"), 2131690615, "field \'tvDes\'");
        holder.tvPriceNew = (FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690732, "field \'tvPriceNew\'"), 2131690732, "field \'tvPriceNew\'");
        holder.tvPriceOr = (FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690733, "field \'tvPriceOr\'"), 2131690733, "field \'tvPriceOr\'");
        holder.tvCount = (FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690726, "field \'tvCount\'"), 2131690726, "field \'tvCount\'");
        return unbinder;
    }

    /**
     * Called first in bind; overridable so a subclass can supply its own unbinder.
     */
    protected GroupBuyListChildViewHolderUnbinder<T> createUnbinder(T holder)
    {
        return new GroupBuyListChildViewHolderUnbinder<>(holder);
    }
}
