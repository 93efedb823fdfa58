/*
 * Shows the detail of one refund, identified by a code passed in the starting Intent. After
 * ButterKnife binds the views, the detail is requested for a logged-in user. RefundInfoCallback
 * then fills in the price, count and code, and calls the showStep methods to mark how far the
 * refund has gone on a four-step track. The back, help and contact views send their clicks here
 * through the binder's debounced listeners. Permission results are forwarded to
 * PermissionsManager.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.log.Logger;
import com.calsabex.yorkbbs.http.HttpManager;
import com.calsabex.yorkbbs.permission.PermissionsManager;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.dialog.PhoneCallDialog;

import java.util.HashMap;
import java.util.Map;

/*
 * 退款详情
 */
public class RefundDetailActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate; they are null until then, so nothing may touch them
     * earlier.
     */
    @BindView(R.id.iv_back)                     ImageView ivBack;
    @BindView(R.id.price)                       TextView price;
    @BindView(R.id.num)                         TextView num;
    @BindView(R.id.code)                        TextView code;
    @BindView(R.id.help)                        FontCategoryTextView help;
    @BindView(R.id.contact)                     FontCategoryTextView contact;
    @BindView(R.id.radio1)                      RadioButton radio1;
    @BindView(R.id.tittle1)                     FontCategoryTextView tittle1;
    @BindView(R.id.time1)                       FontCategoryTextView time1;
    @BindView(R.id.radio2)                      RadioButton radio2;
    @BindView(R.id.tittle2)                     FontCategoryTextView tittle2;
    @BindView(R.id.time2)                       FontCategoryTextView time2;
    @BindView(R.id.radio3)                      RadioButton radio3;
    @BindView(R.id.tittle3)                     FontCategoryTextView tittle3;
    @BindView(R.id.time3)                       FontCategoryTextView time3;
    @BindView(R.id.radio4)                      RadioButton radio4;
    @BindView(R.id.tittle4)                     FontCategoryTextView tittle4;
    @BindView(R.id.time4)                       FontCategoryTextView time4;

    /**
     * Replaced in onCreate by the Intent's "code" extra, which is null when that extra is absent;
     * the value is sent as the request's code parameter.
     */
    private String refundCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        refundCode = getIntent().getStringExtra("code");
        // The request runs only when checkLogin() passes, because it carries the user's session
        // token.
        if (checkLogin()) {
            loadRefundDetail();
        }
    }

    /**
     * Posts the refund code and the current session key as a "refund.info" request;
     * RefundInfoCallback fills the views from the reply.
     */
    private void loadRefundDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("code", refundCode);
        params.put("sessionkey", UserSession.getToken(this));
        HttpManager.getInstance().post("https://iphone.api.example/info/GroupBuyServer.ashx", "refund.info", params,
                new RefundInfoCallback(this));
    }

    /**
     * Marks step one as reached by checking its radio and turning its title and time orange. The
     * other showStep methods do the same for their own step. The callback calls them cumulatively,
     * so reaching step three also marks steps one and two.
     */
    final void showStep1() {
        radio1.setChecked(true);
        tittle1.setTextColor(getResources().getColor(R.color.orange));
        time1.setTextColor(getResources().getColor(R.color.orange));
    }

    final void showStep2() {
        radio2.setChecked(true);
        tittle2.setTextColor(getResources().getColor(R.color.orange));
        time2.setTextColor(getResources().getColor(R.color.orange));
    }

    final void showStep3() {
        radio3.setChecked(true);
        tittle3.setTextColor(getResources().getColor(R.color.orange));
        time3.setTextColor(getResources().getColor(R.color.orange));
    }

    final void showStep4() {
        radio4.setChecked(true);
        tittle4.setTextColor(getResources().getColor(R.color.orange));
        time4.setTextColor(getResources().getColor(R.color.orange));
    }

    @OnClick({R.id.iv_back, R.id.help, R.id.contact})
    public void onClick(View view) {
        // Built for every click, but only the help case uses it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.help:
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("url", "http://cn.api.example/infoiphone/1657267.html");
                startActivity(intent);
                break;
            case R.id.contact:
                new PhoneCallDialog(this, "555-555-0100");
                break;
        }
    }

    /**
     * The request code is ignored; the permissions and their results are handed to
     * PermissionsManager exactly as received.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Logger.log("Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
