/*
 * Wires the three clickable views of TicketCheckSuccessActivity. For each view, bind looks it up
 * by resource id in source, casts it into the activity's field, records it on the unbinder from
 * createUnbinder, and attaches one of the debouncing listeners that forward to onClick. The views
 * are handled one after another in a fixed order. A missing or mistyped view stops binding at that
 * point with an error that names the field.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TicketCheckSuccessActivity$$ViewBinder<T extends TicketCheckSuccessActivity> implements ViewBinder<T>
{
    @Override
    public Unbinder bind(Finder finder, T activity, Object source)
    {
        TicketCheckSuccessUnbinder<T> unbinder = this.createUnbinder(activity);
        View ivBackView = (View)finder.findRequiredView(source, 2131689677, "field \'ivBack\' and method \'onClick\'");
        activity.ivBack = (ImageView)finder.castView(ivBackView, 2131689677, "field \'ivBack\'");
        unbinder.viewIvBack = ivBackView;
        ivBackView.setOnClickListener(new TicketCheckSuccessActivity$$ViewBinder$1(this, activity));
        View btnFindView = (View)finder.findRequiredView(source, 2131690035, "field \'btnFind\' and method \'onClick\'");
        activity.btnFind = (Button)finder.castView(btnFindView, 2131690035, "field \'btnFind\'");
        unbinder.viewBtnFind = btnFindView;
        btnFindView.setOnClickListener(new TicketCheckSuccessActivity$$ViewBinder$2(this, activity));
        View btnCheckView = (View)finder.findRequiredView(source, 2131690469, "field \'btnCheck\' and method \'onClick\'");
        activity.btnCheck = (Button)finder.castView(btnCheckView, 2131690469, "field \'btnCheck\'");
        unbinder.viewBtnCheck = btnCheckView;
        btnCheckView.setOnClickListener(new TicketCheckSuccessActivity$$ViewBinder$3(this, activity));
        return unbinder;
    }
    
    /**
     * Protected so a subclass can return a different unbinder; bind calls it first, before any
     * view lookup.
     */
    protected TicketCheckSuccessUnbinder<T> createUnbinder(T activity)
    {
        return new TicketCheckSuccessUnbinder<>(activity);
    }
}
