package lib.local.photo;

import android.view.View;

/** Opens the list of folders to show another one's pictures. */
class AlbumSwitchClickListener implements View.OnClickListener {

	private final AlbumActivity activity;

	AlbumSwitchClickListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAlbumDialog(activity.albums);
	}
}
