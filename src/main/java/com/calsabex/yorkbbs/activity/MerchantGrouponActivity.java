/*
 * Shows group-buy tickets as a paged list loaded with the merchant.checklist action. onCreate
 * wires the pull-to-refresh list to an adapter over the shared tickets list, and starts a refresh
 * when the network is up. A pull-down sets refreshing and requests page 1, while a pull-up clears
 * it and requests the page after the loaded rows. The response callback decodes the reply,
 * replaces or appends tickets and switches between the list and the empty view, and onAfter stops
 * the loading indicators. Because the callback rereads refreshing and hasMore, a new gesture made
 * before a reply arrives changes how that reply is applied.
 */
package com.calsabex.yorkbbs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.MerchantGrouponAdapter;
import com.calsabex.yorkbbs.bean.MyGroupBuyTicket;
import com.calsabex.yorkbbs.http.HttpManager;
import com.calsabex.yorkbbs.http.ResponseDecoder;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.util.TimeFormatter;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MerchantGrouponActivity extends BaseActivity implements ScrollStateCallBack {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.pullToRefreshListView)
    PullToRefreshListView pullToRefreshListView;
    @BindView(R.id.empty)
    FontCategoryTextView empty;

    ListView listView;
    MerchantGrouponAdapter adapter;

    /**
     * True when the next load is a pull-down refresh of page 1 and false for loading the next
     * page. It is read both when the request is built and when the response arrives.
     */
    boolean refreshing = true;
    /**
     * Cleared once the server reports the last page, and while false, next-page responses are not
     * appended. Every pull-down sets it back to true.
     */
    boolean hasMore = true;
    /**
     * The adapter is built over this same list, which is changed in place so that
     * notifyDataSetChanged picks up the changes.
     */
    ArrayList<MyGroupBuyTicket> tickets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_coupon_layout);
        ButterKnife.bind(this);
        pullToRefreshListView.setPullRefreshEnabled(true);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setListViewScrollStateCallBack(this);

        listView = pullToRefreshListView.getRefreshableView();
        adapter = new MerchantGrouponAdapter(this, tickets);
        listView.setAdapter(adapter);
        setRefreshListener();
        // Without a network the first load is skipped, and the list stays empty until the user
        // pulls down.
        if (isNetworkAvailable()) {
            pullToRefreshListView.doPullRefreshing(true, 500);
        }
    }

    @Override
    public void onScrollStateChanged(int scrollState) {

    }

    @OnClick(R.id.ivBack)
    public void onClick() {
        finish();
    }

    private void setRefreshListener() {
        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Both flags are set before loading because loadMerchantList and its callback read
                // them to choose page 1 and to replace the list rather than append to it.
                refreshing = true;
                hasMore = true;
                if (isNetworkAvailable()) {
                    loadMerchantList();
                    listView.invalidate();
                } else {
                    // Both indicators are ended so the list does not stay in its loading state
                    // when no request is sent.
                    pullToRefreshListView.onPullDownRefreshComplete();
                    pullToRefreshListView.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // hasMore is left as it is, so once the last page has been reached further
                // responses add nothing.
                refreshing = false;
                if (isNetworkAvailable()) {
                    loadMerchantList();
                } else {
                    pullToRefreshListView.onPullDownRefreshComplete();
                    pullToRefreshListView.onPullUpRefreshComplete();
                }
            }
        });
    }

    final void loadMerchantList() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionkey", UserSession.getToken(this));
        params.put("pagesize", "20");
        if (refreshing) {
            params.put("pageindex", "1");
        } else {
            // next page after the tickets already loaded
            params.put("pageindex", "" + (tickets.size() / 20 + 1));
        }
        HttpManager.getInstance().post("https://api.forum.example/info/GroupBuyServer.ashx", "merchant.checklist", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show(MerchantGrouponActivity.this, "服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // The body goes through ResponseDecoder before it is parsed as a JSON object,
                    // and a reply without a returns member is ignored.
                    String decodedRes = ResponseDecoder.decode(response);
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(decodedRes).getAsJsonObject();
                    if (jsonObject.has("returns")) {
                        JsonParser parser = new JsonParser();
                        // returns is parsed again from its string form to get an object holding
                        // pageindex, pagecount and rows.
                        jsonObject = parser.parse(jsonObject.get("returns").toString()).getAsJsonObject();
                        int pageIndex = jsonObject.get("pageindex").getAsInt();
                        int pageCount = jsonObject.get("pagecount").getAsInt();
                        Gson gson = new Gson();
                        ArrayList<MyGroupBuyTicket> coupons =
                                gson.fromJson(jsonObject.get("rows").toString(), new TypeToken<ArrayList<MyGroupBuyTicket>>() {
                                }.getType());
                        if (coupons != null && coupons.size() > 0) {
                            empty.setVisibility(View.GONE);
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                            if (refreshing) {
                                tickets.clear();
                                tickets.addAll(coupons);
                            } else {
                                if (hasMore) {
                                    tickets.addAll(coupons);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else if (refreshing || tickets.isEmpty()) {
                            empty.setVisibility(View.VISIBLE);
                            pullToRefreshListView.setVisibility(View.GONE);
                        }
                        // last page reached
                        if (pageIndex == pageCount) {
                            hasMore = false;
                        }
                    }
                }
            }

            @Override
            public void onAfter() {
                // onAfter runs after either the response or the error callback, so the indicators
                // stop and the update time is stamped in both cases.
                pullToRefreshListView.onPullDownRefreshComplete();
                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.setLastUpdatedLabel(TimeFormatter.format(System.currentTimeMillis()));
                pullToRefreshListView.setLastUpdateTime(System.currentTimeMillis());
                super.onAfter();
            }
        });
    }
}
