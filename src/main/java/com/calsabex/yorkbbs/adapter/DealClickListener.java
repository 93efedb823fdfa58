/*
 * Item click handler shared by both deal lists in a merchant row. It reads the tapped GroupBuyItem
 * back through the list's own adapter and opens GrouponDetailActivity with that item's id under
 * the "id" extra, using the parent adapter's context.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calsabex.yorkbbs.activity.GrouponDetailActivity;
import com.calsabex.yorkbbs.bean.GroupBuyItem;

class DealClickListener implements AdapterView.OnItemClickListener
{
    final GroupBuyListAdapter adapter;
    
    DealClickListener(GroupBuyListAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(this.adapter.context, GrouponDetailActivity.class);
        intent.putExtra("id", ((GroupBuyItem)parent.getItemAtPosition(position)).getId());
        this.adapter.context.startActivity(intent);
    }
}
