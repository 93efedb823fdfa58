/*
 * Holds the views of one group-buy order row: an image, the title, the current and original
 * prices, and the order state. The constructor binds every annotated field from the given row view
 * through ButterKnife, so callers can use the fields right after creating the holder.
 */
package com.calsabex.yorkbbs.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;

class MyGroupBuyOrderAdapter$ViewHolder {
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv_title)
    FontCategoryTextView tvTitle;
    @BindView(R.id.tv_price_new)
    FontCategoryTextView tvPriceNew;
    @BindView(R.id.tv_price_or)
    FontCategoryTextView tvPriceOr;
    @BindView(R.id.tv_state)
    FontCategoryTextView tvState;

    MyGroupBuyOrderAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
