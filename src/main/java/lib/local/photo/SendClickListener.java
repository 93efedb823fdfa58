package lib.local.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/** Hands the chosen pictures back (result OK, "pics") and closes the album. */
class SendClickListener implements View.OnClickListener {

	private final AlbumActivity activity;

	SendClickListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("pics", new ArrayList<PhotoItem>(activity.selectedPhotos));
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
