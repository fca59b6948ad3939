// Stand-in for the Google Maps add-on for Android, API v1 (com.google.android.maps), not the real
// library. Written from the callers: only the members they use.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/** Something drawn over the map. MapView draws overlays in list order and offers events in reverse. */
public abstract class Overlay {

	/** MapView calls this for every overlay with shadow true, then for every overlay with shadow false. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the tap was handled, which stops it from reaching the overlays below. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	/** Returns true when the event was handled, which stops it from reaching the overlays below and the map. */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}

	/** Draws drawable with its bounds offset to (x, y). The stand-in draws no shadows. */
	protected static void drawAt(Canvas canvas, Drawable drawable, int x, int y, boolean shadow) {
		if (shadow) {
			return;
		}
		canvas.save();
		canvas.translate(x, y);
		drawable.draw(canvas);
		canvas.restore();
	}
}
