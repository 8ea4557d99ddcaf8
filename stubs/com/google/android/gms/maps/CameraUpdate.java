/*
 * Stand-in for Google Maps' CameraUpdate (Play services cannot run here): the camera position
 * that GoogleMap.moveCamera moves to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
