/*
 * Loads one group-buy deal into GrouponDetailActivity over OkHttp. A loading dialog is shown when
 * the request starts and dismissed when it ends, and a failed request shows a fixed error dialog.
 * On a response, populateDetail decodes the body, parses it with Gson and stores the deal on the
 * activity. If the flag is "0", it fills the activity's views: prices, stock, distance, service
 * tags, package rows, countdown, rules and the list of other deals; any other flag shows the
 * server's error message. The activity's fields are the shared state that every step writes.
 */
package com.calsabex.yorkbbs.activity;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.GroupBuyListChildAdapter;
import com.calsabex.yorkbbs.bean.GrouponDetailResponse;
import com.calsabex.yorkbbs.bean.PackageDetail;
import com.calsabex.yorkbbs.bean.Rules;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.PriceFormatter;
import com.calsabex.yorkbbs.http.ResponseDecoder;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.widget.ErrorDialog;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Request;

class GrouponDetailCallback extends StringCallback
{
  /**
   * Set in onBefore and dismissed in onAfter, so onAfter relies on onBefore having run first.
   */
  private LoadingDialog loadingDialog;
  /**
   * Package-visible, so other classes of this package that are given this callback can reach the
   * activity.
   */
  final GrouponDetailActivity activity;

  GrouponDetailCallback(GrouponDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onAfter()
  {
    DialogManager.getInstance().dismiss(this.loadingDialog);
    super.onAfter();
  }

  @Override
  public void onBefore(Request request)
  {
    super.onBefore(request);
    this.loadingDialog = DialogManager.getInstance().showLoadingDialog(this.activity, "正在加载...");
  }

  @Override
  public void onError(Call call, Exception e)
  {
    new ErrorDialog(activity, "服务器或网络异常");
  }

  @Override
  public void onResponse(String response)
  {
    populateDetail(response);
  }

  /**
   * A null or empty response does nothing; otherwise the body is decoded first, and only the
   * decoded text is parsed as JSON.
   */
  public void populateDetail(String response)
  {
    if (!TextUtils.isEmpty(response))
    {
      String data = ResponseDecoder.decode(response);
      Gson gson = new Gson();
      GrouponDetailResponse grouponDetailResponse = gson.fromJson(data, GrouponDetailResponse.class);
      // The returned deal is stored on the activity before the flag is checked, so it is set even
      // when the flag is not "0".
      activity.detail = grouponDetailResponse.getReturns();
      if (grouponDetailResponse.getFlag().equals("0"))
      {
        // Another deal of the merchant loads into the same screen: its rows replace the last one's.
        activity.packageLayout.removeAllViews();
        activity.rules.removeAllViews();
        ImageLoader.displayImage(activity.detail.getImage(), activity.logo, 2130837997);
        activity.merchantName.setText(activity.detail.getMerchantname());
        activity.tittle.setText(activity.detail.getTitle());
        activity.newPrice.setText(PriceFormatter.format(activity.detail.getPrice()));
        // setFlags replaces every paint flag at once, which is why ANTI_ALIAS_FLAG is included
        // beside the strike-through flag.
        activity.oldPrice.setText("$" + PriceFormatter.format(activity.detail.getPrimeprice()));
        activity.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        activity.oldPrice.getPaint().setAntiAlias(true);
        // Stock left is the count minus the sold count, both parsed from strings; count "50" and
        // soldcount "12" give 38, shown only when isShowrest is true.
        int left = Integer.parseInt(activity.detail.getCount()) - Integer.parseInt(activity.detail.getSoldcount());
        // The second price block repeats the first one's new price and struck-through "$" old
        // price.
        activity.newPrice1.setText(PriceFormatter.format(activity.detail.getPrice()));
        activity.oldPrice1.setText("$" + PriceFormatter.format(activity.detail.getPrimeprice()));
        activity.oldPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        activity.oldPrice1.getPaint().setAntiAlias(true);
        if (!activity.detail.isShowrest())
        {
          activity.left.setVisibility(View.GONE);
        }
        else
        {
          activity.left.setVisibility(View.VISIBLE);
          activity.left.setText("剩余数量：" + left);
        }
        activity.sold.setText(activity.detail.getSoldcount());
        activity.name.setText(activity.detail.getMerchantname());
        activity.addressText.setText(activity.detail.getAddress());
        // The distance is divided by 1000 and shown with one decimal as km; "1234" becomes 1.234,
        // shown as "1.2".
        activity.distance.setText("离我" + String.format("%.1f", Integer.parseInt(activity.detail.getDistance()) / 1000f) + "km");
        activity.price1.setText("$" + PriceFormatter.format(activity.detail.getPrimeprice()));
        activity.price2.setText("$" + PriceFormatter.format(activity.detail.getPrice()));
        // The star value is parsed as a float for the rating bar, so "4.5" shows four and a half
        // stars.
        activity.ratingbar.setRating(Float.parseFloat(activity.detail.getStar()));
        // Coordinates are kept on the activity as well as the texts, for its other code to use.
        activity.latitude = activity.detail.getLat();
        activity.longitude = activity.detail.getLng();
        // All three tags are hidden first, then each one whose digit appears anywhere in the
        // service string is shown; "1,3" shows tag1 and tag3.
        activity.tag1.setVisibility(View.GONE);
        activity.tag2.setVisibility(View.GONE);
        activity.tag3.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(activity.detail.getService()))
        {
          if (activity.detail.getService().contains("1"))
            activity.tag1.setVisibility(View.VISIBLE);
          if (activity.detail.getService().contains("2"))
            activity.tag2.setVisibility(View.VISIBLE);
          if (activity.detail.getService().contains("3"))
            activity.tag3.setVisibility(View.VISIBLE);
        }
        // Each package detail gets one inflated row: its name, its count joined directly to its
        // unit (count "2", unit "份" gives "2份"), and its price with "$".
        if (activity.detail.getPlan() != null)
        {
          activity.packageTittle.setText(activity.detail.getPlan().getTitle());
          for (int i = 0; i < activity.detail.getPlan().getDetails().size(); i++)
          {
            View packageView = activity.getLayoutInflater().inflate(2130968767, null);
            FontCategoryTextView name = (FontCategoryTextView)packageView.findViewById(R.id.package_name);
            FontCategoryTextView count = (FontCategoryTextView)packageView.findViewById(R.id.package_count);
            FontCategoryTextView price = (FontCategoryTextView)packageView.findViewById(R.id.package_price);
            name.setText(((PackageDetail)activity.detail.getPlan().getDetails().get(i)).getName());
            count.setText(((PackageDetail)activity.detail.getPlan().getDetails().get(i)).getCount() + ((PackageDetail)activity.detail.getPlan().getDetails().get(i)).getUnit());
            price.setText("$" + PriceFormatter.format(((PackageDetail)activity.detail.getPlan().getDetails().get(i)).getPrice()));
            activity.packageLayout.addView(packageView);
          }
        }
        // An empty end time hides the countdown row; a set one shows the row before the time is
        // checked.
        if (TextUtils.isEmpty(activity.detail.getEndtime()))
        {
          activity.timerRow.setVisibility(View.GONE);
        }
        else
        {
          activity.timerRow.setVisibility(View.VISIBLE);
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          try
          {
            // Now is formatted and parsed with the same pattern as the end time, so both are cut
            // to whole seconds and read in the same time zone.
            Date dateNow = sdf.parse(sdf.format(new Date(System.currentTimeMillis())));
            Date endTime = sdf.parse(activity.detail.getEndtime());
            if (endTime.getTime() - dateNow.getTime() > 0L)
            {
              // Remaining time in seconds, split into days, hours, minutes and seconds
              long diff = (endTime.getTime() - dateNow.getTime()) / 1000L;
              // For example, diff 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second.
              long days = diff / 86400L;
              long hours = diff % 86400L / 3600L;
              long minutes = diff % 3600L / 60L;
              long sec = diff % 60L;
              activity.timer.setTime((int) days, (int) hours, (int) minutes, (int) sec);
              activity.timer.startTimer();
            }
            else
            {
              // An end time now or already past hides the row again, and no timer is started.
              activity.timerRow.setVisibility(View.GONE);
            }
          }
          catch (ParseException e)
          {
            // An end time that cannot be parsed leaves the row visible with the timer not started.
            e.printStackTrace();
          }
        }
        // Each rule adds a title line, then one "▪" bullet line per content item. All lines share
        // the same width params and padding of 10dp left and 5dp top and bottom.
        if (activity.detail.getRules() != null && activity.detail.getRules().size() > 0)
        {
          for (int i = 0; i < activity.detail.getRules().size(); i++)
          {
            FontCategoryTextView title = new FontCategoryTextView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            title.setLayoutParams(params);
            title.setPadding(ResourceUtil.dpToPx(activity, 10.0F), ResourceUtil.dpToPx(activity, 5.0F), 0, ResourceUtil.dpToPx(activity, 5.0F));
            title.setTextColor(activity.getResources().getColor(R.color.groupon_rule_title));
            title.setText(((Rules)activity.detail.getRules().get(i)).getName());
            title.setCustomTypeface("fonts/FangZheng_xianhei.TTF");
            activity.rules.addView(title);
            if (((Rules)activity.detail.getRules().get(i)).getContent().size() > 0)
            {
              for (int j = 0; j < ((Rules)activity.detail.getRules().get(i)).getContent().size(); j++)
              {
                FontCategoryTextView content = new FontCategoryTextView(activity);
                content.setLayoutParams(params);
                content.setPadding(ResourceUtil.dpToPx(activity, 10.0F), ResourceUtil.dpToPx(activity, 5.0F), 0, ResourceUtil.dpToPx(activity, 5.0F));
                content.setText("▪" + ((Rules)activity.detail.getRules().get(i)).getContent().get(j));
                content.setCustomTypeface("fonts/FangZheng_xianhei.TTF");
                activity.rules.addView(content);
              }
            }
          }
        }
        // When there are other deals, the list gets its adapter and a click listener built from
        // this callback, and the scroll view goes back to the top.
        if (activity.detail.getOthergroupbuy() != null && activity.detail.getOthergroupbuy().size() > 0)
        {
          activity.other.setVisibility(View.VISIBLE);
          GroupBuyListChildAdapter adapter = new GroupBuyListChildAdapter(activity, activity.detail.getOthergroupbuy());
          activity.list.setAdapter(adapter);
          activity.list.setOnItemClickListener(new OtherDealClickListener(this));
          activity.scrollview.smoothScrollTo(0, 0);
        }
        else
        {
          // With no other deals, the whole section stays hidden.
          activity.other.setVisibility(View.GONE);
        }
      }
      else
      {
        new ErrorDialog(activity, grouponDetailResponse.getError().getErrormsg());
      }
    }
  }
}
