/*
 * Adapter for the deals nested in one merchant row. getView recycles rows through a tagged
 * ViewHolder and fills each one with the deal's image or coupon marker, its title, its current and
 * original prices formatted through PriceFormatter, and its sold count. The parent adapter creates
 * a new instance for each list on every bind, passing either the whole deal list or one of its two
 * slices.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.GroupBuyItem;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.util.PriceFormatter;

import java.util.List;

public class GroupBuyListChildAdapter extends BaseAdapter {
    private Context context;
    private List<GroupBuyItem> items;

    public GroupBuyListChildAdapter(Context context, List<GroupBuyItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The parent adapter passes a null list when a merchant has no group buys
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupBuyListChildAdapter$ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_groupbuy, null);
            holder = new GroupBuyListChildAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupBuyListChildAdapter$ViewHolder) convertView.getTag();
        }
        GroupBuyItem groupBuyItem = items.get(position);
        // Set on every bind so the original price is struck through in recycled rows too;
        // anti-aliasing is included because setFlags replaces all paint flags.
        holder.tvPriceOr.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Coupons show only the coupon marker. Other deals show the image only when getImage is
        // non-empty, passing R.drawable.ic_cetergory to ImageLoader. Every branch sets both views'
        // visibility so that recycled rows stay correct.
        if (groupBuyItem.iscoupon()) {
            holder.ivCoupon.setVisibility(View.VISIBLE);
            holder.ivChild.setVisibility(View.GONE);
        } else {
            holder.ivCoupon.setVisibility(View.GONE);
            if (TextUtils.isEmpty(groupBuyItem.getImage())) holder.ivChild.setVisibility(View.GONE);
            else {
                holder.ivChild.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(groupBuyItem.getImage(), holder.ivChild, R.drawable.ic_cetergory);
            }
        }
        holder.tvDes.setText(groupBuyItem.getTitle());
        holder.tvPriceNew.setText("$" + PriceFormatter.format("" + groupBuyItem.getPrice()));
        holder.tvPriceOr.setText("$" + PriceFormatter.format("" + groupBuyItem.getPrimeprice()));
        holder.tvCount.setText("已售" + groupBuyItem.getSoldcount());
        return convertView;
    }
}
