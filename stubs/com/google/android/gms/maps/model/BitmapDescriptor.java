/*
 * Stand-in for Google Maps' BitmapDescriptor (Play services cannot run here): a marker's image,
 * as a drawable resource id or a bitmap.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	public final int resource;
	public final Bitmap bitmap;

	BitmapDescriptor(int resource, Bitmap bitmap) {
		this.resource = resource;
		this.bitmap = bitmap;
	}
}
