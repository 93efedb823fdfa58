package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google Maps map, which no registry serves: it draws nothing. It keeps the
 * markers, the listeners and the last camera move, so that a tap on a marker or on its info window
 * (tapMarker, tapInfoWindow: the stand-in's own members, in place of a touch on the drawn map)
 * runs the app's callbacks as the map would.
 */
public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private CameraUpdate camera;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	/** The markers on the map, in the order they were added (stand-in only). */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/** The last camera move (stand-in only). */
	public CameraUpdate getCamera() {
		return camera;
	}

	/** A tap on the marker: its listener runs, and unless it consumes the tap the info window opens. */
	public void tapMarker(Marker marker) {
		if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
			marker.showInfoWindow();
		}
	}

	/** A tap on the marker's open info window. */
	public void tapInfoWindow(Marker marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	/**
	 * The info window's view from the adapter (window first, then contents); null without one
	 * (stand-in only, for Marker.showInfoWindow).
	 */
	public View infoWindowFor(Marker marker) {
		if (infoWindowAdapter == null) {
			return null;
		}
		View view = infoWindowAdapter.getInfoWindow(marker);
		return view != null ? view : infoWindowAdapter.getInfoContents(marker);
	}
}
