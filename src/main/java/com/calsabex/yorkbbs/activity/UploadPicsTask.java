/*
 * Binds ImageUploadTask to the event form's uploaded-photo store, photo grid and preview view id.
 * It hands each image being shown to the form as its progressImageView.
 */
package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.ProcessImageView;

/** Uploads the event's pictures; see ImageUploadTask. */
class UploadPicsTask extends ImageUploadTask {

	private final EventEditActivity activity;

	UploadPicsTask(EventEditActivity activity) {
		super(activity, activity.uploadedPhotos, activity.photoGrid, R.id.bookedit_photopreview);
		this.activity = activity;
	}

	@Override
	void showing(ProcessImageView image) {
		activity.progressImageView = image;
	}
}
