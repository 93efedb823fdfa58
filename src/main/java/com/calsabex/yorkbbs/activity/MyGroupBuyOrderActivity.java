/*
 * Shows the signed-in user's group-buy purchases in one pull-to-refresh list that switches between
 * two data sets: tickets, and orders that can be filtered by status. The title radio group picks
 * which adapter the list shows and which request a refresh sends. The state radio group sets the
 * status filter for orders. Pull-down and pull-up both go through requestTickets or requestOrders,
 * whose callbacks parse the paged JSON reply into the shared lists and then settle the refresh
 * widget. The refreshing and hasMoreData flags, shared by request, parse and callback, decide
 * whether a page replaces or extends a list and whether more loading is offered.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.MyGroupBuyOrderAdapter;
import com.calsabex.yorkbbs.adapter.MyGroupBuyTicketAdapter;
import com.calsabex.yorkbbs.bean.MyGroupBuyOrder;
import com.calsabex.yorkbbs.bean.MyGroupBuyTicket;
import com.calsabex.yorkbbs.http.HttpManager;
import com.calsabex.yorkbbs.http.ResponseDecoder;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.util.TimeFormatter;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MyGroupBuyOrderActivity extends BaseActivity {

    @BindView(R.id.ivBack)      ImageView ivBack;
    @BindView(R.id.pulltorefresh)           PullToRefreshListView pulltorefresh;
    @BindView(R.id.rgState)                 RadioGroup rgState;
    @BindView(R.id.rgTitle)                 RadioGroup rgTitle;
    @BindView(R.id.my_coupon_buy)           FontCategoryTextView myCouponBuy;
    @BindView(R.id.my_coupon_null)          LinearLayout myCouponNull;

    /**
     * Set from the pull-to-refresh widget in initPullRefresh; bindListeners and initAdapters both
     * use it, so it must be assigned first.
     */
    ListView listView;
    MyGroupBuyTicketAdapter ticketAdapter;
    MyGroupBuyOrderAdapter orderAdapter;
    /**
     * Both lists are passed to the adapters in initAdapters; the parse methods only change them in
     * place with clear and addAll, and the callbacks then call notifyDataSetChanged.
     */
    ArrayList<MyGroupBuyTicket> tickets  = new ArrayList<>();
    ArrayList<MyGroupBuyOrder> orders  = new ArrayList<>();

    /**
     * Sent as the status parameter of requestOrders; starts at "2", the same value the rbId12
     * branch sets.
     */
    String          orderState      = "2";
    /**
     * True means the next request asks for page 1 and the parse replaces the list; false means the
     * page is computed from the list size and results are appended. Starts true so the first
     * automatic refresh loads page 1.
     */
    boolean         refreshing      = true;
    /**
     * Cleared by a parse when pageindex reaches pagecount and reset only by a pull-down; while
     * false, appended pages are dropped and the widget is told there is no more data.
     */
    boolean         hasMoreData     = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_buy_order);
        // Must run before any bound view is touched; initAdapters runs last so the first refresh
        // fires only after the listeners are registered.
        ButterKnife.bind(this);
        // Paired with popActivity in onBackPressed.
        AppGl.getInstance().addActivity(this);
        initPullRefresh();
        bindListeners();
        initAdapters();
    }

    private void initPullRefresh() {
        pulltorefresh.setPullRefreshEnabled(true);
        // Pull-up gesture loading is off while scroll loading is on; onPullUpToRefresh below is
        // the load-more path.
        pulltorefresh.setPullLoadEnabled(false);
        pulltorefresh.setScrollLoadEnabled(true);
        listView = pulltorefresh.getRefreshableView();
    }

    private void bindListeners() {
        pulltorefresh.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting both flags makes the request fetch page 1 and lets the parse replace
                // the list even after a previous load hit the last page.
                refreshing = true;
                hasMoreData = true;
                if (isNetworkAvailable()) {
                    if (rgTitle.getCheckedRadioButtonId() == R.id.rbIssue) {
                        requestTickets();
                    } else if (rgTitle.getCheckedRadioButtonId() == R.id.rbCommunity) {
                        requestOrders(orderState);
                    }
                }
                else {
                    // No request runs without a network, so both refresh states are closed here;
                    // otherwise the callback's onAfter closes them.
                    pulltorefresh.onPullDownRefreshComplete();
                    pulltorefresh.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // hasMoreData is left as is, so once the last page has arrived, further loads add
                // nothing.
                refreshing = false;
                if (isNetworkAvailable()) {
                    if (rgTitle.getCheckedRadioButtonId() == R.id.rbIssue) {
                        requestTickets();
                    } else if (rgTitle.getCheckedRadioButtonId() == R.id.rbCommunity) {
                        requestOrders(orderState);
                    }
                }
                else {
                    pulltorefresh.onPullDownRefreshComplete();
                    pulltorefresh.onPullUpRefreshComplete();
                }
            }
        });

        rgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Hidden on every tab switch; onAfter decides again once the new data arrives.
                myCouponNull.setVisibility(View.GONE);
                if (i == R.id.rbIssue) {
                    rgState.setVisibility(View.GONE);
                    // Swapping adapters keeps each list's rows; the refresh below then reloads
                    // page 1 for the chosen tab.
                    listView.setAdapter(ticketAdapter);
                } else if (i == R.id.rbCommunity) {
                    rgState.setVisibility(View.VISIBLE);
                    listView.setAdapter(orderAdapter);
                }
                // Starts a pull-down refresh, which goes through onPullDownToRefresh and so resets
                // the paging flags.
                pulltorefresh.doPullRefreshing(true, 500);
            }
        });

        rgState.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rbId12) {
                    orderState = "2"; // 成功
                } else if (i == R.id.rbId13) {
                    orderState = "1"; // 等待付款
                } else if (i == R.id.rbId14) {
                    orderState = "-1"; // 退票
                } else if (i == R.id.rbId) {
                    orderState = "";
                }

                // A new filter always reloads from page 1 through the pull-down path.
                pulltorefresh.doPullRefreshing(true, 500);
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes tickets or orders directly, matching whichever adapter the
                // checked tab installed.
                if (rgTitle.getCheckedRadioButtonId() == R.id.rbIssue) {
                    Intent intent = new Intent(MyGroupBuyOrderActivity.this, CodeDetailActivity.class);
                    intent.putExtra("codes", tickets.get(i).getCode());
                    startActivity(intent);
                } else if (rgTitle.getCheckedRadioButtonId() == R.id.rbCommunity) {
                    MyGroupBuyOrder order = orders.get(i);
                    // Status -1 opens the refund detail, 1 the payment screen, 2 or 3 the code
                    // detail; any other status does nothing.
                    if (order.getStatus() == -1) {
                        Intent intent = new Intent(MyGroupBuyOrderActivity.this, RefundDetailActivity.class);
                        intent.putExtra("code", order.getCode());
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent();
                        if (order.getStatus() == 1) {
                            // Formats to two decimals, e.g. a price of 12.5 is sent as "12.50".
                            DecimalFormat df = new DecimalFormat("0.00");
                            intent.setClass(MyGroupBuyOrderActivity.this, OrderPayActivity.class);
                            intent.putExtra("orderid", order.getOrderid());
                            intent.putExtra("title", order.getTitle());
                            intent.putExtra("num", "" + order.getCount());
                            intent.putExtra("price", df.format(order.getPrice()));
                            intent.putExtra("total", df.format(order.getTotalamount()));
                            startActivity(intent);
                        } else if (order.getStatus() == 2 || order.getStatus() == 3){
                            intent.setClass(MyGroupBuyOrderActivity.this, CodeDetailActivity.class);
                            intent.putExtra("codes", order.getCode());
                            startActivity(intent);
                        }

                    }
                }
            }
        });
    }

    private void initAdapters() {
        ticketAdapter = new MyGroupBuyTicketAdapter(this, tickets);
        orderAdapter = new MyGroupBuyOrderAdapter(this, orders);
        // The ticket list is shown first.
        listView.setAdapter(ticketAdapter);

        // Without a network no initial load runs and the list stays empty until the user pulls
        // down.
        if (isNetworkAvailable())
            pulltorefresh.doPullRefreshing(true, 500);
    }

    @OnClick({R.id.ivBack, R.id.my_coupon_buy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.my_coupon_buy: {
                Intent intent = new Intent(MyGroupBuyOrderActivity.this, GroupBuyListActivity.class);
                // If GroupBuyListActivity is already in the task, the activities above it are
                // finished and it comes to the front instead of a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
        }
    }

    final void requestTickets() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("count", "30");
        params.put("sessionkey", UserSession.getToken(MyGroupBuyOrderActivity.this));
        // The page size of 15 matches the divisor below: with refreshing false and 30 tickets
        // loaded the page is 30/15+1 = 3; with 20 loaded it is 20/15+1 = 2.
        params.put("pagesize", "15");

        // next page is derived from the number of items already loaded
        if (refreshing)
            params.put("page", "1");
        else
            params.put("page", String.valueOf((tickets.size() / 15) + 1));

        // The reply is handled by a fresh MyTicketCallback, so its failed flag starts false for
        // each request.
        HttpManager.getInstance().post("https://groupbuy.example/info/GroupBuyServer.ashx", "mygroupbuy.list", params, new MyTicketCallback());
    }

    private class MyTicketCallback extends StringCallback {
        /**
         * Set in onError so that onAfter does not show the empty view for a request that failed.
         */
        boolean failed = false;

        @Override
        public void onResponse(Object data) {
            parseTickets((String)data);
        }

        @Override
        public void onError(Call call, Exception e) {
            failed = true;
            ToastUtil.show(MyGroupBuyOrderActivity.this, "服务器或网络异常");
        }

        @Override
        public void onAfter() {

            // Normally false, since initAdapters creates the adapter before any request; the
            // adapter is built here only if it is missing.
            if (ticketAdapter == null) {
                ticketAdapter = new MyGroupBuyTicketAdapter(MyGroupBuyOrderActivity.this, tickets);
                listView.setAdapter(ticketAdapter);
            } else {
                ticketAdapter.notifyDataSetChanged();
            }
            pulltorefresh.onPullDownRefreshComplete();
            pulltorefresh.onPullUpRefreshComplete();
            // Passes the value the parse just updated.
            pulltorefresh.setHasMoreData(hasMoreData);
            pulltorefresh.setLastUpdatedLabel(TimeFormatter.format(System.currentTimeMillis()));
            pulltorefresh.setLastUpdateTime(System.currentTimeMillis());
            // The empty view appears only when the list is empty and the request succeeded.
            if (ticketAdapter.getCount() == 0 && !failed)
                myCouponNull.setVisibility(View.VISIBLE);
            else
                myCouponNull.setVisibility(View.GONE);
            super.onAfter();
        }
    }

    public void parseTickets(String data) {
        if (!TextUtils.isEmpty(data)) {
            // The body is run through ResponseDecoder before JSON parsing; an object without
            // "returns" leaves the list and flags unchanged.
            data = ResponseDecoder.decode(data);
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(data).getAsJsonObject();
            if (object.has("returns")) {
                // The "returns" element is turned back into text and parsed again, which gives an
                // object with the same content.
                String decoded = object.get("returns").toString();
                JsonParser p2 = new JsonParser();
                JsonObject returns = p2.parse(decoded).getAsJsonObject();
                int page = returns.get("pageindex").getAsInt();
                int count = returns.get("pagecount").getAsInt();

                Gson gson = new Gson();
                // The TypeToken gives Gson the generic list type, which a plain class literal
                // cannot express.
                ArrayList<MyGroupBuyTicket> temp = gson.fromJson(returns.get("rows").toString(), new TypeToken<ArrayList<MyGroupBuyTicket>>(){}.getType());
                if (temp != null) {
                    // A refresh replaces the list; a load-more appends only while more pages
                    // remain.
                    if (refreshing)
                    {
                        tickets.clear();
                        tickets.addAll(temp);
                    }
                    else if (hasMoreData)
                        tickets.addAll(temp);
                }

                // For example, pageindex 3 with pagecount 3 marks the end; this stays false until
                // the next pull-down.
                if (page == count)
                    hasMoreData = false;
            }
        }
    }

    /**
     * Same paging as requestTickets, with the status filter added and the page computed from
     * orders.size().
     */
    final void requestOrders(String state) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("count", "30");
        params.put("sessionkey", UserSession.getToken(MyGroupBuyOrderActivity.this));
        params.put("pagesize", "15");
        params.put("status", state);

        // next page is derived from the number of items already loaded
        if (refreshing)
            params.put("page", "1");
        else
            params.put("page", String.valueOf((orders.size() / 15) + 1));

        HttpManager.getInstance().post("https://groupbuy.example/info/GroupBuyServer.ashx", "order.list", params, new MyOrderCallback());
    }

    /**
     * Same flow as MyTicketCallback, applied to orders and orderAdapter.
     */
    private class MyOrderCallback extends StringCallback {
        boolean failed = false;

        @Override
        public void onResponse(Object data) {
            parseOrders((String)data);
        }

        @Override
        public void onError(Call call, Exception e) {
            failed = true;
            ToastUtil.show(MyGroupBuyOrderActivity.this, "服务器或网络异常");
        }

        @Override
        public void onAfter() {

            if (orderAdapter == null) {
                orderAdapter = new MyGroupBuyOrderAdapter(MyGroupBuyOrderActivity.this, orders);
                listView.setAdapter(orderAdapter);
            } else {
                orderAdapter.notifyDataSetChanged();
            }
            pulltorefresh.onPullDownRefreshComplete();
            pulltorefresh.onPullUpRefreshComplete();
            pulltorefresh.setHasMoreData(hasMoreData);
            pulltorefresh.setLastUpdatedLabel(TimeFormatter.format(System.currentTimeMillis()));
            pulltorefresh.setLastUpdateTime(System.currentTimeMillis());
            if (orderAdapter.getCount() == 0 && !failed)
                myCouponNull.setVisibility(View.VISIBLE);
            else
                myCouponNull.setVisibility(View.GONE);
            super.onAfter();
        }
    }

    /**
     * Same response shape and replace-or-append rules as parseTickets, filling orders instead.
     */
    public void parseOrders(String data) {
        if (!TextUtils.isEmpty(data)) {
            data = ResponseDecoder.decode(data);
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(data).getAsJsonObject();
            if (object.has("returns")) {
                String decoded = object.get("returns").toString();
                JsonParser p2 = new JsonParser();
                JsonObject returns = p2.parse(decoded).getAsJsonObject();
                int page = returns.get("pageindex").getAsInt();
                int count = returns.get("pagecount").getAsInt();

                Gson gson = new Gson();
                ArrayList<MyGroupBuyOrder> temp = gson.fromJson(returns.get("rows").toString(), new TypeToken<ArrayList<MyGroupBuyOrder>>(){}.getType());
                if (temp != null) {
                    if (refreshing)
                    {
                        orders.clear();
                        orders.addAll(temp);
                    }
                    else if (hasMoreData)
                        orders.addAll(temp);
                }

                if (page == count)
                    hasMoreData = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Removes this screen from the AppGl stack and sends a broadcast with this action before
        // the default back handling finishes the activity.
        AppGl.getInstance().popActivity();
        sendBroadcast(new Intent("com.calsabex.yorkbbs.goto.mine"));
        super.onBackPressed();
    }
}
