/*
 * A tap on the view this listener is attached to finishes the given activity, which closes the
 * preview screen.
 */
package lib.local.photo;

import android.app.Activity;
import android.view.View;

/** Closes the preview. */
class GalleryBackClickListener implements View.OnClickListener {

	private final Activity activity;

	GalleryBackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
