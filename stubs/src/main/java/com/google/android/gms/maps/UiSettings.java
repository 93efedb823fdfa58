package com.google.android.gms.maps;

/** Stand-in for the Google Maps controls settings: nothing is drawn. */
public final class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}
}
