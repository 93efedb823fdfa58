/*
 * Caches the views of one deal row; the constructor binds the annotated fields against the
 * inflated row view, which GroupBuyListChildAdapter then tags with the holder for reuse.
 */
package com.calsabex.yorkbbs.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;

class GroupBuyListChildAdapter$ViewHolder {
   @BindView(R.id.iv_child)
   ImageView ivChild;
   @BindView(R.id.iv_coupon)
   ImageView ivCoupon;
   @BindView(R.id.tv_des)
   FontCategoryTextView tvDes;
   @BindView(R.id.tv_price_new)
   FontCategoryTextView tvPriceNew;
   @BindView(R.id.tv_price_or)
   FontCategoryTextView tvPriceOr;
   @BindView(R.id.tv_count)
   FontCategoryTextView tvCount;

    GroupBuyListChildAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
