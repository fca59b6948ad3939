// Stand-in for the Google Maps add-on for Android, API v1 (com.google.android.maps), not the real
// library. Written from the callers: only the members they use.
package com.google.android.maps;

import android.graphics.Point;

/** Converts between geo points and pixels on the MapView that handed it out. */
public interface Projection {

	/** Fills out (or a new Point when out is null) with the screen pixel of in. */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
