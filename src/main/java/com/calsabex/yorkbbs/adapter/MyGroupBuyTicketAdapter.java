/*
 * Supplies list rows for the user's group-buy tickets, showing merchant name joined to title, the
 * expiry time and the ticket code. Each row view keeps its holder in its tag, so a recycled view
 * skips inflation and lookups and only has its text replaced.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsabex.yorkbbs.bean.MyGroupBuyTicket;

import java.util.ArrayList;

public class MyGroupBuyTicketAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyGroupBuyTicket> tickets;

    public MyGroupBuyTicketAdapter(Context context, ArrayList<MyGroupBuyTicket> tickets) {
        this.context = context;
        // The caller's list is held, not copied; getCount and getView read it live.
        this.tickets = tickets;
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGroupBuyTicketAdapter$ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2130968774, null);
            holder = new MyGroupBuyTicketAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyGroupBuyTicketAdapter$ViewHolder) convertView.getTag();
        }

        MyGroupBuyTicket ticket = tickets.get(position);

        // Name and title are joined with no separator, unlike the merchant adapter, so merchant
        // "A" and title "B" show as AB.
        holder.tvTitle.setText(ticket.getMerchantname() + ticket.getTitle());
        // The prefix reads "valid until", followed by the end time string as received.
        holder.tvTime.setText("有效期至:" + ticket.getEndtime());
        holder.tvTicketNum.setText(ticket.getCode());

        return convertView;
    }

}
