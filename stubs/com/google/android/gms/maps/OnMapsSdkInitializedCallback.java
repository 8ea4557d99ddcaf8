/*
 * Stand-in for Google Maps' OnMapsSdkInitializedCallback (Play services cannot run here).
 */
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
	void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
