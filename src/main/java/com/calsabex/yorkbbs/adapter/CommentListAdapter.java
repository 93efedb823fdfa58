/*
 * Binds each review to a catering_comment_item row. The message is rendered as HTML, and one 60 dp
 * square picture is added for each name in the review's image list. A picture's address is the
 * base address given at construction followed directly by the name, so the base must end with any
 * separator the names lack.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.YPMSGItem;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.util.ResourceUtil;

import java.util.ArrayList;

/**
 * Rows of a merchant's reviews: the writer, the rating, the review and its pictures (names relative
 * to the merchant's picture address).
 */
public class CommentListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<YPMSGItem> comments;
	/**
	 * Joined directly to each picture name, with no separator added.
	 */
	private final String imgBaseUrl;

	public CommentListAdapter(Context context, ArrayList<YPMSGItem> comments, String imgBaseUrl) {
		this.context = context;
		this.comments = comments;
		this.imgBaseUrl = imgBaseUrl;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.catering_comment_item, parent, false);
		// The score is parsed like a rating: empty or null shows 0, "3" shows 3, and text that is
		// not a number throws NumberFormatException.
		YPMSGItem comment = comments.get(position);
		((TextView) row.findViewById(R.id.comment_item_name)).setText(comment.getUname());
		((RatingBar) row.findViewById(R.id.comment_item_rating)).setRating(
				TextUtils.isEmpty(comment.getScore()) ? 0 : Float.parseFloat(comment.getScore()));
		((TextView) row.findViewById(R.id.comment_item_message)).setText(Html.fromHtml(comment.getMessage()));
		LinearLayout pictures = (LinearLayout) row.findViewById(R.id.comment_item_pictures);
		// The previous review's pictures are removed first; a recycled row would otherwise keep
		// them and add the new ones after them.
		pictures.removeAllViews();
		if (!TextUtils.isEmpty(comment.getImglist())) {
			// One side length, from 60 dp, serves as both width and height of every picture.
			int size = ResourceUtil.dpToPx(context, 60);
			// The list is split on a literal "|", escaped because split takes a regex.
			// "a.jpg|b.jpg" gives two pictures. A trailing empty piece, as in "a.jpg|", is
			// dropped, but "|a.jpg" yields an empty first name.
			for (String name : comment.getImglist().split("\\|")) {
				ImageView picture = new ImageView(context);
				picture.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				// Each picture shows the loading placeholder until its image arrives.
				ImageLoader.displayImage(imgBaseUrl + name, picture, R.drawable.loading_category_bg);
				pictures.addView(picture);
			}
		}
		return row;
	}
}
