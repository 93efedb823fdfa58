package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Stand-in for a Google Maps camera move: what to show (a point and zoom, or bounds). */
public final class CameraUpdate {

	public final LatLng target;
	public final float zoom;
	public final LatLngBounds bounds;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}
}
