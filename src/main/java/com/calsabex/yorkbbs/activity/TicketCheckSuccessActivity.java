/*
 * Screen shown after a successful ticket check: onCreate inflates the layout, binds the three
 * annotated views and registers the activity with AppGl, and onClick routes taps by view id.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;

public class TicketCheckSuccessActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.btn_find)
    Button btnFind;
    @BindView(R.id.btn_check)
    Button btnCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_check_success);
        // Must come after setContentView, because binding looks the annotated ids up in the
        // inflated content.
        ButterKnife.bind(this);
        AppGl.getInstance().addActivity(this);
    }

    @OnClick({R.id.iv_back, R.id.btn_find, R.id.btn_check})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_check://继续查看
                finish();
                break;
            case R.id.btn_find://去寻找更多专属团购
                // Opens the merchant group-buy list without calling finish, so this screen stays
                // on the back stack behind it, unlike the other two buttons.
                Intent intent = new Intent();
                intent.setClass(this, MerchantGrouponActivity.class);
                startActivity(intent);
                break;
        }
    }
}
