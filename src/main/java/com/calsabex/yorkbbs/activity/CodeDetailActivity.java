/*
 * Shows one purchased group-buy voucher. On creation it reads the voucher code from the intent
 * and, if the network is up, posts it with the device location and session token to the group-buy
 * server. The response is decoded, parsed with Gson and written into the bound views, including a
 * QR image, two prices, merchant details and the order status. The parsed record is kept in
 * grouponDetail and the phone number in phone. onClick reads both to open the group-buy, merchant,
 * map, refund or call screens, so those actions depend on a response having arrived.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.GrouponDetail;
import com.calsabex.yorkbbs.bean.GrouponDetailResponse;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.http.HttpManager;
import com.calsabex.yorkbbs.http.ResponseDecoder;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.log.Logger;
import com.calsabex.yorkbbs.permission.PermissionsManager;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.PriceFormatter;
import com.calsabex.yorkbbs.util.QrCodeEncoder;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.ErrorDialog;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.calsabex.yorkbbs.widget.dialog.PhoneCallDialog;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class CodeDetailActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.buy)
    FontCategoryTextView buy;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.name)
    FontCategoryTextView name;
    @BindView(R.id.nameRow)
    TableRow nameRow;
    @BindView(R.id.price1)
    TextView price1;
    @BindView(R.id.price2)
    FontCategoryTextView price2;
    @BindView(R.id.code)
    FontCategoryTextView code;
    @BindView(R.id.time)
    FontCategoryTextView time;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.refund)
    FontCategoryTextView refund;
    @BindView(R.id.merchantRow)
    FontCategoryTextView merchantRow;
    @BindView(R.id.merchantLayout)
    LinearLayout merchantLayout;
    @BindView(R.id.merchant)
    TextView merchant;
    @BindView(R.id.ratingbar)
    RatingBar ratingbar;
    @BindView(R.id.tel)
    ImageView tel;//电话

    /*商家详情*/
    @BindView(R.id.address)
    FontCategoryTextView address;//地址
    @BindView(R.id.comment)
    FontCategoryTextView comment;//评论
    @BindView(R.id.distance)
    FontCategoryTextView distance;//距离

    /*订单详情*/
    @BindView(R.id.statue)
    FontCategoryTextView statue;//状态
    @BindView(R.id.orderNum)
    FontCategoryTextView orderNum;//订单号
    @BindView(R.id.orderTime)
    FontCategoryTextView orderTime;//下单时间

    /**
     * Null until a response is parsed; most branches of onClick check for null before using it.
     */
    GrouponDetail grouponDetail;//团购详情信息
    /**
     * Replaced in onCreate by the "codes" extra and sent as the "code" parameter.
     */
    private String codes = "";
    /**
     * Stays empty until a successful response sets it.
     */
    String phone="";//电话号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_detail);
        // Must follow setContentView so the views exist to bind; the callback later writes into
        // these fields.
        ButterKnife.bind(this);

        codes = getIntent().getStringExtra("codes");
        // With no network no request is made, and the views keep their layout content.
        if (isNetworkAvailable()) {
            loadDetail();
        }
    }

    /**
     * 加载详情信息
     */
    private void loadDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", codes);
        // Concatenating with "" turns the double coordinates into strings for the parameter map.
        params.put("lng", AppGl.getInstance().getLongitude() + "");//经度
        params.put("lat", AppGl.getInstance().getLatitude() + "");//纬度
        params.put("sessionkey", UserSession.getToken(this));


        HttpManager.getInstance()
                .post("https://iphone.groupbuy.example/info/GroupBuyServer.ashx", "mygroupbuy.info", params, new StringCallback() {
                    // Set in onBefore and dismissed in onAfter, so one dialog lives for exactly
                    // one request.
                    private LoadingDialog loadingDialog;

                    private void showDetail(String body) {
                        // An empty or null body shows nothing, not even an error dialog.
                        if (!TextUtils.isEmpty(body)) {
                            // The body is decoded before it is handed to Gson as JSON.
                            String dataStr = ResponseDecoder.decode(body);
                            GrouponDetailResponse baseData = new Gson().fromJson(dataStr, GrouponDetailResponse.class);
                            // Assigned before the flag is checked, so the field takes whatever
                            // getReturns gives even on a failed response.
                            grouponDetail = baseData.getReturns();
                            // Flag "0" means success; any other flag shows the server's error
                            // message instead.
                            if (baseData.getFlag().equals("0")) {
                                //显示内容
                                ImageLoader.displayImage(grouponDetail.getImage(), logo, R.drawable.item_default_thumb);
                                // E.g. merchant "A" and title "B" give "【A】B".
                                name.setText("【"+grouponDetail.getMerchantname()+"】"+grouponDetail.getTitle());//标题
                                code.setText(grouponDetail.getCode());//兑换码
                                price1.setText(PriceFormatter.format(grouponDetail.getPrice()));//现价
                                // Only the original price gets a "$" prefix.
                                price2.setText("$" + PriceFormatter.format(grouponDetail.getPrimeprice()));//原价
                                // setFlags replaces all of the paint's flags with these two,
                                // giving struck-through, smoothed text.
                                price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
                                price2.getPaint().setAntiAlias(true);//抗锯齿
                                //二维码
                                QrCodeEncoder qrCodeEncoder = new QrCodeEncoder();
                                // The urlcode string is encoded as a square QR bitmap, 200dp on
                                // each side converted to pixels for this screen's density.
                                img.setImageBitmap(qrCodeEncoder.encode(grouponDetail.getUrlcode(), ResourceUtil.dpToPx(CodeDetailActivity.this, 200f),
                                        ResourceUtil.dpToPx(CodeDetailActivity.this, 200f)));
                                //商家信息
                                merchant.setText(grouponDetail.getMerchantname());//名字
                                address.setText(grouponDetail.getAddress());//地址
                                // The value is treated as metres and shown as km to one decimal:
                                // "1530" gives 1530/1000f = 1.53, formatted as "1.5", so the view
                                // shows "离我1.5km".
                                distance.setText("离我" + String.format("%.1f", Integer.parseInt(grouponDetail.getDistance()) / 1000f) + "km");//距离
                                ratingbar.setRating(Float.parseFloat(grouponDetail.getReviewstar()));//星级
                                phone=grouponDetail.getPhone();//电话号码

                                //订单信息
                                orderNum.setText(grouponDetail.getOrdercode());//订单号
                                orderTime.setText(grouponDetail.getCreatetime());//下单时间
                                // Only the first ten characters of the validity time are shown.
                                time.setText("有效期至：" + grouponDetail.getValidtime().substring(0, 10));//截止日期

                                //订单状态：2 可退款，-1 和 3 显示状态
                                if (grouponDetail.getStatus().equals("2")) {
                                    refund.setVisibility(View.VISIBLE);
                                    statue.setVisibility(View.GONE);
                                } else if (grouponDetail.getStatus().equals("-1")) {
                                    refund.setVisibility(View.GONE);
                                    statue.setVisibility(View.VISIBLE);

                                } else if (grouponDetail.getStatus().equals("3")) {//表示已使用
                                    refund.setVisibility(View.GONE);
                                    statue.setVisibility(View.VISIBLE);
                                    statue.setText("已消费");
                                }

                            } else {
                                // The server's error text is shown and the views stay unfilled.
                                new ErrorDialog(CodeDetailActivity.this, baseData.getError().getErrormsg());
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Shown before the request is sent.
                        loadingDialog = DialogManager.getInstance().showLoadingDialog(CodeDetailActivity.this, "正在加载...");
                    }

                    @Override
                    public void onAfter() {
                        // Runs once the request finishes, so the dialog is closed after both
                        // success and error.
                        DialogManager.getInstance().dismiss(loadingDialog);
                        super.onAfter();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A fixed message is shown for any request failure, and no retry is made.
                        new ErrorDialog(CodeDetailActivity.this, "加载失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(Object response) {
                        // StringCallback delivers the body as a String, so the cast holds.
                        showDetail((String) response);
                    }
                });
    }

    /**
     * The binder routes the clicks of all eight views here.
     */
    @OnClick({R.id.iv_back, R.id.buy, R.id.refund, R.id.tel,R.id.nameRow,R.id.merchantLayout,R.id.address,R.id.merchantRow})
    public void onClick(View view) {
        Intent intent = new Intent();
        // Built on every click but used only by the two merchant branches, which send category id
        // 8 to the merchant screen.
        ParentCategory parentCategory=new ParentCategory();//团购一级分类
        parentCategory.setCid(String.valueOf(8));
        parentCategory.setName("餐饮美食");
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.buy:
                intent.setClass(this, GroupBuyListActivity.class);
                startActivity(intent);
                break;
            case R.id.tel:
                // If the detail has not loaded yet, the dialog gets an empty number.
                new PhoneCallDialog(this,phone);
                break;
            case R.id.nameRow:
                // Ignored until the detail has loaded, since the group-buy id comes from it.
                if (grouponDetail == null) break;
                intent.setClass(this, GrouponDetailActivity.class);
                intent.putExtra("id", grouponDetail.getGroupbuyid());//团购ID
                startActivity(intent);
                break;
            case R.id.refund:
                intent.setClass(this, RefundActivity.class);
                intent.putExtra("orderid","");//ID
                // The code is read from the displayed view, and the order id is sent empty.
                intent.putExtra("codes", code.getText().toString());
                // Passing the record as an extra requires GrouponDetail to be Serializable or
                // Parcelable.
                intent.putExtra("detail",grouponDetail);//团购详情
                startActivity(intent);
                break;
            case R.id.merchantLayout:
                if (grouponDetail == null) break;
                intent.setClass(this, CateringDetailActivity.class);
                intent.putExtra("itemid", grouponDetail.getMerchantID());//商家ID
                intent.putExtra("category",parentCategory);
                startActivity(intent);
                break;
            // Does the same as the merchantLayout branch: both open the merchant screen with the
            // same extras.
            case R.id.merchantRow:
                if (grouponDetail == null) break;
                intent.setClass(this, CateringDetailActivity.class);
                intent.putExtra("itemid", grouponDetail.getMerchantID());//商家ID
                intent.putExtra("category",parentCategory);
                startActivity(intent);
                break;
            case R.id.address:
                if (grouponDetail == null) break;
                Intent intent4 = new Intent(this,CategoryMerchantMapActivity.class);
                Bundle bundle=new Bundle();
                // The coordinate strings from the response are parsed into a LatLng, which travels
                // as a Parcelable in the bundle.
                bundle.putParcelable("latlng",new LatLng(Double.parseDouble(grouponDetail.getLat()), Double.parseDouble(grouponDetail.getLng())));//经纬度
                // Titled with the merchant view's text, which holds the merchant name once the
                // detail has loaded.
                bundle.putString("title",merchant.getText().toString());//名称
                intent4.putExtras(bundle);
                startActivity(intent4);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.log("Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
        // Results are forwarded whatever the request code, and super is not called.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
