package lib.local.photo;

import android.view.View;

/** Closes the preview. */
class GalleryBackClickListener implements View.OnClickListener {

	private final GalleryActivity activity;

	GalleryBackClickListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
