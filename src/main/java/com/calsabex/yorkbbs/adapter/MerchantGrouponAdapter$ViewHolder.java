package com.calsabex.yorkbbs.adapter;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calsabex.yorkbbs.widget.FontCategoryTextView;

/**
 * Fields stay non-private so the generated binder can assign them during bind.
 */
class MerchantGrouponAdapter$ViewHolder {
    @BindView(2131690046)
    FontCategoryTextView tvTitle;
    @BindView(2131689826)
    FontCategoryTextView tvTime;
    @BindView(2131689825)
    FontCategoryTextView tvTicketNum;

    MerchantGrouponAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
