/*
 * My-location overlay that, while the compass is enabled, draws a rotated arrow bitmap at the
 * user's position in place of the compass rose, then the standard location marker. With the
 * compass off it falls back to the default marker drawing. It never consumes taps.
 */
package com.zalredex.android.platform.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

import com.zalredex.android.platform.R;
import com.zalredex.android.platform.util.BzDisplayUtil;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Projection;

public class BzMapMyLocationOverlay extends MyLocationOverlay{

	protected MapView mMapView = null;
	/**
	 * Static, so every instance shares one bitmap. It is decoded again only if it is missing or
	 * has been recycled.
	 */
	protected static Bitmap bitmap_arrow = null;
	private Context mContext;
	private int mStatusBarHeight = 0;
	
	public BzMapMyLocationOverlay(final Context context, final MapView mapView) {
		super(context, mapView);
		mContext = context;
		mMapView = mapView;
		
		// 화살표 비트맵은 인스턴스 간에 공유한다
		if (bitmap_arrow == null || bitmap_arrow.isRecycled()) {
			bitmap_arrow = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.map_arrow);
		}
		
		// 25 dp converted to pixels, added later to the arrow's vertical offset.
		mStatusBarHeight = (int) BzDisplayUtil.convertDpToPixel(25, mContext);
	}
	
	@Override
	protected boolean dispatchTap() {
		// Returning false leaves taps on the location marker unhandled, so they pass on to other
		// overlays.
		return false;
	}
	 
	@Override
	protected void drawCompass(Canvas canvas, float bearing) 
	{		
		GeoPoint myPoint = this.getMyLocation();
		if( myPoint == null ) 
		{
			return;
		}
		else
		{
			Projection projection = mMapView.getProjection(); 
		
			Paint paint = new Paint(); 		
			paint.setAntiAlias(true); 
			paint.setDither(true);
		
			Point mapPoint = new Point(); 
			projection.toPixels(myPoint, mapPoint); 
		
		
			// 현재 위치에 방향 화살표를 회전시켜 그림
			Matrix rotate = new Matrix();
			// Rotates by the bearing around the bitmap's bottom center. The translation then puts
			// that bottom center at the projected position, moved down by the status bar height
			// plus 45 dp.
			rotate.postRotate(bearing, (bitmap_arrow.getWidth() / 2), bitmap_arrow.getHeight());
			rotate.postTranslate(mapPoint.x - (bitmap_arrow.getWidth() / 2), mapPoint.y - (bitmap_arrow.getHeight()) + mStatusBarHeight + BzDisplayUtil.convertDpToPixel(45, mContext));
	        canvas.save();
		    // setMatrix replaces the whole canvas matrix, and save and restore put back the map's
		    // own matrix afterwards.
		    canvas.setMatrix(rotate);
		    canvas.drawBitmap(bitmap_arrow, 0, 0, paint);
			canvas.restore();
		
			// 원래 있던 정상적인 영역을 그릴 수 있도록 함
			super.drawMyLocation(canvas, mMapView, this.getLastFix(), this.getMyLocation(), 0);
	
			// Requests another redraw each time, so the arrow keeps following the bearing and
			// position.
			mMapView.invalidate();

			return ;
		}
	}
	
	@Override
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		// When the compass is enabled, drawCompass draws the marker instead, so it is skipped here
		// to avoid drawing it twice.
		if( this.isCompassEnabled() == false)
		{
			super.drawMyLocation(canvas, mapView, lastFix, myLocation, when);
		}
	}
}
