/*
 * Holds the views of one special-subject news row: picture, title, time and a top marker. Its text
 * fields are plain TextView rather than the font widget the other holders use; the constructor
 * binds all four through ButterKnife.
 */
package com.calsabex.yorkbbs.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calsabex.yorkbbs.R;

class SpecialSubjectAdapter$ViewHolder {
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_top)
    ImageView ivTop;

    SpecialSubjectAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
