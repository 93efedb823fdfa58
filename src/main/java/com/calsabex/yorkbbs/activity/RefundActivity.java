/*
 * Lets a user ask for a refund on a group-buy order. onCreate reads the order id, coupon codes and
 * deal detail from the launching Intent and shows the deal's name and price. It also wires a
 * clickable notice link, a checkbox that enables the confirm view, and a radio group whose chosen
 * button's text becomes the refund reason. Tapping confirm checks that a reason is chosen and the
 * box is ticked, then submitRefund posts the order id, reason, codes and session token. A success
 * flag opens RefundDetailActivity with the codes and closes this screen, while any other flag
 * shows the server's error message.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.GrouponDetail;
import com.calsabex.yorkbbs.bean.GrouponDetailResponse;
import com.calsabex.yorkbbs.http.HttpManager;
import com.calsabex.yorkbbs.http.ResponseDecoder;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.PriceFormatter;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.ErrorDialog;
import com.calsabex.yorkbbs.widget.FontCategoryRadioButton;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

//退款申请
public class RefundActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.name)
    FontCategoryTextView name;
    @BindView(R.id.num)
    TextView num;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.radio1)
    FontCategoryRadioButton radio1;
    @BindView(R.id.radio2)
    FontCategoryRadioButton radio2;
    @BindView(R.id.radio3)
    FontCategoryRadioButton radio3;
    @BindView(R.id.radio4)
    FontCategoryRadioButton radio4;
    @BindView(R.id.confirm)
    FontCategoryTextView confirm;
    @BindView(R.id.radiogroup)
    RadioGroup radiogroup;
    @BindView(R.id.cb)
    CheckBox cb;
    @BindView(R.id.tv_clause)
    FontCategoryTextView tvClause;

    /**
     * orderId and couponCodes are replaced by the Intent extras in onCreate; refundReason stays
     * empty until a radio button is checked, and that empty value is what blocks submission in
     * onClick.
     */
    private String orderId = "";
    String couponCodes = "";
    String refundReason = "";
    private  GrouponDetail grouponDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        ButterKnife.bind(this);
        orderId = getIntent().getStringExtra("orderid");
        couponCodes = getIntent().getStringExtra("codes");
        // The detail extra must be present, because it is dereferenced on the next lines and
        // launching without it throws.
        grouponDetail= (GrouponDetail) getIntent().getSerializableExtra("detail");
        name.setText("【"+grouponDetail.getMerchantname()+"】"+grouponDetail.getTitle());
        price.setText("$"+PriceFormatter.format(grouponDetail.getPrice()));
        // The whole label, from index 0 to its length, is made clickable, and appending it keeps
        // any text the layout already gives tvClause in front of it.
        SpannableString spanableInfo = new SpannableString("退款须知");
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RefundActivity.this,WebViewActivity.class);
                intent.putExtra("url", "http://cn.forum-api.example/infoiphone/1657267.html");
                startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the title colour and underlined instead of the default link
                // style.
                ds.setColor(ResourceUtil.getColor(R.color.item_color_title));
                ds.setUnderlineText(true);
            }

        }, 0, "退款须知".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvClause.append(spanableInfo);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tvClause.setMovementMethod(LinkMovementMethod.getInstance());
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The confirm view is enabled only while the box is ticked, and onClick still
                // checks the box as well.
                if (isChecked){
                    confirm.setEnabled(true);
                }else{
                    confirm.setEnabled(false);
                }
            }
        });
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Stores the visible text of the checked button as the reason sent to the server;
                // a checkedId outside the four buttons leaves the previous reason in place.
                switch (checkedId){
                    case R.id.radio1:
                        refundReason=radio1.getText().toString();
                        break;
                    case R.id.radio2:
                        refundReason=radio2.getText().toString();
                        break;
                    case R.id.radio3:
                        refundReason=radio3.getText().toString();
                        break;
                    case R.id.radio4:
                        refundReason=radio4.getText().toString();
                        break;
                }

            }

        });

    }
    private void submitRefund(){

        // All four values are sent under the keys the server reads, and orderId and couponCodes
        // may be null if the Intent lacked those extras.
        Map<String,String> params=new HashMap<>();
        params.put("orderid", orderId);
        params.put("reasons",refundReason);
        params.put("codes", couponCodes);
        params.put("sessionkey", UserSession.getToken(this));
        HttpManager.getInstance().post("https://iphone.forum-api.example/info/GroupBuyServer.ashx","order.refund", params, new StringCallback() {
            // Kept on the callback so onAfter can dismiss the same dialog that onBefore showed.
            private LoadingDialog loadingDialog;
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                loadingDialog = DialogManager.getInstance().showLoadingDialog(RefundActivity.this, "正在加载...");
            }

            @Override
            public void onError(Call call, Exception e) {
                new ErrorDialog(RefundActivity.this, "服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {

                // An empty body is ignored, which leaves the user on this screen with no message.
                if (!TextUtils.isEmpty(response)) {

                    // The raw body goes through ResponseDecoder before Gson parses it as JSON into
                    // GrouponDetailResponse.
                    String Decode = ResponseDecoder.decode(response);

                    Gson gson = new Gson();

                    GrouponDetailResponse refundStartResponse = gson.fromJson(Decode, GrouponDetailResponse.class);
                    refundStartResponse.getReturns();

                    // Flag "0" is the success case: the detail screen opens with the coupon codes
                    // and this activity finishes, so pressing back does not return to the form.
                    if (refundStartResponse.getFlag().equals("0")) {

                      Intent intent=new Intent(RefundActivity.this,RefundDetailActivity.class);
                       intent.putExtra("code",couponCodes);
                       startActivity(intent);
                        finish();
                    } else {
                        new ErrorDialog(RefundActivity.this, refundStartResponse.getError().getErrormsg());
                    }

                }

            }

            @Override
            public void onAfter() {
                DialogManager.getInstance().dismiss(loadingDialog);
                super.onAfter();
            }
        });
    }

    /**
     * Both bound clickable views arrive here and are told apart by id.
     */
    @OnClick({R.id.iv_back, R.id.confirm})
    public void onClick(View view) {

         switch (view.getId()){
             case R.id.iv_back:
                 finish();
                 break;
             case R.id.confirm:

                 // Checks run in order, reason first and then the notice checkbox, and the first
                 // one that fails shows a toast and breaks out without submitting.
                 if (TextUtils.isEmpty(refundReason)){
                     ToastUtil.show(RefundActivity.this,"请选择退款原因");
                     break;
                 }
                 if (!cb.isChecked()){
                     ToastUtil.show(RefundActivity.this,"请阅读退款须知");
                      break;
                 }
                 submitRefund();
                 break;
         }
    }
}
