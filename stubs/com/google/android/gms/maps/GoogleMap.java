/*
 * Stand-in for Google Maps' GoogleMap (Play services cannot run here). It draws nothing; it keeps
 * the markers added (emptied by clear()), the camera target and zoom set by moveCamera, and the
 * listeners set on it. Moving the camera calls the camera-move listener, as the real map does;
 * clickMarker is what a tap on a marker does: it calls the marker-click listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnCameraMoveListener {
		void onCameraMove();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(null, 0f);
	private OnCameraMoveListener cameraMoveListener;
	private OnMarkerClickListener markerClickListener;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		if (cameraMoveListener != null)
			cameraMoveListener.onCameraMove();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setOnCameraMoveListener(OnCameraMoveListener listener) {
		cameraMoveListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}
