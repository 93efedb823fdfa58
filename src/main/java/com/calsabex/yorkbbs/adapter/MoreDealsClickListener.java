package com.calsabex.yorkbbs.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calsabex.yorkbbs.activity.GrouponDetailActivity;
import com.calsabex.yorkbbs.bean.GroupBuyItem;

class MoreDealsClickListener implements AdapterView.OnItemClickListener
{
    final GroupBuyListAdapter adapter;
    
    MoreDealsClickListener(GroupBuyListAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }
    
    /**
     * Same as the first list's handler: the nested adapter yields GroupBuyItem, and its id is
     * passed as "id" to the detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(this.adapter.context, GrouponDetailActivity.class);
        intent.putExtra("id", ((GroupBuyItem)parent.getItemAtPosition(position)).getId());
        this.adapter.context.startActivity(intent);
    }
}
