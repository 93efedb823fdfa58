/*
 * Supplies the whole info window for a map marker by inflating a layout and filling its two text
 * views with the marker's title and snippet.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/** The window over a listing's marker: its name and phone. */
class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private final Activity activity;

	MarkerInfoWindowAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View window = activity.getLayoutInflater().inflate(R.layout.map_info_window, null);
		((TextView) window.findViewById(R.id.info_window_title)).setText(marker.getTitle());
		((TextView) window.findViewById(R.id.info_window_snippet)).setText(marker.getSnippet());
		return window;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// GoogleMap only asks for contents when getInfoWindow returns null, so this is never
		// reached while getInfoWindow returns a view.
		return null;
	}
}
