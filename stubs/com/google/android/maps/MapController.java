// Stand-in for the Google Maps add-on for Android, API v1 (com.google.android.maps), not the real
// library. Written from the callers: only the members they use.
package com.google.android.maps;

/** Moves and zooms its MapView. There is no animation: animateTo moves at once. */
public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mMapView.setMapState(point, mMapView.getZoomLevel());
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/** Moves to point, then runs runnable. */
	public void animateTo(GeoPoint point, Runnable runnable) {
		setCenter(point);
		runnable.run();
	}

	/** Clamps zoomLevel to the supported levels and returns the level set. */
	public int setZoom(int zoomLevel) {
		int zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mMapView.setMapState(mMapView.getMapCenter(), zoom);
		return zoom;
	}

	/** Returns false when already at the farthest level. */
	public boolean zoomOut() {
		int zoom = mMapView.getZoomLevel();
		return setZoom(zoom - 1) != zoom;
	}
}
