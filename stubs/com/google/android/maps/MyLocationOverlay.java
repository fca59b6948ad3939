// Stand-in for the Google Maps add-on for Android, API v1 (com.google.android.maps), not the real
// library. Written from the callers: only the members they use.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Shows the device's location from LocationManager updates and, with the compass enabled, the
 * orientation sensor's bearing.
 */
public class MyLocationOverlay extends Overlay implements LocationListener, SensorEventListener {
	private static final float DOT_RADIUS = 8;
	private final MapView mMapView;
	private final LocationManager mLocationManager;
	private final SensorManager mSensorManager;
	private final ArrayList<Runnable> mFirstFixRunnables = new ArrayList<Runnable>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Location mLastFix;
	private boolean mCompassEnabled;
	private float mBearing;

	public MyLocationOverlay(Context context, MapView mapView) {
		mMapView = mapView;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/** Asks every enabled provider for updates. Returns false when none could be used. */
	public boolean enableMyLocation() {
		boolean enabled = false;
		for (String provider : mLocationManager.getProviders(true)) {
			try {
				mLocationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
				enabled = true;
			} catch (SecurityException e) {
				// Without the location permission this provider gives no fixes.
			}
		}
		return enabled;
	}

	public void disableMyLocation() {
		mLocationManager.removeUpdates(this);
	}

	/** Returns false when the device has no orientation sensor. */
	@SuppressWarnings("deprecation")
	public boolean enableCompass() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mCompassEnabled = sensor != null && mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		return mCompassEnabled;
	}

	public void disableCompass() {
		mSensorManager.unregisterListener(this);
		mCompassEnabled = false;
	}

	public boolean isCompassEnabled() {
		return mCompassEnabled;
	}

	public Location getLastFix() {
		return mLastFix;
	}

	/** The last fix as a GeoPoint, or null before the first fix. */
	public GeoPoint getMyLocation() {
		if (mLastFix == null) {
			return null;
		}
		return new GeoPoint((int) (mLastFix.getLatitude() * 1E6), (int) (mLastFix.getLongitude() * 1E6));
	}

	/**
	 * Runs runnable now and returns true if there is a fix. Otherwise it runs on the main thread
	 * when the first fix arrives, and false is returned.
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		if (mLastFix != null) {
			runnable.run();
			return true;
		}
		mFirstFixRunnables.add(runnable);
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		mLastFix = location;
		for (Runnable runnable : mFirstFixRunnables) {
			runnable.run();
		}
		mFirstFixRunnables.clear();
		mMapView.postInvalidate();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		mBearing = event.values[0];
		mMapView.postInvalidate();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || mLastFix == null) {
			return;
		}
		drawMyLocation(canvas, mapView, mLastFix, getMyLocation(), mLastFix.getTime());
		if (mCompassEnabled) {
			drawCompass(canvas, mBearing);
		}
	}

	/** A tap on the location dot goes to dispatchTap(). */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		GeoPoint myLocation = getMyLocation();
		if (myLocation == null) {
			return false;
		}
		Point tap = mapView.getProjection().toPixels(p, null);
		Point dot = mapView.getProjection().toPixels(myLocation, null);
		return Math.hypot(tap.x - dot.x, tap.y - dot.y) <= DOT_RADIUS * 2 && dispatchTap();
	}

	/** Called for a tap on the location dot. Returns false unless overridden. */
	protected boolean dispatchTap() {
		return false;
	}

	/** Draws the accuracy circle and a blue dot at myLocation. */
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		Projection projection = mapView.getProjection();
		Point dot = projection.toPixels(myLocation, null);
		if (lastFix.hasAccuracy()) {
			// The circle's radius is the pixel distance to a point accuracy metres further north.
			int northE6 = myLocation.getLatitudeE6() + (int) (lastFix.getAccuracy() / 111320.0 * 1E6);
			Point edge = projection.toPixels(new GeoPoint(northE6, myLocation.getLongitudeE6()), null);
			mPaint.setColor(Color.argb(48, 0, 96, 255));
			canvas.drawCircle(dot.x, dot.y, Math.abs(dot.y - edge.y), mPaint);
		}
		mPaint.setColor(Color.rgb(0, 96, 255));
		canvas.drawCircle(dot.x, dot.y, DOT_RADIUS, mPaint);
	}

	/** Draws a compass needle in the top left corner, turned by bearing (degrees from north). */
	protected void drawCompass(Canvas canvas, float bearing) {
		canvas.save();
		canvas.rotate(-bearing, 40, 40);
		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(4);
		canvas.drawLine(40, 40, 40, 10, mPaint);
		canvas.restore();
	}
}
