/*
 * Stand-in for Google Maps' MapsInitializer (Play services cannot run here): tells the callback
 * which renderer is in use.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	public enum Renderer { LATEST, LEGACY }

	public static int initialize(Context context, Renderer renderer, OnMapsSdkInitializedCallback callback) {
		if (callback != null)
			callback.onMapsSdkInitialized(Renderer.LATEST);
		return 0;
	}
}
