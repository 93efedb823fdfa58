package lib.local.photo;

import android.view.View;

/** Leaves the album as the back key does, choosing nothing. */
class AlbumBackClickListener implements View.OnClickListener {

	private final AlbumActivity activity;

	AlbumBackClickListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
