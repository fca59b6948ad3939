/*
 * Watches a list's scroll state and reports through one callback when scrolling stops at either
 * end, using two steps. The first idle stop at the bottom or top sends "bottom" or "top". A second
 * idle stop at the same place sends "bottom_do" or "top_do" and clears the remembered position.
 * Only onScrollStateChanged does work. A stop anywhere else clears the remembered state, so the
 * two-step sequence starts over, and the bottom case is checked before the top.
 */
package com.zalredex.android.platform.ui;

import android.view.View;
import android.widget.AbsListView;

public class AutoLoadListener implements AbsListView.OnScrollListener {

	public interface AutoLoadCallBack {
		abstract void execute(String where);
	}

	private AutoLoadCallBack mCallback;

	private int lastVisiblePosition = 0, lastVisiblePositionY = 0;
	/**
	 * -10 can never equal the 0 that the top branch sees, so the first idle stop at the top, and
	 * the first after any reset, fires DRAG_TO_TOP.
	 */
	private int firstVisiblePosition = -10;

	private boolean dragTop = true;
	private boolean dragBottom = true;

	public static final String DRAG_TO_TOP = "top";
	public static final String DRAG_TO_TOP_DO = "top_do";
	public static final String DRAG_TO_BOTTOM = "bottom";
	public static final String DRAG_TO_BOTTOM_DO = "bottom_do";

	public AutoLoadListener(AutoLoadCallBack callback, boolean dragT, boolean dragB) {
		mCallback = callback;
		dragTop = dragT;
		dragBottom = dragB;
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		try {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (dragTop || dragBottom)) {
				int y;
				View v;
				if (dragBottom && view.getLastVisiblePosition() == view.getCount() - 1) {
					v = view.getChildAt(view.getChildCount() - 1);
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					y = location[1];

					// Both the last index and the child's screen y must differ from the stored
					// stop. Example: a first stop at index 19 with y=900 stores both and fires
					// "bottom"; a second stop with the same values fires "bottom_do".
					if (view.getLastVisiblePosition() != lastVisiblePosition && lastVisiblePositionY != y) {
						lastVisiblePosition = view.getLastVisiblePosition();
						lastVisiblePositionY = y;
						mCallback.execute(DRAG_TO_BOTTOM);
					}
					else if (view.getLastVisiblePosition() == lastVisiblePosition && lastVisiblePositionY == y) {
						lastVisiblePosition = 0;
						lastVisiblePositionY = 0;
						mCallback.execute(DRAG_TO_BOTTOM_DO);
					}
				}
				else if (dragTop && view.getFirstVisiblePosition() == 0) {
					v = view.getChildAt(0);
					int[] location = new int[2];
					v.getLocationOnScreen(location);

					if (view.getFirstVisiblePosition() != firstVisiblePosition) {
						firstVisiblePosition = view.getFirstVisiblePosition();
						mCallback.execute(DRAG_TO_TOP);
					}
					else if (view.getFirstVisiblePosition() == firstVisiblePosition) {
						firstVisiblePosition = -10;
						mCallback.execute(DRAG_TO_TOP_DO);
					}
				}
				else {
					// Stopping away from both ends forgets earlier stops, so the next end stop
					// counts as a first stop again.
					lastVisiblePosition = 0;
					lastVisiblePositionY = 0;
					firstVisiblePosition = -10;
				}
			}
		}
		catch (Exception e) {
			// Exceptions here, such as from a missing child view, are printed and swallowed so the
			// list keeps scrolling.
			e.printStackTrace();
		}
	}

}
