// Stand-in for MenuDrawer 2.0 by Simon Vig Therkildsen (net.simonvt.menudrawer), not the real
// library. Written from the callers: only the members they use. The menu opens and closes at once;
// there is no dragging or animation.
package net.simonvt.menudrawer;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the activity's content and, over its left side, a menu that is shown while open. */
public class MenuDrawer extends FrameLayout {
	public static final int STATE_CLOSED = 0;
	public static final int STATE_OPEN = 8;

	public interface OnDrawerStateChangeListener {
		void onDrawerStateChange(int oldState, int newState);
	}

	private final FrameLayout mContentContainer;
	private final FrameLayout mMenuContainer;
	private int mDrawerState = STATE_CLOSED;
	private OnDrawerStateChangeListener mOnDrawerStateChangeListener;
	private int mTouchMode;
	private View mActiveView;
	private int mActivePosition;

	/** Makes a drawer the activity's content view. Both drag modes attach the same way here. */
	public static MenuDrawer attach(Activity activity, int dragMode) {
		MenuDrawer menuDrawer = new MenuDrawer(activity);
		menuDrawer.setId(R.id.md__drawer);
		activity.setContentView(menuDrawer);
		return menuDrawer;
	}

	public MenuDrawer(Context context) {
		super(context);
		TypedArray a = context.obtainStyledAttributes(null, R.styleable.MenuDrawer, R.attr.menuDrawerStyle, 0);
		int menuSize = a.getDimensionPixelSize(R.styleable.MenuDrawer_mdMenuSize, (int) (240 * getResources().getDisplayMetrics().density));
		Drawable contentBackground = a.getDrawable(R.styleable.MenuDrawer_mdContentBackground);
		Drawable menuBackground = a.getDrawable(R.styleable.MenuDrawer_mdMenuBackground);
		a.recycle();

		mContentContainer = new FrameLayout(context);
		mContentContainer.setId(R.id.md__content);
		mContentContainer.setBackgroundDrawable(contentBackground);
		addView(mContentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mMenuContainer = new FrameLayout(context);
		mMenuContainer.setId(R.id.md__menu);
		mMenuContainer.setBackgroundDrawable(menuBackground);
		mMenuContainer.setVisibility(GONE);
		addView(mMenuContainer, new LayoutParams(menuSize, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	/** Inflates the layout as the drawer's content, replacing any earlier content. */
	public void setContentView(int layoutResId) {
		mContentContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mContentContainer, true);
	}

	public void setMenuView(View view) {
		mMenuContainer.removeAllViews();
		mMenuContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Kept for the callers; the stand-in opens only through openMenu(). */
	public void setTouchMode(int mode) {
		mTouchMode = mode;
	}

	/** Marks the menu row for the given position as the active one. */
	public void setActiveView(View v, int position) {
		mActiveView = v;
		mActivePosition = position;
		invalidate();
	}

	public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
		mOnDrawerStateChangeListener = listener;
	}

	public boolean isMenuVisible() {
		return mDrawerState == STATE_OPEN;
	}

	public void openMenu() {
		mMenuContainer.setVisibility(VISIBLE);
		setDrawerState(STATE_OPEN);
	}

	public void closeMenu() {
		mMenuContainer.setVisibility(GONE);
		setDrawerState(STATE_CLOSED);
	}

	private void setDrawerState(int state) {
		int oldState = mDrawerState;
		mDrawerState = state;
		if (oldState != state && mOnDrawerStateChangeListener != null) {
			mOnDrawerStateChangeListener.onDrawerStateChange(oldState, state);
		}
	}
}
