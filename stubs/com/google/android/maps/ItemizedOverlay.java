// Stand-in for the Google Maps add-on for Android, API v1 (com.google.android.maps), not the real
// library. Written from the callers: only the members they use.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * An overlay of markers. Subclasses hand out their items through size() and createItem(int), and
 * call populate() whenever those change.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final ArrayList<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Bounds the marker so that its centre sits on the item's point. */
	protected static Drawable boundCenter(Drawable marker) {
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		return marker;
	}

	/** Bounds the marker so that its bottom centre sits on the item's point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	/** Reads all items again through size() and createItem(int). */
	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++) {
			mItems.add(createItem(i));
		}
	}

	/** The item as read by the last populate(). */
	public final Item getItem(int position) {
		return mItems.get(position);
	}

	/** Called for a tap on the item at index. Returns false unless overridden. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Finds the topmost item whose marker bounds hold the tap and passes its index to onTap(int). */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Point at = projection.toPixels(mItems.get(i).getPoint(), null);
			if (markerOf(mItems.get(i)).getBounds().contains(tap.x - at.x, tap.y - at.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	/** Draws each item's marker (or the default one) at the item's point, in index order. */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point at = new Point();
		for (Item item : mItems) {
			mapView.getProjection().toPixels(item.getPoint(), at);
			drawAt(canvas, markerOf(item), at.x, at.y, shadow);
		}
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : mDefaultMarker;
	}
}
