/*
 * Handles the reply to the refund.info request. A loading dialog is shown before the call and
 * dismissed after it, and a network error shows a fixed error dialog. A response body is decoded,
 * parsed with Gson and written into RefundDetailActivity's views. A flag of "0" means success; any
 * other flag shows the server's error message.
 */
package com.calsabex.yorkbbs.activity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsabex.yorkbbs.bean.RefundDetail;
import com.calsabex.yorkbbs.bean.RefundDetailResponse;
import com.calsabex.yorkbbs.http.ResponseDecoder;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.PriceFormatter;
import com.calsabex.yorkbbs.widget.ErrorDialog;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

class RefundInfoCallback extends StringCallback
{
  /**
   * Set in onBefore and dismissed in onAfter, so onBefore must run before onAfter on the same
   * instance.
   */
  private LoadingDialog loadingDialog;
  final RefundDetailActivity activity;

  RefundInfoCallback(RefundDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onResponse(String str)
  {
    parseResponse(str);
  }

  @Override
  public void onBefore(Request request)
  {
    super.onBefore(request);
    this.loadingDialog = DialogManager.getInstance().showLoadingDialog(activity, "正在加载...");
  }

  @Override
  public void onError(Call call, Exception e)
  {
    new ErrorDialog(activity, "加载失败，请稍后重试");
  }

  public void parseResponse(String response)
  {
    // An empty or null body is ignored: no view changes and no error dialog appears.
    if (!TextUtils.isEmpty(response))
    {
      // The raw body is decoded first; Gson parses the decoded text, not the response itself.
      String json = ResponseDecoder.decode(response);
      RefundDetailResponse refundDetailResponse = new Gson().fromJson(json, RefundDetailResponse.class);
      RefundDetail refund = refundDetailResponse.getReturns();
      String errorCode = refundDetailResponse.getFlag();
      if (errorCode.equals("0"))
      {
        // PriceFormatter formats the price and a dollar sign is put in front, so a formatted value
        // X shows as "$X".
        activity.price.setText("$" + PriceFormatter.format(refund.getPrice()));
        activity.num.setText(refund.getCount());
        activity.code.setText(refund.getCode());
        // Highlight every step reached so far and show its time
        switch (Integer.parseInt(refund.getRefundstate()))
        {
        // Any state outside 1 to 4 still fills in the price, count and code, but marks no step.
        default:
          break;
        case 1:
          activity.showStep1();
          activity.time1.setText(refund.getApplytime());
          break;
        case 2:
          activity.showStep1();
          activity.showStep2();
          activity.time1.setText(refund.getApplytime());
          activity.time2.setText(refund.getReceivetime());
          break;
        case 3:
          activity.showStep1();
          activity.showStep2();
          activity.showStep3();
          activity.time1.setText(refund.getApplytime());
          activity.time2.setText(refund.getReceivetime());
          activity.time3.setText(refund.getRefundtime());
          break;
        case 4:
          activity.showStep1();
          activity.showStep2();
          activity.showStep3();
          activity.showStep4();
          activity.time1.setText(refund.getApplytime());
          activity.time2.setText(refund.getReceivetime());
          activity.time3.setText(refund.getRefundtime());
          activity.time4.setText(refund.getSuccesstime());
        }
      }
      else
      {
        new ErrorDialog(activity, refundDetailResponse.getError().getErrormsg());
      }
    }
  }

  @Override
  public void onAfter()
  {
    DialogManager.getInstance().dismiss(this.loadingDialog);
    super.onAfter();
  }
}
