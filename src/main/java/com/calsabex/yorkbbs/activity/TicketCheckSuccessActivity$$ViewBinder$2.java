/*
 * Listener for the find button: ButterKnife's debouncing base class drops rapid repeat clicks, and
 * each accepted click goes to the activity's shared onClick, which switches on the view id.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TicketCheckSuccessActivity$$ViewBinder$2 extends DebouncingOnClickListener
{
    final TicketCheckSuccessActivity$$ViewBinder binder;
    final TicketCheckSuccessActivity activity;

    TicketCheckSuccessActivity$$ViewBinder$2(TicketCheckSuccessActivity$$ViewBinder binder, TicketCheckSuccessActivity activity)
    {
        super();
        this.binder = binder;
        this.activity = activity;
    }
    
    @Override
    public void doClick(View view)
    {
        this.activity.onClick(view);
    }
}
