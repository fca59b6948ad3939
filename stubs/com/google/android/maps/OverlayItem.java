// Stand-in for the Google Maps add-on for Android, API v1 (com.google.android.maps), not the real
// library. Written from the callers: only the members they use.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected Drawable mMarker;

	/** The snippet is not kept: no caller reads it. */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	/** A null marker makes the ItemizedOverlay draw its default marker. */
	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	/** Returns the marker set with setMarker, or null. The stand-in ignores stateBitset. */
	public Drawable getMarker(int stateBitset) {
		return mMarker;
	}
}
