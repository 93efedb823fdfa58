/*
 * Holds the three text views of one merchant groupon row, each annotated with the layout id it is
 * bound from; the constructor binds them all from the given row view through ButterKnife, so the
 * fields are set once it returns.
 */
package com.calsabex.yorkbbs.adapter;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;

class MerchantGrouponAdapter$ViewHolder {
    @BindView(R.id.tittle)
    FontCategoryTextView tvTitle;
    @BindView(R.id.time)
    FontCategoryTextView tvTime;
    @BindView(R.id.code)
    FontCategoryTextView tvTicketNum;

    MerchantGrouponAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
