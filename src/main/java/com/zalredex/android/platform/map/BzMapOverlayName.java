/*
 * Draws a place name in a translucent white box with a grey border just below a marker's point,
 * and only at zoom levels above 16. The constructor converts the text size to pixels and builds
 * the three paints once. draw recomputes the box from the screen position of mGeoPoint on each
 * pass, using mMarkerHeight to push the label below the marker.
 */
package com.zalredex.android.platform.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.zalredex.android.platform.util.BzDisplayUtil;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class BzMapOverlayName extends Overlay {

	private String mName;	
	private GeoPoint mGeoPoint;
	private Paint mBorderRectPaint;
	private Paint mInnerRectPaint;
	private Paint mTextPaint;
	private int mMarkerHeight;	
	private Context mContext;
	/**
	 * Static and reassigned by every constructor to 12 dp in pixels; both the text paint and the
	 * box height read it.
	 */
	private static float TEXT_SIZE = 18;
	
	public BzMapOverlayName(GeoPoint gp, String name, int heightMarker, Context context) {
		super();
		mGeoPoint = gp;
		mName = name;
		mMarkerHeight = heightMarker;
		mContext = context;
		// Must come before createTextboxPaint, which copies TEXT_SIZE into the text paint.
		TEXT_SIZE = BzDisplayUtil.convertDpToPixel(12, mContext);
		createTextboxPaint(204, 230);
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		
		int zoomLevel = mapView.getZoomLevel();
		
		int RECT_MARGIN = (int) BzDisplayUtil.convertDpToPixel(4.67F, mContext);
		int MARGIN = (int) BzDisplayUtil.convertDpToPixel(9.33F, mContext);	
		
		// The name label is only drawn when zoomed in closely
		if(zoomLevel > 16){
			Point screenPts = new Point();
			mapView.getProjection().toPixels(mGeoPoint, screenPts);
			float textWidth = mTextPaint.measureText(mName);

			RectF rect = new RectF();
			// Text 100 px wide at (200,300), marker height 46, TEXT_SIZE 24 and RECT_MARGIN 7 give
			// a box from (150,320) to (250,344), padded to (143,313)-(257,351).
			rect.left =  screenPts.x - textWidth / 2;
			rect.right = rect.left + textWidth;
			rect.top = (float) (screenPts.y + mMarkerHeight / 2.3);
			rect.bottom = rect.top + TEXT_SIZE;
			
			rect.left -= RECT_MARGIN;
			rect.top -= RECT_MARGIN;
			rect.right += RECT_MARGIN;
			rect.bottom += RECT_MARGIN;
			
			// Fill first, then border, so the stroke stays on top; radius 0 gives square corners.
			canvas.drawRoundRect(rect, 0, 0, mInnerRectPaint);  
			canvas.drawRoundRect(rect, 0, 0, mBorderRectPaint);  
			
			canvas.drawText(mName, screenPts.x - ((int)textWidth / 2), screenPts.y + MARGIN + (float)(mMarkerHeight / 2.2), mTextPaint);
		}
	}
	
	/**
	 * Alphas range 0 to 255; the constructor passes 204 for the border and 230 for the fill.
	 */
	private void createTextboxPaint(int borderAlpha, int innerAlpha) {
		mBorderRectPaint= new Paint();
		mBorderRectPaint.setARGB(borderAlpha, 82, 82, 82);
		mBorderRectPaint.setAntiAlias(true);
		mBorderRectPaint.setStyle(Paint.Style.STROKE);
		mBorderRectPaint.setStrokeWidth(2);
		
		mInnerRectPaint= new Paint();
		mInnerRectPaint.setAntiAlias(true);
		mInnerRectPaint.setARGB(innerAlpha, 255, 255, 255);
		
		mTextPaint = new Paint();
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(TEXT_SIZE); 
		mTextPaint.setAntiAlias(true);
	}
}
