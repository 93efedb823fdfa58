/*
 * Shows the result of a successful group-buy, with the title and coupon codes taken from the
 * launching intent. Leaving the screen by back or find opens the user's order list, while buy
 * opens the group-buy list. Coupon info is filled in onCreate right after binding, so the views
 * exist when it runs.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;

import java.util.ArrayList;

public class GroupBuySuccessActivity extends BaseActivity {

  @BindView(R.id.iv_back) ImageView ivBack;
  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.tv_coupn_num) TextView tvCoupnNum;
  @BindView(R.id.btn_find) Button btnFind;
  @BindView(R.id.btn_buy) Button btnBuy;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_groupbuysuccess);
    ButterKnife.bind(this);
    AppGl.getInstance().addActivity(this);
    showCouponInfo();
  }

  private void showCouponInfo() {
    tvTitle.setText(getIntent().getStringExtra("title"));
    ArrayList<String> codes = getIntent().getStringArrayListExtra("codes");
    // Two or more codes show a count instead of a code, e.g. three codes give "3张"; exactly one
    // shows the code itself; a null or empty list leaves the text as laid out.
    if (codes != null && codes.size() > 1) {
      tvCoupnNum.setText(codes.size() + "张");
    } else if (codes != null && !codes.isEmpty()) {
      tvCoupnNum.setText(codes.get(0));
    }
  }

  @OnClick({ R.id.iv_back, R.id.btn_find, R.id.btn_buy }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
      // Back and find share the onBackPressed path, so both end on the order list.
      case R.id.btn_find:
        onBackPressed();
        break;
      case R.id.btn_buy:
        startActivity(new Intent(this, GroupBuyListActivity.class));
        break;
    }
  }

  @Override public void onBackPressed() {
    // The order list is started before this screen finishes, so it is what the user sees next
    // rather than the screen that opened this one.
    startActivity(new Intent(this, MyGroupBuyOrderActivity.class));
    finish();
    super.onBackPressed();
  }
}
