/*
 * Holds the views of one group-buy ticket row: title, expiry time, ticket code and a QR image. The
 * constructor binds every annotated field from the row view through ButterKnife, so the fields are
 * ready once it returns.
 */
package com.calsabex.yorkbbs.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;

class MyGroupBuyTicketAdapter$ViewHolder {
    @BindView(R.id.tv_title)
    FontCategoryTextView tvTitle;
    @BindView(R.id.tv_time)
    FontCategoryTextView tvTime;
    @BindView(R.id.tv_ticket_num)
    FontCategoryTextView tvTicketNum;
    @BindView(R.id.iv_qr)
    ImageView ivQr;

    MyGroupBuyTicketAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
