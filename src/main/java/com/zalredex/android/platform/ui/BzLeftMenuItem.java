/*
 * A left-menu row that shows pressed and selected states by changing its text colour and
 * background, and that can show a notification badge. Touch down and up switch the pressed look
 * only while the row is not selected. A click hides the badge and marks the row selected, and
 * setSelectedItem keeps the look and the view's selected flag in step. The badge layout is found
 * by id once and cached.
 */
package com.zalredex.android.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalredex.android.platform.R;

@SuppressWarnings("deprecation")
public class BzLeftMenuItem extends RelativeLayout {
	/**
	 * Set on ACTION_DOWN and cleared on up or cancel, so repeated down events don't reapply the
	 * look and an up without a down is ignored.
	 */
	private boolean mIsPressed = false;

	/**
	 * Opaque ARGB colours for the row text in normal and pressed or selected states.
	 */
	static final int NORMAL_TEXT_COLOR = 0xFFCBCBCB;
	static final int PRESSED_TEXT_COLOR = 0xFFFFFFFF;
	static final int BACKGROUND_IMG_NORMAL = R.drawable.left_menu_item_bkg;
	static final int BACKGROUND_IMG_ON = R.drawable.left_menu_item_bkg_on;

	FrameLayout mNotifyLayout = null;
	MenuAdapter mMenuAdapter = null;
	int mIndex = -1;
	boolean mIsSelected = false;

	public BzLeftMenuItem(Context context) {
		super(context);
		init();
	}

	public BzLeftMenuItem(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}

	public void init() {
	}

	public void setMenuAdapter(MenuAdapter ad) {
		mMenuAdapter = ad;
	}

	public void setIndex(MenuAdapter ad) {
		mMenuAdapter = ad;
	}
	
	/**
	 * Cached only once found; if the id is missing this returns null and looks again on the next
	 * call.
	 */
	public FrameLayout getNotifyLayout() {
		if(mNotifyLayout == null) {
			mNotifyLayout = (FrameLayout)findViewById(R.id.notify_layout);
		}
		return mNotifyLayout;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventAction = event.getAction();
		if (!mIsPressed && eventAction == MotionEvent.ACTION_DOWN) {
			mIsPressed = true;

			// A selected row already shows the "on" look, so touching it leaves the look
			// unchanged.
			if(!isSelected()) {
				TextView mainTextView = (TextView) findViewById(R.id.list_text);
				if (mainTextView != null) {
					mainTextView.setTextColor(PRESSED_TEXT_COLOR);
				}
				setBackgroundDrawable(getResources().getDrawable(BACKGROUND_IMG_ON));
			}
		}
		else if (mIsPressed && (MotionEvent.ACTION_UP == eventAction || MotionEvent.ACTION_CANCEL == eventAction)) {
			mIsPressed = false;

			if(!isSelected()) {
				TextView mainTextView = (TextView) findViewById(R.id.list_text);
				if (mainTextView != null) {
					mainTextView.setTextColor(NORMAL_TEXT_COLOR);
				}
				setBackgroundDrawable(getResources().getDrawable(BACKGROUND_IMG_NORMAL));
			}
		}
		// Passing the event on keeps normal click handling, which ends in performClick.
		return super.onTouchEvent(event);
	}

	/**
	 * Other rows are not deselected here; the caller must call setSelectedItem(false) on them.
	 */
	@Override
	public boolean performClick() {
		FrameLayout notifyLayout = getNotifyLayout();
		if( notifyLayout != null ) {
			notifyLayout.setVisibility(View.GONE);
		}

		setSelectedItem(true);
		
		return super.performClick();
	}

	public void setSelectedItem(boolean selected) {
		TextView mainTextView = (TextView) findViewById(R.id.list_text);
		if(selected) {
			if (mainTextView != null) {
				mainTextView.setTextColor(PRESSED_TEXT_COLOR);
			}
			setBackgroundDrawable(getResources().getDrawable(BACKGROUND_IMG_ON));
		}
		else {
			if (mainTextView != null) {
				mainTextView.setTextColor(NORMAL_TEXT_COLOR);
			}
			setBackgroundDrawable(getResources().getDrawable(BACKGROUND_IMG_NORMAL));
		}
		// Sets the view's selected flag, which onTouchEvent reads through isSelected().
		super.setSelected(selected);
	}

	public void setNotifyCount(int notifyNum) {
		FrameLayout notifyLayout = getNotifyLayout();

		// 0 and values below -1 hide the badge. -1 shows "N", 1 to 99 show the number, and 100 or
		// more show "99+"; for example 42 gives "42" and 150 gives "99+".
		if( notifyNum != 0 && -1 <= notifyNum ) {
			String notifyText = "";
			if( -1 == notifyNum ) {
				notifyText = "N";
			}
			else if(100 <= notifyNum) {
				notifyText += "99+";
			} else {
				notifyText += notifyNum;
			}
			TextView notifyTextView = (TextView)findViewById(R.id.list_notify_text);
			if( notifyTextView != null ) {
				notifyTextView.setText(notifyText); 
			}
			
			if( notifyLayout != null ) {
				notifyLayout.setVisibility(View.VISIBLE);
			}
		}
		else {
			if( notifyLayout != null ) {
				notifyLayout.setVisibility(View.GONE);
			}
		}
	}
}
