/*
 * Supplies list rows for group-buy tickets, each showing the merchant name in brackets before the
 * ticket title, the verification time and the ticket code. Rows are recycled through the holder
 * stored in each view's tag, so getView only inflates and looks up views when the list passes no
 * reusable view.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsabex.yorkbbs.bean.MyGroupBuyTicket;

import java.util.ArrayList;

public class MerchantGrouponAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyGroupBuyTicket> tickets;

    public MerchantGrouponAdapter(Context context, ArrayList<MyGroupBuyTicket> tickets) {
        this.context = context;
        // The caller's list is held by reference, so getCount and getView always read its current
        // contents.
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MerchantGrouponAdapter$ViewHolder holder;
        // A recycled view already carries its holder in the tag, which avoids repeating the view
        // lookups.
        if (convertView == null) {
            // Inflating with a null parent means the root layout parameters of the row layout are
            // not taken from the list.
            convertView = LayoutInflater.from(context).inflate(2130968772, null);
            holder = new MerchantGrouponAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MerchantGrouponAdapter$ViewHolder) convertView.getTag();
        }

        MyGroupBuyTicket ticket = tickets.get(position);

        // Merchant "A" and title "B" give 【A】B; a null name or title shows as the text null.
        holder.tvTitle.setText("【" + ticket.getMerchantname() + "】" + ticket.getTitle());
        holder.tvTime.setText("验证时间:" + ticket.getUsetime());
        holder.tvTicketNum.setText(ticket.getCode());
        return convertView;
    }

}
