package com.zalredex.android.platform.map;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

/**
 * Item overlay that opens a balloon above the tapped item. One balloon view is built per overlay
 * and reused, and only one overlay on the map shows its balloon at a time.
 */
public abstract class BzBalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	protected MapView 					mapView;
	protected BzBalloonOverlayView<Item> balloonView;
	protected View 						clickRegion;
	protected int 						viewOffset;
	protected final MapController 		mc;
	protected Item 						currentFocussedItem;
	protected int 						currentFocussedIndex;
	
	public BzBalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		viewOffset = 0;
		mc = mapView.getController();
	}
	
	/**
	 * Pixels between the balloon's bottom edge and the item's point.
	 */
	public void setBalloonBottomOffset(int pixels) {
		viewOffset = pixels;
	}
	
	public int getBalloonBottomOffset() {
		return viewOffset;
	}
	
	/**
	 * Called when the balloon is tapped. The base class does nothing.
	 */
	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}
	
	@Override
	protected boolean onTap(int index) {
		currentFocussedIndex = index;
		currentFocussedItem = getItem(index);
		
		drawBalloon(index, currentFocussedItem);
		return true;
	}
	
	/**
	 * Shows the balloon over the given item and moves the map to it.
	 */
	protected abstract void drawBalloon(int currentFocussedIndex, OverlayItem currentFocussedItem);
	
	protected BzBalloonOverlayView<Item> createBalloonOverlayView() {
		return new BzBalloonOverlayView<Item>(getMapView().getContext(), getBalloonBottomOffset());
	}
	
	protected MapView getMapView() {
		return mapView;
	}
	
	public void hideBalloon() {
		if (balloonView != null) {
			balloonView.setVisibility(View.GONE);
		}
	}
	
	protected void hideOtherBalloons(List<Overlay> overlays) {
		for (Overlay overlay : overlays) {
			if (overlay instanceof BzBalloonItemizedOverlay<?> && overlay != this) {
				((BzBalloonItemizedOverlay<?>) overlay).hideBalloon();
			}
		}
	}
	
	/**
	 * Consumes ACTION_DOWN so that ACTION_UP is delivered; the tap fires on UP.
	 */
	protected View.OnTouchListener createBalloonTouchListener() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					onBalloonTap(currentFocussedIndex, currentFocussedItem);
					return true;
				}
				return false;
			}
		};
	}
}
