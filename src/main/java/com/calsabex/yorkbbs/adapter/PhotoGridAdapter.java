/*
 * Binds CateringPicList entries to photo_grid_item cells. The image URL goes to ImageLoader with
 * the loading_category_bg drawable, and the title goes to the caption. The list is held by
 * reference and read each time a cell is drawn.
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
import com.calsabex.yorkbbs.bean.CateringPicList;
import com.calsabex.yorkbbs.image.ImageLoader;

import java.util.List;

/** Cells of a merchant's photos: the picture and its caption. */
public class PhotoGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<CateringPicList> pictures;

	public PhotoGridAdapter(Context context, List<CateringPicList> pictures) {
		this.context = context;
		this.pictures = pictures;
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and change when pictures are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells get both the image and the caption set again, which stops a reused cell
		// from showing an earlier photo's caption.
		View cell = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.photo_grid_item, parent, false);
		CateringPicList picture = pictures.get(position);
		ImageLoader.displayImage(picture.getImageurl(), (ImageView) cell.findViewById(R.id.photo_grid_image),
				R.drawable.loading_category_bg);
		((TextView) cell.findViewById(R.id.photo_grid_title)).setText(picture.getTitle());
		return cell;
	}
}
