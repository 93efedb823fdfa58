/*
 * Binds NewsChild items to item_news_pic cells. It inflates the layout only when the list passes
 * no recycled view, then loads the photo URL through ImageLoader and sets the name as the title.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.NewsChild;
import com.calsabex.yorkbbs.image.ImageLoader;

import java.util.ArrayList;

/** The picture channel's rows: the picture, with its title below. */
public class NewsPicAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<NewsChild> items;

	public NewsPicAdapter(Context context, ArrayList<NewsChild> items) {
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
		// Ids are positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parameter itself is replaced when it is null, so the same variable names the cell
		// that is filled and returned.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_pic, parent, false);
		}
		NewsChild item = items.get(position);
		// default_pic is the drawable passed along with the photo URL. The title is set right
		// after on every call, so a reused cell never keeps another item's title.
		ImageLoader.displayImage(item.getPhoto(), (ImageView) convertView.findViewById(R.id.news_pic_image),
				R.drawable.default_pic);
		((TextView) convertView.findViewById(R.id.news_pic_title)).setText(item.getName());
		return convertView;
	}
}
