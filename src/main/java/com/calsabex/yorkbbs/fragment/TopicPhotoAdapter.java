/*
 * Thumbnail grid over TopicPhotoFragment.imagePaths, read live on every call rather than copied.
 * notifyDataSetChanged first hands the picture count and the remaining slots to the fragment's
 * count text, then redraws.
 */
package com.calsabex.yorkbbs.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.util.ResourceUtil;

/** The new topic's pictures as thumbnails; each change also updates the count under them. */
public class TopicPhotoAdapter extends BaseAdapter {

	private final TopicPhotoFragment fragment;

	TopicPhotoAdapter(TopicPhotoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// The count text assumes ten slots: 3 pictures gives updateCountText(3, 7). It runs before
		// super, so the text and the grid change together.
		fragment.updateCountText(getCount(), 10 - getCount());
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: every call builds a fresh view.
		ImageView thumbnail = new ImageView(fragment.activity);
		// The thumbnail is a 60dp square with a tenth of its side as side margins. At density 2
		// that is 120px with 12px on each side.
		int size = ResourceUtil.dpToPx(fragment.activity, 60);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.setMargins(size / 10, 0, size / 10, 0);
		thumbnail.setLayoutParams(params);
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.displayImage("file://" + fragment.imagePaths.get(position), thumbnail, R.drawable.bbs_default_img);
		return thumbnail;
	}
}
