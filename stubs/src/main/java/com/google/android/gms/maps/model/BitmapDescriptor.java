package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Stand-in for a Google Maps marker icon: the resource or bitmap it was made from. */
public final class BitmapDescriptor {

	public final int resourceId;
	public final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}
}
