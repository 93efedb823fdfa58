/*
 * Handles a tap on the other-deals list: it takes the tapped row's id from the detail's
 * othergroupbuy list, stores it as the activity's itemId and reloads, so the same screen shows the
 * chosen deal.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calsabex.yorkbbs.bean.GroupBuyItem;

class OtherDealClickListener
  implements AdapterView.OnItemClickListener
{
  final GrouponDetailCallback callback;

  OtherDealClickListener(GrouponDetailCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // position indexes getOthergroupbuy() directly, which relies on the list showing those items
    // in the same order.
    this.callback.activity.itemId = ((GroupBuyItem)this.callback.activity.detail.getOthergroupbuy().get(position)).getId();
    this.callback.activity.loadDetail();
  }
}
