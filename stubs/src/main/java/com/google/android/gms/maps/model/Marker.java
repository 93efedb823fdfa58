package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for a Google Maps marker: keeps what it was given. showInfoWindow asks the map's info
 * window adapter for the window's view, kept as getInfoWindow() (stand-in only).
 */
public final class Marker {

	private final GoogleMap map;
	private final String title;
	private final String snippet;
	private BitmapDescriptor icon;
	private View infoWindow;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	/** Where the icon sits on the point; nothing is drawn. */
	public void setAnchor(float u, float v) {
	}

	public void showInfoWindow() {
		infoWindow = map.infoWindowFor(this);
	}

	public View getInfoWindow() {
		return infoWindow;
	}
}
