/*
 * Opens CateringDetailActivity for the tapped merchant header, passing the merchant's id as
 * "itemid" and a newly built ParentCategory as "category".
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Intent;
import android.view.View;

import com.calsabex.yorkbbs.activity.CateringDetailActivity;
import com.calsabex.yorkbbs.bean.GroupBuyList;
import com.calsabex.yorkbbs.bean.ParentCategory;

class MerchantClickListener implements View.OnClickListener
{
    final GroupBuyListAdapter adapter;
    final GroupBuyList groupBuyList;
    
    MerchantClickListener(GroupBuyListAdapter adapter, GroupBuyList groupBuyList)
    {
        super();
        this.adapter = adapter;
        this.groupBuyList = groupBuyList;
    }
    
    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(this.adapter.context, CateringDetailActivity.class);
        intent.putExtra("itemid", this.groupBuyList.getId());
        // The category always carries the fixed cid "8" and the same name, whatever the merchant,
        // and must be Serializable or Parcelable for putExtra to accept it.
        ParentCategory category = new ParentCategory();
        category.setCid("8");
        category.setName("\u9910\u996e\u7f8e\u98df");
        intent.putExtra("category", category);
        this.adapter.context.startActivity(intent);
    }
}
