/*
 * Shows more detail for one groupon: the activity receives a GrouponDetail in its intent, prints
 * the current and original prices, and loads the detail page into an embedded WebView. The same
 * detail object is passed on unchanged when the user taps buy, so the order screen starts from the
 * data shown here. onCreate must read the detail before formatting prices or setting up the
 * WebView, since both use it.
 */
package com.calsabex.yorkbbs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.GrouponDetail;
import com.calsabex.yorkbbs.util.PriceFormatter;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;

import lib.material.style.ProgressView;

public class GrouponMoreActivity extends BaseActivity {

  @BindView(R.id.merchant_detail_tittle) RelativeLayout merchantDetailTittle;
  @BindView(R.id.back) ImageView back;
  @BindView(R.id.share) ImageView share;
  @BindView(R.id.webview) WebView webview;
  @BindView(R.id.progress) ProgressView progress;
  @BindView(R.id.new_price) TextView newPrice;
  @BindView(R.id.old_price) FontCategoryTextView oldPrice;
  @BindView(R.id.buy) FontCategoryTextView buy;
  private GrouponDetail detail;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_groupon_more);
    ButterKnife.bind(this);
    // The "detail" extra must be present; if it is missing, detail is null and the next line
    // throws.
    detail = (GrouponDetail) getIntent().getSerializableExtra("detail");
    newPrice.setText(PriceFormatter.format(detail.getPrice()));
    oldPrice.setText(PriceFormatter.format(detail.getPrimeprice()));
    // setFlags replaces every paint flag with these two, giving struck-through, smoothed text for
    // the original price.
    oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    oldPrice.getPaint().setAntiAlias(true);
    initWebView();
  }

  @OnClick({ R.id.back, R.id.share, R.id.buy }) public void onClick(View view) {
    Intent intent = new Intent();
    switch (view.getId()) {
      case R.id.back:
        finish();
        break;
      case R.id.buy:
        // Forwards the serializable detail under the same "detail" key this activity was started
        // with.
        intent.setClass(this, OrderBuyActivity.class);
        intent.putExtra("detail", detail);
        startActivity(intent);
        break;
    }
  }

  @SuppressLint("SetJavaScriptEnabled") private void initWebView() {
    WebSettings settings = webview.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setSupportZoom(false);
    settings.setDefaultTextEncodingName("utf-8");
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    // LOAD_NO_CACHE makes the WebView fetch the page from the network on every load rather than
    // from its cache.
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    settings.setLoadWithOverviewMode(true);
    webview.setDrawingCacheEnabled(true);
    webview.setHorizontalScrollBarEnabled(false);
    webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    // Page navigation callbacks go to DetailWebViewClient, which is given this activity.
    webview.setWebViewClient(new DetailWebViewClient(this));
    // The detail's details value is used directly as the address to load.
    webview.loadUrl(detail.getDetails());
  }
}
