/*
 * Supplies list rows for news items in a special subject, recycling row views through the holder
 * kept in each view's tag. For each item getView sets the top marker and picture visibility, picks
 * the title color by login state read from UserSession, and shows either a fixed label or the
 * publish time. Each of these is set in both branches, so a recycled row never keeps another
 * item's state.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.NewsChild;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;

import java.util.ArrayList;

public class SpecialSubjectAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NewsChild> items;

    public SpecialSubjectAdapter(Context context, ArrayList<NewsChild> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpecialSubjectAdapter$ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2130968780, null);
            holder = new SpecialSubjectAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SpecialSubjectAdapter$ViewHolder) convertView.getTag();
        }
        // Read through getItem rather than the list directly, so the cast relies on getItem
        // returning the element of items.
        final NewsChild item = (NewsChild) getItem(position);
        // The top marker shows for any top weight other than the string "0", including null.
        if (!"0".equals(item.getTopweight())) {
            holder.ivTop.setVisibility(View.VISIBLE);
        } else {
            holder.ivTop.setVisibility(View.GONE);
        }
        // With no photo URL the picture is taken out of layout; otherwise it is shown again and
        // loaded, which undoes a hide left over from a recycled row.
        if (TextUtils.isEmpty(item.getPhoto())) {
            holder.ivPic.setVisibility(View.GONE);
        } else {
            holder.ivPic.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(item.getPhoto(), holder.ivPic, 2130837894);
        }
        // A non-empty user id counts as logged in; the session is read on every row bind.
        if (!TextUtils.isEmpty(UserSession.getUserId(context))) {
            holder.tvTitle.setTextColor(ResourceUtil.getColor(R.color.news_title_login));
        } else {
            holder.tvTitle.setTextColor(ResourceUtil.getColor(R.color.news_title_logout));
        }
        holder.tvTitle.setText(item.getName());
        // Items flagged by isburst show the fixed special-subject label in place of the publish
        // time.
        if (item.isburst()) {
            holder.tvTime.setText("专题");
        } else {
            holder.tvTime.setText(item.getPubtime());
        }

        return convertView;
    }

}
