package com.zalredex.android.platform.map;

import android.graphics.Canvas;

import com.zalredex.android.platform.activity.BzMapActivity;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Draws nothing. On each draw pass it compares the map's center and zoom level with the previous
 * pass, so drags, flings, zooms and animations alike are reported to BzMapActivity.onChange.
 */
public class BzMapOverlayGestureDetector extends Overlay {

	private BzMapActivity mMapActivity;
	/**
	 * Null until the first pass, which only records the state.
	 */
	private GeoPoint mLastCenter = null;
	private int mLastZoomLevel;
	
	public BzMapOverlayGestureDetector(BzMapActivity mapActivity) {
		super();
		mMapActivity = mapActivity;
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Each frame is drawn twice, so only the non-shadow pass checks.
		if(shadow) return;
		
		GeoPoint center = mapView.getMapCenter();
		int zoomLevel = mapView.getZoomLevel();
		
		if(mLastCenter != null && (zoomLevel != mLastZoomLevel
				|| center.getLatitudeE6() != mLastCenter.getLatitudeE6()
				|| center.getLongitudeE6() != mLastCenter.getLongitudeE6())) {
			mMapActivity.onChange();
		}
		mLastCenter = center;
		mLastZoomLevel = zoomLevel;
	}
}
