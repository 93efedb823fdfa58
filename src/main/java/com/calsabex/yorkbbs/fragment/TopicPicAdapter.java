/*
 * Thumbnail grid over TopicDetailTpFragment.images, read live from the fragment. clear() resets
 * the images, aidsMap, the empty and picture layouts and the count text. It mirrors
 * UploadPicTask.onPostExecute, which sets the same views from the picture count.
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

/** The reply's pictures as thumbnails. */
public class TopicPicAdapter extends BaseAdapter {

	private final TopicDetailTpFragment fragment;

	TopicPicAdapter(TopicDetailTpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.images.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built for every position; convertView is ignored.
		ImageView thumbnail = new ImageView(fragment.activity);
		int size = ResourceUtil.dpToPx(fragment.activity, 60);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.setMargins(size / 10, 0, size / 10, 0);
		thumbnail.setLayoutParams(params);
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.displayImage("file://" + fragment.images.get(position), thumbnail, R.drawable.bbs_default_img);
		return thumbnail;
	}

	/** Forgets the pictures once the reply holding them is sent. */
	public void clear() {
		fragment.images.clear();
		// aidsMap is emptied together with images so the two stay in step for the next reply.
		fragment.aidsMap.clear();
		fragment.emptyLayout.setVisibility(View.VISIBLE);
		fragment.picsLayout.setVisibility(View.GONE);
		// These are the values onPostExecute would give for zero pictures: none chosen, all ten
		// slots free.
		fragment.updateCountText(0, 10);
		notifyDataSetChanged();
	}
}
