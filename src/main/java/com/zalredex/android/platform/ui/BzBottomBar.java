/*
 * A bottom bar that inflates either an action-button layout or a five-tab layout into itself and
 * forwards taps to one OnBottomBarClick listener. setupActionBar fills mActionBtns and setupTabBar
 * fills mTabBtns. The methods that change images by name or index need the matching setup call
 * first, because both arrays start with null slots. setBadge reads per-tab counts from the "tab"
 * shared preferences, then sizes and places each badge against its tab button. selectTabIndex and
 * setupTabImage take 1-based indices, while the newer setupTabBar takes a 0-based tab_idx.
 */
package com.zalredex.android.platform.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalredex.android.platform.R;
import com.zalredex.android.platform.util.BzDisplayUtil;

public class BzBottomBar extends LinearLayout {
	/**
	 * Index i of TAB_RES_IDS, TAB_IMAGE_RES_IDS and TAB_BADGE_RES_IDS all refer to the same tab.
	 */
	static final int[] TAB_RES_IDS = new int[] { R.id.btn_tab_01, R.id.btn_tab_02, R.id.btn_tab_03, R.id.btn_tab_04, R.id.btn_tab_05 };
	static final int[] TAB_IMAGE_RES_IDS = new int[] { R.drawable.tab_btn_game_on, R.drawable.tab_btn_category_on, R.drawable.tab_btn_my_on,
			R.drawable.tab_btn_search_on, R.drawable.tab_btn_home_on };
	static final int[] TAB_BADGE_RES_IDS = new int[] { R.id.badge01, R.id.badge02, R.id.badge03, R.id.badge04, R.id.badge05 };

	protected Context mContext = null;
	protected OnBottomBarClick mListener = null;
	protected int mTabIndex = 0;

	/**
	 * Filled only by setupActionBar; setButtonStatus changes slots 0 and 1.
	 */
	protected ImageButton mActionBtns[] = new ImageButton[4]; // review, vote
	protected ImageButton mTabBtns[] = new ImageButton[5]; // game, category,
	// my, search, home

	public BzBottomBar(Context context) {
		super(context);
		mContext = context;
	}

	public BzBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Existing children are not removed first. The click handler reads mListener when a tap
	 * happens, so a later setup call that replaces mListener also changes where action taps go.
	 */
	public void setupActionBar(OnBottomBarClick listener, int layoutId) {
		inflate(mContext, layoutId, this);
		mListener = listener;

		View.OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onActionButtonClick(v);
			}
		};
		mActionBtns[0] = (ImageButton) findViewById(R.id.action_btn_tab_01);
		mActionBtns[0].setOnClickListener(click);

		mActionBtns[1] = (ImageButton) findViewById(R.id.action_btn_tab_02);
		mActionBtns[1].setOnClickListener(click);
		
		mActionBtns[2] = (ImageButton) findViewById(R.id.action_btn_tab_03);
		mActionBtns[2].setOnClickListener(click);
		
		mActionBtns[3] = (ImageButton) findViewById(R.id.action_btn_tab_04);
		mActionBtns[3].setOnClickListener(click);
	}

	/**
	 * Only switches buttons to their "on" image; on=false and unknown names do nothing. A slot
	 * still null before setup throws inside the try, and that error is printed and swallowed.
	 */
	public void setButtonStatus(String button, boolean on) {
		if (on) {
			try {
				if (button.equals("review")) {
					mActionBtns[0].setImageResource(R.drawable.actionbar_btn_review_on);
				}
				else if (button.equals("vote")) {
					mActionBtns[1].setImageResource(R.drawable.actionbar_btn_vote_on);
				}
				else if (button.equals("game")) {
					mTabBtns[0].setImageResource(R.drawable.tab_btn_game_on);
				}
				else if (button.equals("cate")) {
					mTabBtns[1].setImageResource(R.drawable.tab_btn_category_on);
				}
				else if (button.equals("my")) {
					mTabBtns[2].setImageResource(R.drawable.tab_btn_my_on);
				}
				else if (button.equals("search")) {
					mTabBtns[3].setImageResource(R.drawable.tab_btn_search_on);
				}
				else if (button.equals("home")) {
					mTabBtns[4].setImageResource(R.drawable.tab_btn_home_on);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads keys badge1 to badge5. A count of 0 or less hides the badge; 1 to 9 gets a 17dp width
	 * and 10 or more gets 23dp.
	 */
	public void setBadge(int userId) {
		SharedPreferences settings = mContext.getSharedPreferences("tab", 0);
		int badgeCount = 0;
		for (int tab = 1; tab < 6; tab++) {
			badgeCount = settings.getInt("badge" + tab, 0);
			TextView badge = (TextView) findViewById(TAB_BADGE_RES_IDS[tab - 1]);
			if (badge != null) {
				if (badgeCount <= 0) {
					badge.setVisibility(View.INVISIBLE);
					invalidate();
				}
				else {
					if (badgeCount < 10) {
						badge.setBackgroundResource(R.drawable.indicator);
						badge.setWidth((int) BzDisplayUtil.convertDpToPixel(17, mContext));
					}
					else {
						badge.setBackgroundResource(R.drawable.indicator);
						badge.setWidth((int) BzDisplayUtil.convertDpToPixel(23, mContext));
					}
					ImageButton btn = (ImageButton) findViewById(TAB_RES_IDS[tab - 1]);
					RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) badge.getLayoutParams();
					// A tab button not yet measured has width 0, so the badge stays hidden and
					// only a layout is requested; the caller must call again after layout.
					if (btn.getWidth() == 0) {
						badge.getParent().requestLayout();
						badge.setVisibility(View.INVISIBLE);
					}
					else {
						// Centres the badge offset on the button. Example: a 200px button at a
						// density where 30dp is 60px gives a right margin of 100 - 60 = 40px.
						lay.rightMargin = btn.getWidth() / 2 - (int) BzDisplayUtil.convertDpToPixel(30, mContext);
						badge.setLayoutParams(lay);
						badge.getParent().requestLayout();
						badge.setVisibility(View.VISIBLE);
						badge.setText(badgeCount + "");
					}
				}

			}
		}
	}

	/**
	 * index is 1-based. Zero or a negative index only stores the value and changes no image.
	 * Throws NullPointerException if the tab slot has not been filled by setupTabBar.
	 */
	public void selectTabIndex(int index, int id_tab, int themeMode) throws NullPointerException {
		mTabIndex = index;
		if (mTabIndex > 0) {
			ImageButton btn = mTabBtns[index - 1];
			if (btn == null) throw new NullPointerException();
			btn.setImageResource(id_tab);
		}
	}

	/**
	 * index must be 1 to 5 and the tab slot must already be filled by setupTabBar.
	 */
	public void setupTabImage(int index, int id) throws NullPointerException {
		ImageButton btn = mTabBtns[index - 1];
		if (btn == null) throw new NullPointerException();
		btn.setImageResource(id);
	}

	public int getTabIndex() {
		return mTabIndex;
	}

	/**
	 * Removing views first lets this be called again, for example to switch theme. themeMode 0 and
	 * 1 pick a layout; any other value inflates nothing.
	 */
	public void setupTabBar(OnBottomBarClick listener, int tab_idx, int[] tabBarResourceId, int themeMode) {
		this.removeAllViews();

		if (themeMode == 0) {
			inflate(mContext, R.layout.bottom_tab_bar, this);
		}
		else if (themeMode == 1) {
			inflate(mContext, R.layout.bottom_tab_bar_white, this);
		}

		mListener = listener;

		View.OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onTabButtonClick(v);
			}
		};
		for (int i = 0; i < TAB_RES_IDS.length; i++) {
			mTabBtns[i] = (ImageButton) findViewById(TAB_RES_IDS[i]);
			mTabBtns[i].setOnClickListener(click);
			if (tab_idx == i) {
				// tab_idx is 0-based, but selectTabIndex is 1-based, so i + 1 is passed.
				// tabBarResourceId[i] is the image shown for the selected tab.
				selectTabIndex(i + 1, tabBarResourceId[i], themeMode);
				mTabBtns[i].setPressed(true);
			}
		}
		// Replaces the 1-based value that selectTabIndex stored, so getTabIndex returns the
		// 0-based tab_idx after this call.
		mTabIndex = tab_idx;
	}

	/**
	 * Here tab_idx is 1-based. The selected tab gets its "on" image and no click listener, so
	 * tapping the current tab sends nothing.
	 */
	@Deprecated
	public void setupTabBar(OnBottomBarClick listener, int tab_idx) {
		inflate(mContext, R.layout.bottom_tab_bar, this);
		mListener = listener;

		View.OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onTabButtonClick(v);
			}
		};
		for (int i = 0; i < TAB_RES_IDS.length; i++) {
			mTabBtns[i] = (ImageButton) findViewById(TAB_RES_IDS[i]);

			if ((tab_idx - 1) == i) {
				mTabBtns[i].setImageResource(TAB_IMAGE_RES_IDS[i]);
			}
			else {
				mTabBtns[i].setOnClickListener(click);
			}
		}
	}

	/**
	 * Both callbacks receive the tapped view, so the receiver can tell buttons apart by view id.
	 */
	public interface OnBottomBarClick {
		void onActionButtonClick(View v);

		void onTabButtonClick(View v);
	}
}
