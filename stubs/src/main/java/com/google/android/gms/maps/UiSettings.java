package com.google.android.gms.maps;

/** Stand-in for the Google Maps controls settings: kept, nothing is drawn. */
public final class UiSettings {

	private boolean zoomControls = true;
	private boolean compass = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControls;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public boolean isCompassEnabled() {
		return compass;
	}
}
