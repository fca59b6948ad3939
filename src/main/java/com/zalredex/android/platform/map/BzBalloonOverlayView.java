/*
 * Base balloon view: a FrameLayout that wraps an inflated balloon layout and shows the item's full
 * title.
 */
package com.zalredex.android.platform.map;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredex.android.platform.R;
import com.google.android.maps.OverlayItem;

public class BzBalloonOverlayView<Item extends OverlayItem> extends FrameLayout {

	protected LinearLayout layout;
	protected TextView title;
	
	/**
	 * Leaves layout and title null, so subclasses must set both before setData runs.
	 */
	public BzBalloonOverlayView(Context context) {
		super(context);
	}
	
	public BzBalloonOverlayView (Context context, int balloonBottomOffset) {
		super(context);
		// The bottom padding equals the offset, so the balloon content sits above the point it is
		// anchored to.
		setPadding(10, 0, 10, balloonBottomOffset);
		
		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.balloon_overlay, layout);
		title = (TextView) v.findViewById(R.id.balloon_item_title);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}
	
	/**
	 * Forces the layout visible on every call. A null title hides its view instead of leaving it
	 * blank, so the balloon shrinks to fit.
	 */
	public void setData(Item item) {
		layout.setVisibility(VISIBLE);
		if (item.getTitle() != null) {
			title.setVisibility(VISIBLE);
			title.setText(item.getTitle());
		} else {
			title.setVisibility(GONE);
		}
	}
}
