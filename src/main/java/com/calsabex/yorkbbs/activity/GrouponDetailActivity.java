/*
 * Shows one group-buy item. onCreate inflates the layout, registers the activity with AppGl and
 * binds the views. When checkNetwork allows, it posts the item id, device location and session
 * token to the groupbuy.info endpoint with a GrouponDetailCallback. onClick dispatches the bound
 * clickable views by id: buying requires a logged-in user and opens OrderBuyActivity with detail.
 * The merchant and phone actions need detail, and the map action needs both coordinates; each
 * skips silently when its data is missing. Permission results are handed on to PermissionsManager.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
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
import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.FromLaunchBaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.GrouponDetail;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.http.HttpManager;
import com.calsabex.yorkbbs.log.Logger;
import com.calsabex.yorkbbs.permission.PermissionsManager;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.ListViewForScrollView;
import com.calsabex.yorkbbs.widget.ParallaxScrollView;
import com.calsabex.yorkbbs.widget.RushBuyCountDownTimerView;
import com.calsabex.yorkbbs.widget.dialog.PhoneCallDialog;

import java.util.HashMap;
import java.util.Map;

public class GrouponDetailActivity extends FromLaunchBaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.new_price)
    TextView newPrice;
    @BindView(R.id.old_price)
    FontCategoryTextView oldPrice;
    @BindView(R.id.buy)
    FontCategoryTextView buy;
    @BindView(R.id.tag1)
    FontCategoryTextView tag1;
    @BindView(R.id.tag2)
    FontCategoryTextView tag2;
    @BindView(R.id.tag3)
    FontCategoryTextView tag3;
    @BindView(R.id.sold)
    FontCategoryTextView sold;
    @BindView(R.id.merchant)
    TableRow merchant;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.distance)
    FontCategoryTextView distance;
    @BindView(R.id.tel)
    ImageView tel;
    @BindView(R.id.merchant_name)
    TextView merchantName;
    @BindView(R.id.tittle)
    FontCategoryTextView tittle;
    @BindView(R.id.ratingbar)
    RatingBar ratingbar;
    @BindView(R.id.address)
    TableRow address;
    @BindView(R.id.address_text)
    FontCategoryTextView addressText;
    @BindView(R.id.left)
    FontCategoryTextView left;
    @BindView(R.id.timer)
    RushBuyCountDownTimerView timer;
    @BindView(R.id.comment)
    FontCategoryTextView comment;
    @BindView(R.id.price1)
    FontCategoryTextView price1;
    @BindView(R.id.price2)
    FontCategoryTextView price2;
    @BindView(R.id.rules)
    LinearLayout rules;
    @BindView(R.id.packageLayout)
    LinearLayout packageLayout;
    @BindView(R.id.packageTittle)
    FontCategoryTextView packageTittle;
    @BindView(R.id.priceRow)
    TableRow priceRow;
    @BindView(R.id.priceLayout1)
    LinearLayout priceLayout1;
    @BindView(R.id.packageMore)
    TableRow packageMore;
    @BindView(R.id.list)
    ListViewForScrollView list;
    @BindView(R.id.scrollview)
    ParallaxScrollView scrollview;
    @BindView(R.id.new_price1)
    TextView newPrice1;
    @BindView(R.id.old_price1)
    FontCategoryTextView oldPrice1;
    @BindView(R.id.buy1)
    FontCategoryTextView buy1;
    @BindView(R.id.timerRow)
    LinearLayout timerRow;
    @BindView(R.id.other)
    LinearLayout other;
    /**
     * Data read by the click actions; tel and merchant do nothing while it is null, whereas buy,
     * buy1 and packageMore put it in their intent as it is.
     */
    GrouponDetail detail;
    /**
     * Starts as an empty string and is replaced in onCreate by the "id" extra, which is null when
     * the intent lacks it.
     */
    String itemId = "";
    /**
     * Coordinate text for the address click, which skips unless both latitude and longitude are
     * non-empty.
     */
    String latitude;
    String longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail_groupon);
        // Registers with the AppGl singleton, which is also where loadDetail reads the current
        // longitude and latitude.
        AppGl.getInstance().addActivity(this);
        // Bound after setContentView so the required views exist; binding earlier would throw on
        // the first missing view.
        ButterKnife.bind(this);
        itemId = getIntent().getStringExtra("id");
        // No request is made when checkNetwork returns false, so the screen keeps its layout
        // defaults.
        if (checkNetwork()) {
            loadDetail();
        }
    }

    final void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", itemId);
        // Appending "" turns each AppGl coordinate into its string form, e.g. a longitude of -79.4
        // becomes "-79.4".
        params.put("lng", AppGl.getInstance().getLongitude() + "");
        params.put("lat", AppGl.getInstance().getLatitude() + "");
        params.put("sessionkey", UserSession.getToken(GrouponDetailActivity.this));
        // The response goes to a GrouponDetailCallback that holds a reference to this activity.
        HttpManager.getInstance().post("https://api.example/info/GroupBuyServer.ashx", "groupbuy.info", params,
                new GrouponDetailCallback(this));
    }


    @OnClick({R.id.back, R.id.share, R.id.logo, R.id.buy, R.id.merchant, R.id.tel, R.id.address, R.id.packageMore, R.id.buy1})
    public void onClick(View view) {
        // Built up front and reused by the buy, buy1, merchant and packageMore branches; the other
        // branches ignore it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.buy:
                // A null or empty user id counts as logged out, so LoginActivity is opened instead
                // of the order screen.
                if (TextUtils.isEmpty(UserSession.getUserId(this))) {
                    Intent login = new Intent(GrouponDetailActivity.this, LoginActivity.class);
                    startActivity(login);
                } else {
                    intent.setClass(GrouponDetailActivity.this, OrderBuyActivity.class);
                    intent.putExtra("detail", detail);
                    startActivity(intent);
                }
                break;
            case R.id.buy1:
                if (TextUtils.isEmpty(UserSession.getUserId(this))) {
                    Intent login = new Intent(GrouponDetailActivity.this, LoginActivity.class);
                    startActivity(login);
                } else {
                    intent.setClass(GrouponDetailActivity.this, OrderBuyActivity.class);
                    intent.putExtra("detail", detail);
                    startActivity(intent);
                }
                break;
            case R.id.tel:
                if (detail == null) break;
                // Only constructs a PhoneCallDialog with the phone from detail; no further call is
                // made on it here.
                new PhoneCallDialog(GrouponDetailActivity.this, detail.getPhone());
                break;
            case R.id.merchant:
                if (detail == null) break;
                intent.setClass(GrouponDetailActivity.this, CateringDetailActivity.class);
                intent.putExtra("itemid", detail.getMerchantID());
                ParentCategory category = new ParentCategory();
                // The merchant screen is always opened under this fixed category, whatever detail
                // holds.
                category.setCid("8");
                category.setName("餐饮美食");
                intent.putExtra("category", category);
                startActivity(intent);
                break;
            case R.id.address:
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) break;
                Intent intent1 = new Intent(GrouponDetailActivity.this, CategoryMerchantMapActivity.class);
                Bundle bundle = new Bundle();
                // Both strings must parse as doubles: latitude "43.7" and longitude "-79.4" give
                // LatLng(43.7, -79.4), while non-numeric text throws NumberFormatException.
                bundle.putParcelable("latlng", new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
                // The map title is whatever address text is currently displayed.
                bundle.putString("title", addressText.getText().toString());
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            case R.id.packageMore:
                // Opens GrouponMoreActivity with detail whether or not it is null.
                intent.setClass(GrouponDetailActivity.this, GrouponMoreActivity.class);
                intent.putExtra("detail", detail);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.log("Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
        // Only permissions and grantResults are forwarded, in matching order; requestCode is not
        // passed on.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
