/*
 * On tap, opens GalleryActivity with the album screen's selected photos in the "pics" extra.
 */
package lib.local.photo;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/** Shows the chosen pictures full size (GalleryActivity, "pics"). */
class PreviewClickListener implements View.OnClickListener {

	private final AlbumActivity activity;

	PreviewClickListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, GalleryActivity.class);
		// A new ArrayList, which is Serializable, carries the selection, so later changes to the
		// selection don't reach the started screen.
		intent.putExtra("pics", new ArrayList<PhotoItem>(activity.selectedPhotos));
		activity.startActivity(intent);
	}
}
