/*
 * Shows one group-buy item's unit price, tax and total, lets the user choose a quantity, and
 * submits an order. onCreate reads the GrouponDetail from the intent and bindData works out the
 * per-unit figures once. Each quantity change, whether typed or made with plus or minus, then
 * recomputes tax and total from those fields through getTaxAmount and getTotalAmount. The quantity
 * is checked against the per-user limit and the remaining stock while editing and again on buy. On
 * success, submitOrder opens OrderPayActivity with the new order id and closes this screen.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.GrouponDetail;
import com.calsabex.yorkbbs.http.HttpManager;
import com.calsabex.yorkbbs.http.ResponseDecoder;
import com.calsabex.yorkbbs.log.Logger;
import com.calsabex.yorkbbs.permission.PermissionsManager;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class OrderBuyActivity extends BaseActivity
        implements View.OnClickListener {
    private ImageView backImage;
    private FontCategoryTextView titleText;
    private FontCategoryTextView priceText;
    FontCategoryTextView taxText;
    private FontCategoryTextView taxLabel;
    TextView totalText;
    private LinearLayout taxLayout;
    private Button buyButton;
    ImageView minusButton;
    ImageView plusButton;
    EditText countEdit;
    private CheckBox agreeCheckBox;
    private FontCategoryTextView termsText;

    /**
     * Per-unit figures set once in bindData; unitTax is a money amount per item (rate times
     * price), not the rate.
     */
    double unitPrice;
    double unitTax;
    double unitTotal;

    /**
     * Truncates to two decimals; US symbols keep '.' as separator so formatted strings can be
     * parsed back with Double.valueOf.
     */
    DecimalFormat formatter;
    GrouponDetail grouponDetail;

    /**
     * Order matters: formatter and grouponDetail must be set, and views found, before bindData
     * reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_buy_view);
        AppGl.getInstance().addActivity(this);
        formatter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        formatter.setRoundingMode(RoundingMode.DOWN);
        // The caller must pass a GrouponDetail under "detail"; bindData dereferences it directly.
        grouponDetail = (GrouponDetail) getIntent().getSerializableExtra("detail");
        initViews();
        bindData();
        bindListeners();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.backImage);
        buyButton = (Button) findViewById(R.id.buyButton);
        totalText = (TextView) findViewById(R.id.totalText);
        taxText = (FontCategoryTextView) findViewById(R.id.taxText);
        priceText = (FontCategoryTextView) findViewById(R.id.priceText);
        taxLabel = (FontCategoryTextView) findViewById(R.id.taxLabel);
        plusButton = (ImageView) findViewById(R.id.plusButton);
        countEdit = (EditText) findViewById(R.id.countEdit);
        minusButton = (ImageView) findViewById(R.id.minusButton);
        titleText = (FontCategoryTextView) findViewById(R.id.titleText);
        termsText = (FontCategoryTextView) findViewById(R.id.termsText);
        agreeCheckBox = (CheckBox) findViewById(R.id.agreeCheckBox);
        taxLayout = (LinearLayout) findViewById(R.id.taxLayout);
    }

    private void bindData() {
        // Price is truncated before use, e.g. "12.345" becomes 12.34, so every later product
        // starts from the displayed value.
        unitPrice = Double.valueOf(formatter.format(Double.valueOf(grouponDetail.getPrice())));
        // Only the rate is truncated here; the product is kept unrounded and truncated again only
        // when shown, e.g. price "20" with tax "0.25" gives unitTax 5.0 and unitTotal 25.0.
        unitTax = Double.valueOf(formatter.format(Double.valueOf(grouponDetail.getTax()))) * unitPrice;
        unitTotal = unitPrice + unitTax;
        // The rate is shown as a whole percentage by truncation, e.g. "0.25" yields "HST(25%)".
        taxLabel.setText("HST(" + (int)(Double.valueOf(grouponDetail.getTax()) * 100) + "%)");
        titleText.setText(grouponDetail.getTitle());
        priceText.setText(formatter.format(unitPrice));
        taxText.setText(formatter.format(unitTax));
        totalText.setText(formatter.format(unitTotal));
        // The tax row is hidden when the truncated percentage is zero, so rates under 1% are
        // hidden too.
        if ((int)(Double.parseDouble(grouponDetail.getTax()) * 100) > 0) {
            taxLayout.setVisibility(View.VISIBLE);
        } else {
            taxLayout.setVisibility(View.GONE);
        }
        setupNoticeLink();
        // Must run after setupNoticeLink, which replaces termsText's content with setText;
        // appending first would be overwritten.
        appendTermsLink();
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        countEdit.addTextChangedListener(new TextWatcher() {

            // Runs on every edit, including setText calls made by the buttons and by this method
            // itself; setText("1") below re-enters it with count 1.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or non-integer text makes the parsing in getTaxAmount throw, which the
                // catch turns into a reset to 1 plus a toast.
                try {

                    taxText.setText(getTaxAmount());
                    totalText.setText(getTotalAmount());

                    // The minus icon is active only when decrementing would keep the count at
                    // least 1.
                    if (Integer.valueOf(countEdit.getText().toString()) > 1) {
                        minusButton.setImageDrawable(getResources().getDrawable(
                                R.mipmap.minus_green));
                    } else {
                        minusButton.setImageDrawable(getResources().getDrawable(
                                R.mipmap.minus_gray));
                    }
                    // Stock check runs first; if it fires, the reset to 1 re-enters this watcher
                    // before the limit check below sees the old text.
                    if (exceedsStock()) {
                        ToastUtil.show(OrderBuyActivity.this, "超出购买数量,请重新选择数量");
                        plusButton.setImageDrawable(getResources().getDrawable(
                                R.mipmap.plus_gray));
                        countEdit.setText("1");
                    } else {
                        plusButton.setImageDrawable(getResources().getDrawable(
                                R.mipmap.plus_green));
                    }
                    // A limit of "0" means unlimited, so the plus icon stays active regardless of
                    // the stock result above.
                    if (!hasPurchaseLimit()) {
                        plusButton.setImageDrawable(getResources().getDrawable(
                                R.mipmap.plus_green));
                    } else {
                        // Here the count may equal the limit, whereas the plus button only
                        // increments while strictly below it.
                        if (Integer.valueOf(countEdit.getText().toString()) <=
                                Integer.valueOf(grouponDetail.getLimitcount())) {
                            plusButton.setImageDrawable(getResources().getDrawable(
                                    R.mipmap.plus_green));
                        } else {
                            ToastUtil.show(OrderBuyActivity.this, "超出购买数量,请重新选择数量");
                            plusButton.setImageDrawable(getResources().getDrawable(
                                    R.mipmap.plus_gray));
                            countEdit.setText("1");
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure in the block lands here, e.g. clearing the field makes
                    // Integer.parseInt("") throw.
                    countEdit.setText("1");
                    ToastUtil.show(OrderBuyActivity.this, "请输入整数");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Multiplies the unrounded per-unit tax by the current count and truncates once, e.g. 5.0 x 3
     * gives "15.00".
     */
    final String getTaxAmount() {
        double tax = unitTax;
        return formatter.format(
                tax * Integer.parseInt(countEdit.getText().toString()));
    }

    /**
     * Truncates tax and price subtotals separately, then adds them as BigDecimal to avoid extra
     * binary rounding in the sum; price "20", tax rate "0.25", count 3 gives 15.00 + 60.00 =
     * "75.00".
     */
    final String getTotalAmount() {
        double tax = Double.valueOf(formatter.format(
                unitTax * Integer.parseInt(countEdit.getText().toString())));
        double price = Double.valueOf(formatter.format(
                unitPrice * Integer.parseInt(countEdit.getText().toString())));
        return formatter.format(BigDecimal.valueOf(tax).add(BigDecimal.valueOf(price)));
    }

    private void setupNoticeLink() {
        // The layout text must contain the quoted notice title; otherwise indexOf returns -1 and
        // setSpan throws.
        String termsNotice = termsText.getText().toString().trim();
        SpannableString ss = new SpannableString(termsNotice);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(OrderBuyActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://cn.forumapi.example/infoiphone/1657264.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourceUtil.getColor(R.color.text_blue));
                ds.setUnderlineText(true);
            }
        };
        // 6 is the length of the quoted notice title
        ss.setSpan(clickableSpan, termsNotice.indexOf("“购买须知”"),
                termsNotice.indexOf("“购买须知”") + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(ss);
        // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpan.onClick.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Appends a second clickable phrase after the notice text, opening its own page in
     * WebViewActivity.
     */
    private void appendTermsLink() {
        SpannableString ss = new SpannableString("“用户条款”");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(OrderBuyActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://cn.forumapi.example/infoiphone/1657263.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourceUtil.getColor(R.color.text_blue));
                ds.setUnderlineText(true);
            }
        };
        // The span covers the whole appended phrase, from 0 to its length.
        ss.setSpan(clickableSpan, 0,
                "“用户条款”".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.append(ss);
        // Set again so the appended span is also clickable; calling it twice is harmless.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImage:
                finish();
                break;
            case R.id.minusButton:
                // At 1 the count stays 1 and the per-unit figures are shown; the setText already
                // triggers the watcher, which computes the same values.
                if (Integer.parseInt(countEdit.getText().toString()) - 1 <= 0) {
                    countEdit.setText("1");
                    // With count 1, unitTax and unitTotal truncate to the same strings the helper
                    // methods would produce.
                    taxText.setText(formatter.format(unitTax));
                    totalText.setText(formatter.format(unitTotal));
                } else {
                    countEdit.setText("" + (Integer.valueOf(countEdit.getText().toString()) - 1));
                    taxText.setText(getTaxAmount());
                    totalText.setText(getTotalAmount());
                }
                break;
            case R.id.plusButton:
                // Increments only while strictly under the limit, e.g. limit 5 allows stepping
                // from 4 to 5 but not from 5 to 6.
                if (hasPurchaseLimit()) {
                    if (Integer.parseInt(countEdit.getText().toString()) <
                            Integer.parseInt(grouponDetail.getLimitcount())) {
                        countEdit.setText("" + (Integer.valueOf(countEdit.getText().toString())+1));
                        taxText.setText(getTaxAmount());
                        totalText.setText(getTotalAmount());
                    } else {
                        ToastUtil.show(OrderBuyActivity.this, "超出购买数量,请重新选择数量");
                    }
                } else {
                    countEdit.setText("" + (Integer.valueOf(countEdit.getText().toString())+1));
                    taxText.setText(getTaxAmount());
                    totalText.setText(getTotalAmount());
                }
                // Checked after the increment, e.g. count 100 and sold 98 leave 2, so stepping to
                // 3 resets to 1.
                if (exceedsStock()) {
                    ToastUtil.show(OrderBuyActivity.this, "超出购买数量,请重新选择数量");
                    plusButton.setImageDrawable(getResources().getDrawable(
                            R.mipmap.plus_gray));
                    countEdit.setText("1");
                }
                break;
            case R.id.buyButton:
                // Order of gates: terms checkbox, then quantity against limit and stock, then
                // checkAgreement(), and only then the request.
                if (agreeCheckBox.isChecked()) {
                    // Rechecked here because typed input can bypass the plus button's checks.
                    if ((hasPurchaseLimit() &&
                            Integer.valueOf(countEdit.getText().toString()) >
                                    Integer.valueOf(grouponDetail.getLimitcount()))
                            || exceedsStock()) {
                        ToastUtil.show(OrderBuyActivity.this, "超出购买数量,请重新选择数量");
                    } else {
                        // submitOrder runs only when checkAgreement() returns true.
                        if (checkAgreement()) {
                            submitOrder();
                        }
                    }
                } else {
                    ToastUtil.show(OrderBuyActivity.this, "您尚未确认团购条款");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the exact string "0" means no limit; any other value, including null, is treated as a
     * limit.
     */
    final boolean hasPurchaseLimit() {
        return !"0".equals(grouponDetail.getLimitcount());
    }

    /**
     * Remaining stock is total count minus sold count; non-numeric text in any of the three values
     * throws NumberFormatException.
     */
    final boolean exceedsStock() {
        return Integer.valueOf(countEdit.getText().toString()) >
                (Integer.valueOf(grouponDetail.getCount())
                        - Integer.valueOf(grouponDetail.getSoldcount()));
    }

    /**
     * Posts the order; the server receives the quantity together with the client-computed price,
     * tax and total strings.
     */
    private void submitOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionkey", UserSession.getToken(this));
        params.put("id", grouponDetail.getId());
        params.put("count", countEdit.getText().toString());
        // Price subtotal truncated to two decimals, matching the price part used inside
        // getTotalAmount.
        params.put("price", formatter.format(unitPrice * Integer.parseInt(countEdit.getText().toString())));
        params.put("totalamount", getTotalAmount());
        params.put("tax", getTaxAmount());
        // onBefore shows a loading dialog that onError and handleResponse both dismiss.
        HttpManager.getInstance().post("https://iphone.forumapi.example/info/GroupBuyServer.ashx", "order.create", params, new StringCallback() {
            private LoadingDialog progressDialog;

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                progressDialog = DialogManager.getInstance().showLoadingDialog(OrderBuyActivity.this, "正在提交...");
            }

            @Override
            public void onError(Call call, Exception e) {
                DialogManager.getInstance().dismiss(progressDialog);
                ToastUtil.show(OrderBuyActivity.this, "服务器或网络异常");
            }

            // An empty body is treated as a network failure; otherwise the decoded JSON's "flag"
            // decides success.
            public void handleResponse(String response) {
                DialogManager.getInstance().dismiss(progressDialog);
                if (!TextUtils.isEmpty(response)) {
                    String data = ResponseDecoder.decode(response);
                    // The decoded text must be a JSON object; parsing errors are not caught here.
                    JsonObject obj  = new JsonParser().parse(data).getAsJsonObject();
                    // Flag "0" means success; any other value reads error.errormsg and shows it.
                    if (obj.get("flag").getAsString().equals("0")) {
                        JsonObject breturns = obj.get("returns").getAsJsonObject();
                        // A success response without "orderid" only closes the dialog and leaves
                        // the user on this screen.
                        if (breturns.has("orderid")) {
                            String orderId = breturns.get("orderid").getAsString();
                            Intent intent = new Intent(OrderBuyActivity.this, OrderPayActivity.class);
                            intent.putExtra("num", countEdit.getText().toString());
                            intent.putExtra("total", totalText.getText().toString());
                            intent.putExtra("title", grouponDetail.getTitle());
                            intent.putExtra("orderid", orderId);
                            intent.putExtra("price", formatter.format(unitPrice));
                            // Passes the shown total and truncated unit price, then finishes this
                            // screen right after starting payment.
                            startActivityForResult(intent, 0);
                            finish();
                        }
                    } else {
                        JsonObject error = obj.get("error").getAsJsonObject();
                        Toast.makeText(OrderBuyActivity.this,
                                error.get("errormsg").getAsString(), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    ToastUtil.show(OrderBuyActivity.this, "服务器或网络异常");
                }
            }
        });
    }

    /**
     * Forwards runtime permission results to PermissionsManager so its listeners can react.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.log("Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Closes this screen when the launched activity reports RESULT_OK; other results keep it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
