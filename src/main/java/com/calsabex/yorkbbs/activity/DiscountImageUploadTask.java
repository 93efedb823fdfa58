/*
 * Gives ImageUploadTask the edit activity's uploaded paths, picture grid and image id, and records
 * on the activity whichever cell's progress image is being shown.
 */
package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.ProcessImageView;

/** Uploads the discount post's pictures; see ImageUploadTask. */
class DiscountImageUploadTask extends ImageUploadTask {

	private final DiscountEditActivity activity;

	DiscountImageUploadTask(DiscountEditActivity activity) {
		super(activity, activity.uploadedPaths, activity.picGrid, R.id.pic_image);
		this.activity = activity;
	}

	@Override
	void showing(ProcessImageView image) {
		activity.progressImageView = image;
	}
}
