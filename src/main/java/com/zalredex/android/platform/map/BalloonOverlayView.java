/*
 * Balloon content view that shows a shortened title plus menu, price and score from a
 * BzEntityInfo. It calls the base class's one-argument constructor and then does the inflation
 * itself, filling in the inherited layout and title fields.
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

public class BalloonOverlayView<Item extends OverlayItem> extends BzBalloonOverlayView<Item> {
	
	private TextView mMenu;
	private TextView mPrice;
	private TextView mScore;
		
	public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		// Left and right padding of 10 pixels. The bottom padding equals the offset, which raises
		// the content above the marker anchor.
		setPadding(10, 0, 10, balloonBottomOffset);
		
		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.balloon_overlay, layout);
		title = (TextView) v.findViewById(R.id.balloon_item_title);

		mMenu = (TextView) v.findViewById(R.id.balloon_item_menu);
		mPrice = (TextView) v.findViewById(R.id.balloon_item_price);
		mScore = (TextView) v.findViewById(R.id.balloon_item_score);
				
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}
	
	public void setData(Item item) {
		layout.setVisibility(VISIBLE);
		if (item.getTitle() != null) {
			title.setVisibility(VISIBLE);
			// Keeps the first 6 characters and appends "...", so "abcdefgh" becomes "abcdef...". A
			// text of exactly 6 characters also gets "...".
			title.setText(dropOverWidthString(item.getTitle(), 6));
		} else {
			title.setVisibility(GONE);
		}
		
	}
	
	public void setRestInfoData(Item item, BzEntityInfo restInfoElement) {
		setData(item);
		
		if (restInfoElement != null) {
			if (mMenu != null || mPrice != null || mScore != null) {				
				mMenu.setText(restInfoElement.getMenu());
				// A null price and a price of "0" both show as blank. Otherwise the won sign is
				// appended, so "8000" shows as "8000원".
				if (restInfoElement.getPrice() == null) 
					mPrice.setText("");
				else if (restInfoElement.getPrice().equals("0"))
					mPrice.setText("");
				else
					mPrice.setText(restInfoElement.getPrice() + "원");
					
				// getScore already maps "0" to null, so a null or "0" score both show as "0".
				if (restInfoElement.getScore() != null)	
					mScore.setText(restInfoElement.getScore());
				else 
					mScore.setText("0");
			}
		}
	}
	
	
	private String dropOverWidthString(String text, int endOffset) {
		String modifiedString;
		
		try {
			modifiedString = text.substring(0, endOffset);
			modifiedString += "...";			
		} catch(IndexOutOfBoundsException e) {
			// Text shorter than endOffset makes substring throw, and the text is then returned
			// unchanged.
			modifiedString = text;
		}
		
		return modifiedString;
	}
}
