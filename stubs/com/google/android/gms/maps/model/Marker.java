/*
 * Stand-in for Google Maps' Marker (Play services cannot run here): a marker on the map, equal
 * only to itself.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}


	public String getSnippet() {
		return options.snippet;
	}
}
