/*
 * Map marker overlay that shows one reusable balloon with restaurant details for the focused item.
 * It adds a detail button whose release calls an overridable hook. The balloon's data comes from
 * mRestInfoArray, whose indexes match the overlay's item indexes.
 */
package com.zalredex.android.platform.map;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.zalredex.android.platform.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends BzBalloonItemizedOverlay<Item> {
	/**
	 * The detail button found inside the balloon layout. Its listener is attached once, when the
	 * balloon is first created.
	 */
	protected View 				detailRegion;				
	protected String 			mAddr;
	protected String 			mMenu;
	protected String 			mPrice;
	protected String 			mScore;
	
	/**
	 * A subclass must fill this before any balloon is drawn, with one entry per overlay item at
	 * the same index. drawBalloon reads the entry at the focused index.
	 */
	protected ArrayList<BzEntityInfo> mRestInfoArray = null;
	
	/**
	 * Hook that runs when the detail button is released. The default does nothing, and the touch
	 * listener ignores the returned value.
	 */
	protected boolean OnDetailButtonTap(int index, Item item) {	return false; }
	
	
	public BalloonItemizedOverlay (Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
	}

	@Override
	protected void drawBalloon(int currentFocussedIndex, OverlayItem currentFocussedItem) {
		// The first call builds the balloon, wires both listeners and adds the view to the map.
		// Later calls reuse that view and only replace its layout params, so it is never added
		// twice.
		boolean isRecycled;
		
		if (balloonView == null) {
			balloonView = createBalloonOverlayView();
			
			clickRegion = balloonView.findViewById(R.id.balloon_inner_layout);
			clickRegion.setOnTouchListener(createBalloonTouchListener());
			
			detailRegion = balloonView.findViewById(R.id.detail_img_button);
			detailRegion.setOnTouchListener(createDetailButtonTouchListener());
			isRecycled = false;
		} else {
			isRecycled = true;
		}
		
		// The balloon stays hidden while its content and position are updated, and is shown again
		// afterwards.
		balloonView.setVisibility(View.GONE);
		
		List<Overlay> mapOverlays = mapView.getOverlays();
		
		// Other balloons are hidden only when the map holds more than one overlay.
		if (mapOverlays.size() > 1) {
			hideOtherBalloons(mapOverlays);
		}
		
		((BalloonOverlayView) balloonView).setRestInfoData(currentFocussedItem, mRestInfoArray.get(currentFocussedIndex));
		
		GeoPoint point = currentFocussedItem.getPoint();
		// BOTTOM_CENTER puts the balloon's bottom center on the geo point. MODE_MAP keeps it fixed
		// to map coordinates while the map pans.
		MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, 
                point, MapView.LayoutParams.BOTTOM_CENTER);
		params.mode = MapView.LayoutParams.MODE_MAP;
		
		balloonView.setVisibility(View.VISIBLE);
		if (isRecycled) {
			balloonView.setLayoutParams(params);
		} else {
			mapView.addView(balloonView, params);	
		}
		
		mc.animateTo(point);
	}
	
	protected View.OnTouchListener createDetailButtonTouchListener() {
		return new View.OnTouchListener() {
			// Returns true on ACTION_DOWN so that the matching ACTION_UP reaches this listener.
			// ACTION_UP triggers the hook and returns true. Any other action, such as a move,
			// returns false.
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = true;
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						OnDetailButtonTap(currentFocussedIndex, currentFocussedItem);
					}
					else { result = false; }
				}
				return result;
			}	
		};
	}
	

	@Override
	protected BalloonOverlayView<Item> createBalloonOverlayView() {
		// Builds the subclass that has the menu, price and score views, which is what lets
		// drawBalloon's cast succeed.
		return new BalloonOverlayView<Item>(getMapView().getContext(), getBalloonBottomOffset());
	}
}
