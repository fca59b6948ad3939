// Stand-in for the Google Maps add-on for Android, API v1 (com.google.android.maps), not the real
// library. Written from the callers: only the members they use.
package com.google.android.maps;

/** A point in microdegrees (degrees * 1E6). */
public class GeoPoint {
	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}
}
