/*
 * List adapter for merchants with group-buy deals. Each row shows the merchant's name, rating,
 * review count and distance, and nests up to two deals in a first list. Any further deals go in a
 * second list that stays hidden until the row is expanded. getView recycles rows through a tagged
 * ViewHolder and re-creates the child adapters and all click listeners for the current item each
 * time, so a reused row does not keep another merchant's data or listeners.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.GroupBuyList;

import java.util.ArrayList;

public class GroupBuyListAdapter extends BaseAdapter {
    /**
     * Package-private because the click listeners in this package read it to start activities.
     */
    Context context;
    private ArrayList<GroupBuyList> groupBuyLists;

    public GroupBuyListAdapter(Context context, ArrayList<GroupBuyList> groupBuyLists) {
        this.context = context;
        this.groupBuyLists = groupBuyLists;
    }

    @Override
    public int getCount() {
        return groupBuyLists.size();
    }

    @Override
    public Object getItem(int position) {
        return groupBuyLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupBuyListAdapter$ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_groupbuyparent, null);
            holder = new GroupBuyListAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupBuyListAdapter$ViewHolder) convertView.getTag();
        }
        final GroupBuyList groupBuyList = groupBuyLists.get(position);
        // With five deals, the first list gets items 0 and 1, the second gets items 2 to 4, and
        // the label counts 3; a null list or two or fewer deals go to the first list unchanged.
        final boolean exceedSize = groupBuyList.getGroupbuy() != null && groupBuyList.getGroupbuy().size() > 2;
        if (exceedSize) {
            holder.tvOtherNum.setText("其它" + (groupBuyList.getGroupbuy().size() - 2) + "个团购");
            holder.lvGroupbuy1.setAdapter(new GroupBuyListChildAdapter(context, groupBuyList.getGroupbuy().subList(0, 2)));
            holder.lvGroupbuy2.setAdapter(new GroupBuyListChildAdapter(context, groupBuyList.getGroupbuy().subList(2, groupBuyList.getGroupbuy().size())));
        } else holder.lvGroupbuy1.setAdapter(new GroupBuyListChildAdapter(context, groupBuyList.getGroupbuy()));
        // Visibility is reset on every bind because a recycled row may still carry the previous
        // item's expanded state.
        if (groupBuyList.isextend()) {
            holder.lvGroupbuy2.setVisibility(View.VISIBLE);
            holder.llOtherLayout.setVisibility(View.GONE);
        } else {
            holder.lvGroupbuy2.setVisibility(View.GONE);
            if (exceedSize) holder.llOtherLayout.setVisibility(View.VISIBLE);
            else holder.llOtherLayout.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(groupBuyList.getMerchantname());
        holder.rbGroupbuy.setRating(groupBuyList.getStars());
        holder.tvComment.setText(groupBuyList.getReviewcount() + "人评价");
        // For example, 50 shows "< 100m", 450 shows "450m", and 1000 or more is divided by 1000
        // and shown in km.
        if (groupBuyList.getDistance() < 100)
            holder.tvDistance.setText("< 100m");
        else if (groupBuyList.getDistance() < 1000)
            holder.tvDistance.setText(groupBuyList.getDistance() + "m");
        else
            holder.tvDistance.setText(groupBuyList.getDistance() / 1000 + "km");
        holder.llMerchant.setOnClickListener(new MerchantClickListener(this, groupBuyList));
        holder.llOtherLayout.setOnClickListener(new ExpandClickListener(this, groupBuyList, holder));
        holder.lvGroupbuy1.setOnItemClickListener(new DealClickListener(this));
        holder.lvGroupbuy2.setOnItemClickListener(new DealClickListener(this));
        return convertView;
    }
}
