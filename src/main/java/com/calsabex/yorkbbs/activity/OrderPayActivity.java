/*
 * Shows an order's title, quantity, unit price and total from the intent; the pay button asks
 * PaymentService to pay the order id for the total. A true result leads to confirmPayment, which
 * posts the session key and order id to order.pay behind a loading dialog. A flag of "0" gathers
 * the returned codes, opens GroupBuySuccessActivity with them and the title, and finishes with
 * RESULT_OK. A false payment sets RESULT_CANCELED and opens GroupBuyFailActivity; a non-zero flag
 * or a network error shows an error dialog.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.http.HttpManager;
import com.calsabex.yorkbbs.http.ResponseDecoder;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.ErrorDialog;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import billing.PaymentService;
import okhttp3.Call;
import okhttp3.Request;

/**
 * Pays an order ("orderid", with its "title", "num", unit "price" and "total"). When the payment
 * service has taken the money, the server marks the order paid and issues its codes, shown by
 * GroupBuySuccessActivity; when it has not, GroupBuyFailActivity opens and the order stays unpaid,
 * payable again from here or from the order list.
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These are kept past onCreate: orderId and total go to PaymentService, orderId and title to
	 * the confirmation and the success screen.
	 */
	private String orderId;
	private String title;
	private String total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		AppGl.getInstance().addActivity(this);
		orderId = getIntent().getStringExtra("orderid");
		title = getIntent().getStringExtra("title");
		total = getIntent().getStringExtra("total");
		((TextView) findViewById(R.id.tv_title)).setText(title);
		((TextView) findViewById(R.id.tv_num)).setText(getIntent().getStringExtra("num"));
		((TextView) findViewById(R.id.tv_price)).setText("$" + getIntent().getStringExtra("price"));
		((TextView) findViewById(R.id.tv_total)).setText("$" + total);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_pay:
				// Only a true result from PaymentService.pay reaches the server call.
				if (PaymentService.pay(orderId, total)) {
					confirmPayment();
				} else {
					// This screen is not finished, so after the fail screen the user can press pay
					// again.
					setResult(RESULT_CANCELED);
					startActivity(new Intent(this, GroupBuyFailActivity.class));
				}
				break;
		}
	}

	/** Tells the server the order is paid; it answers with the order's codes. */
	private void confirmPayment() {
		Map<String, String> params = new HashMap<>();
		params.put("sessionkey", UserSession.getToken(this));
		params.put("orderid", orderId);
		HttpManager.getInstance().post("https://api.example/info/GroupBuyServer.ashx", "order.pay", params, new StringCallback() {
			// The dialog is held from onBefore to onAfter, so the same dialog is dismissed whether
			// the call succeeded or failed.
			private LoadingDialog loadingDialog;

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				loadingDialog = DialogManager.getInstance().showLoadingDialog(OrderPayActivity.this, "正在提交...");
			}

			@Override
			public void onError(Call call, Exception e) {
				new ErrorDialog(OrderPayActivity.this, "服务器或网络异常");
			}

			@Override
			public void onResponse(String response) {
				// An empty body ends here with no message; the loading dialog still closes in
				// onAfter.
				if (TextUtils.isEmpty(response)) {
					return;
				}
				JsonObject answer = new JsonParser().parse(ResponseDecoder.decode(response)).getAsJsonObject();
				// A flag of "0" means success: the codes come from returns.codes, and on failure
				// the text comes from error.errormsg.
				if ("0".equals(answer.get("flag").getAsString())) {
					ArrayList<String> codes = new ArrayList<>();
					for (JsonElement code : answer.getAsJsonObject("returns").getAsJsonArray("codes")) {
						codes.add(code.getAsString());
					}
					Intent intent = new Intent(OrderPayActivity.this, GroupBuySuccessActivity.class);
					intent.putExtra("title", title);
					intent.putStringArrayListExtra("codes", codes);
					startActivity(intent);
					// The result is set before finish() so the screen that started this one sees
					// that the payment went through.
					setResult(RESULT_OK);
					finish();
				} else {
					new ErrorDialog(OrderPayActivity.this, answer.getAsJsonObject("error").get("errormsg").getAsString());
				}
			}

			@Override
			public void onAfter() {
				DialogManager.getInstance().dismiss(loadingDialog);
				super.onAfter();
			}
		});
	}
}
