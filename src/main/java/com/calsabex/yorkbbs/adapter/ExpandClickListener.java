/*
 * Expands a merchant row when its extra-deals bar is tapped: it marks the GroupBuyList as
 * extended, then shows the second list and hides the bar on the captured holder.
 */
package com.calsabex.yorkbbs.adapter;

import android.view.View;

import com.calsabex.yorkbbs.bean.GroupBuyList;

class ExpandClickListener implements View.OnClickListener
{
    final GroupBuyListAdapter adapter;
    final GroupBuyList groupBuyList;
    final GroupBuyListAdapter$ViewHolder holder;
    
    ExpandClickListener(GroupBuyListAdapter adapter, GroupBuyList groupBuyList, GroupBuyListAdapter$ViewHolder holder)
    {
        super();
        this.adapter = adapter;
        this.groupBuyList = groupBuyList;
        this.holder = holder;
    }
    
    @Override
    public void onClick(View view)
    {
        // Kept on the data item so that GroupBuyListAdapter.getView keeps the row expanded after
        // the view is recycled.
        this.groupBuyList.setIsextend(true);
        this.holder.lvGroupbuy2.setVisibility(View.VISIBLE);
        this.holder.llOtherLayout.setVisibility(View.GONE);
    }
}
