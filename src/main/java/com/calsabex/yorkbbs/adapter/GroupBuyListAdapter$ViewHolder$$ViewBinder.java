/*
 * Binds the ten views of a merchant row into a GroupBuyListAdapter$ViewHolder. bind creates the
 * unbinder, then for each field looks the view up by resource id in source, casts it to the
 * field's declared type and assigns it. No click listeners are set here; GroupBuyListAdapter
 * attaches them on every getView. Each lookup uses findRequiredView, so a row layout lacking any
 * of these ids, or holding a view of another type, makes binding fail with an error naming the
 * field. Fields earlier in the sequence are already assigned when that happens.
 */
package com.calsabex.yorkbbs.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.ListViewForScrollView;

public class GroupBuyListAdapter$ViewHolder$$ViewBinder<T extends GroupBuyListAdapter$ViewHolder> implements ViewBinder<T>
{
    @Override
    public Unbinder bind(Finder finder, T holder, Object source)
    {
        GroupBuyListViewHolderUnbinder<T> unbinder = this.createUnbinder(holder);
        holder.tvTitle = (TextView)finder.castView(finder.findRequiredView(source, 2131690019, "field \'tvTitle\'"), 2131690019, "field \'tvTitle\'");
        holder.rbGroupbuy = (RatingBar)finder.castView(finder.findRequiredView(source, 2131690735, "field \'rbGroupbuy\'"), 2131690735, "field \'rbGroupbuy\'");
        holder.tvComment = (FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690736, "field \'tvComment\'"), 2131690736, "field \'tvComment\'");
        holder.tvDistance = (FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690737, "field \'tvDistance\'"), 2131690737, "field \'tvDistance\'");
        holder.llMerchant = (LinearLayout)finder.castView(finder.findRequiredView(source, 2131690734, "field \'llMerchant\'"), 2131690734, "field \'llMerchant\'");
        holder.lvGroupbuy1 = (ListViewForScrollView)finder.castView(finder.findRequiredView(source, 2131690738, "field \'lvGroupbuy1\'"), 2131690738, "field \'lvGroupbuy1\'");
        holder.llOtherLayout = (LinearLayout)finder.castView(finder.findRequiredView(source, 2131690739, "field \'llOtherLayout\'"), 2131690739, "field \'llOtherLayout\'");
        holder.tvOtherNum = (FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690740, "field \'tvOtherNum\'"), 2131690740, "field \'tvOtherNum\'");
        holder.ivArrow = (ImageView)finder.castView(finder.findRequiredView(source, 2131689683, "field \'ivArrow\'"), 2131689683, "field \'ivArrow\'");
        holder.lvGroupbuy2 = (ListViewForScrollView)finder.castView(finder.findRequiredView(source, 2131690741, "field \'lvGroupbuy2\'"), 2131690741, "field \'lvGroupbuy2\'");
        return unbinder;
    }

    /**
     * Called at the start of bind; a subclass can override it to supply another unbinder for the
     * holder.
     */
    protected GroupBuyListViewHolderUnbinder<T> createUnbinder(T holder)
    {
        return new GroupBuyListViewHolderUnbinder<>(holder);
    }
}
