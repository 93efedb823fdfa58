/*
 * Holds the views of one merchant row so the adapter can reuse them: the constructor binds every
 * annotated field against the given row view, and the adapter stores the holder as that view's
 * tag.
 */
package com.calsabex.yorkbbs.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.ListViewForScrollView;

class GroupBuyListAdapter$ViewHolder {
   @BindView(R.id.tv_title)
   TextView tvTitle;
   @BindView(R.id.rb_groupbuy)
   RatingBar rbGroupbuy;
   @BindView(R.id.tv_comment)
   FontCategoryTextView tvComment;
   @BindView(R.id.tv_distance)
   FontCategoryTextView tvDistance;
   @BindView(R.id.ll_merchant)
   LinearLayout llMerchant;
   @BindView(R.id.lv_groupbuy1)
   ListViewForScrollView lvGroupbuy1;
   @BindView(R.id.ll_other_layout)
   LinearLayout llOtherLayout;
   @BindView(R.id.tv_other_num)
   FontCategoryTextView tvOtherNum;
   @BindView(R.id.iv_arrow)
   ImageView ivArrow;
   @BindView(R.id.lv_groupbuy2)
   ListViewForScrollView lvGroupbuy2;

    /**
     * The view must be the inflated merchant row; binding fails if any annotated id is missing
     * from it.
     */
    GroupBuyListAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
