package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calsabex.yorkbbs.bean.GroupBuyItem;

class GrouponDetailActivity$1$1
  implements AdapterView.OnItemClickListener
{
  final GrouponDetailActivity$1 callback;

  GrouponDetailActivity$1$1(GrouponDetailActivity$1 callback)
  {
    this.callback = callback;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.callback.activity.itemId = ((GroupBuyItem)this.callback.activity.detail.getOthergroupbuy().get(position)).getId();
    this.callback.activity.loadDetail();
  }
}
