/*
 * Supplies list rows for group-buy orders, showing an optional image, the title, the formatted
 * current price, the struck-through original price and a state label. Rows are recycled through
 * the holder kept in each view's tag, and getView resets the state label before choosing its text
 * and colors, because a recycled row still carries whatever the previous order set.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.MyGroupBuyOrder;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.PriceFormatter;

import java.util.ArrayList;

public class MyGroupBuyOrderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyGroupBuyOrder> orders;

    public MyGroupBuyOrderAdapter(Context context, ArrayList<MyGroupBuyOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGroupBuyOrderAdapter$ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2130968773, null);
            holder = new MyGroupBuyOrderAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyGroupBuyOrderAdapter$ViewHolder) convertView.getTag();
        }
        MyGroupBuyOrder order = orders.get(position);
        // Set on each bind, which also covers recycled rows; setFlags replaces the paint's flags
        // with strike-through plus anti-aliasing rather than adding to them.
        holder.tvPriceOr.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // With no image URL the image view is taken out of layout, so the row leaves no blank
        // space and does not show a picture from a previously bound order.
        if (TextUtils.isEmpty(order.getImage())) {
            holder.iv.setVisibility(View.GONE);
        } else {
            holder.iv.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(order.getImage(), holder.iv, 2130837894);

        }
        holder.tvTitle.setText(order.getTitle());
        // The price is turned into a string by concatenation before formatting, and the dollar
        // sign is prefixed after formatting.
        holder.tvPriceNew.setText("$" + PriceFormatter.format("" + order.getPrice()));
        holder.tvPriceOr.setText("$" + PriceFormatter.format("" + order.getPrimeprice()));

        // Text and background are reset first so a row whose status or refund state matches no
        // branch below shows an empty label on the default background instead of the previous
        // order's state.
        holder.tvState.setText("");
        holder.tvState.setBackgroundColor(ResourceUtil.getColor(R.color.order_state_background));
        // Status -1 shows refund progress: refund states 1, 2 and 3 give the refunding label and 4
        // the refund-succeeded label; any other refund state leaves the reset empty label.
        if (order.getStatus() == -1) {
            holder.tvState.setBackgroundColor(ResourceUtil.getColor(R.color.order_state_background));
            if (order.getRefundstate() == 1 || order.getRefundstate() == 2 || order.getRefundstate() == 3) {
                holder.tvState.setTextColor(Color.parseColor("#45b95b"));
                holder.tvState.setText("退款中");
            } else if (order.getRefundstate() == 4) {
                holder.tvState.setTextColor(Color.parseColor("#1588d6"));
                holder.tvState.setText("退款成功");
            }
        } else if (order.getStatus() == 1) {
            // Status 1 is the only case that uses a drawable background, with the pay label;
            // because the top of each bind sets the color background again, a recycled row that
            // showed this drawable gets the color back.
            holder.tvState.setBackgroundResource(2130837650);
            holder.tvState.setTextColor(ResourceUtil.getColor(R.color.order_state_pay_text));
            holder.tvState.setText("付款");
        } else if (order.getStatus() == 2) {
            holder.tvState.setBackgroundColor(ResourceUtil.getColor(R.color.order_state_background));
            holder.tvState.setTextColor(Color.parseColor("#ff6634"));
            holder.tvState.setText("未使用");
        } else if (order.getStatus() == 3) {
            holder.tvState.setBackgroundColor(ResourceUtil.getColor(R.color.order_state_background));
            holder.tvState.setTextColor(Color.parseColor("#b02b00"));
            holder.tvState.setText("已消费");
        }

        return convertView;
    }


}
