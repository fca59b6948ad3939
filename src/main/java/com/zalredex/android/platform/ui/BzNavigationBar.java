/*
 * Builds a title bar inside a LinearLayout in one of two modes: setupNavibar inflates the main bar
 * with a left button, a right button and a title, while the two setupPopup variants inflate a
 * popup bar with a right button and a close button. A button type string picks each button's icon
 * and is also the value handed to the OnNavigationClick listener on a tap, so one string sets both
 * the look and the click's meaning. A setup method must run first, because it looks up the button
 * and title views that the setters use afterwards. The badge setters look up their views by id on
 * each call and do nothing when the layout lacks them.
 */
package com.zalredex.android.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredex.android.platform.R;
import com.zalredex.android.platform.activity.BzAbstractActivity;

public class BzNavigationBar extends LinearLayout {

	public static final String BUTTON_TYPE_NONE = "hide";
	public static final String BUTTON_TYPE_WRITE = "write";
	public static final String BUTTON_TYPE_SETTING = "setting";
	public static final String BUTTON_TYPE_REVIEW = "review";
	public static final String BUTTON_TYPE_PHOTO = "photo";
	public static final String BUTTON_TYPE_HELP = "help";
	public static final String BUTTON_TYPE_OK = "ok";
	public static final String BUTTON_TYPE_CLOSE = "close";
	public static final String BUTTON_TYPE_UPLOAD = "upload";
	public static final String BUTTON_TYPE_DOWNLOAD = "download";
	public static final String BUTTON_TYPE_HOME = "home";
	public static final String BUTTON_TYPE_MY = "my";
	public static final String BUTTON_TYPE_MAP = "map";
	public static final String BUTTON_TYPE_LINK = "link";
	public static final String BUTTON_TYPE_FRIEND = "friend";
	public static final String BUTTON_TYPE_CHATTING = "chatting";
	public static final String BUTTON_TYPE_ALARM = "alarm";
	
	/**
	 * "close" and "white_close" have no icon in setButtonBkg or setPopupButtons. setRightButton turns
	 * them into "write", and setPopupButtons leaves the button's background as the layout set it.
	 */
	public static final String BUTTON_TYPE_WHITE_MY = "white_my";
	public static final String BUTTON_TYPE_WHITE_OK = "white_ok";
	public static final String BUTTON_TYPE_WHITE_CLOSE = "white_close";

	/**
	 * Receives taps from the bar: onButton gets the type string tied to the tapped button, and
	 * onLeftMenuButton gets left-button taps once setupNavibar has enabled the left menu.
	 */
	public interface OnNavigationClick {
		public void onButton(String type);

		public void onLeftMenuButton();
	}
	
	protected Context mContext;
	/**
	 * Every click handler reads this at tap time, so a listener set after setup still gets clicks;
	 * while it is null, taps are ignored.
	 */
	protected OnNavigationClick mListener = null;
	protected String mTitleText = "";
	/**
	 * The handlers installed by setRightButton and by the two-argument setupPopup read this at tap
	 * time, so they report the type set most recently.
	 */
	protected String mBtnType = BUTTON_TYPE_SETTING;
	
	/**
	 * 0 selects the navigation_bar layout and 1 the white one; setTitle also reads it to choose
	 * the text for a null title, so it must be set before setTitle runs.
	 */
	protected int mTheme = 0;
	
	/**
	 * Kept across calls and starting as true; only the six-argument setupNavibar changes it, and
	 * setupNavibar makes the left button visible while it is true.
	 */
	protected boolean mHead = true;

	protected ImageButton mLeftBtn = null;
	protected ImageButton mNavBtn = null;
	protected ImageButton mCloseBtn = null;
	protected TextView mTitleTextView = null;

	public BzNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setNavigationListener(OnNavigationClick listener) {
		mListener = listener;
	}
	
	public void setupNavibar(String title, String btn, boolean isRegion, boolean isLeftMenu, int theme) {
		mTheme = theme;

		// Only themes 0 and 1 inflate a layout; mTheme is stored first because setTitle depends on
		// it.
		if (mTheme == 0) {
			inflate(mContext, R.layout.navigation_bar, this);
		} else if (mTheme == 1) {
			inflate(mContext, R.layout.navigation_bar_white, this);
		}
		
		mLeftBtn = (ImageButton) findViewById(R.id.nav_left_btn);
		mNavBtn = (ImageButton) findViewById(R.id.nav_btn);
		// This layout has no close button, so setPopupButtons must not be used after setupNavibar.
		mCloseBtn = null;
		mTitleTextView = (TextView) findViewById(R.id.textTitle);
		
		// Runs after the view lookups and after mTheme is stored; with a null title, theme 1 gives
		// a blank title and theme 0 gives the main_title string.
		setTitle(title, isLeftMenu);
		setRightButton(btn);
        setRegionNavButton(isRegion);
		// With isLeftMenu, the left button is shown and its taps go to onLeftMenuButton instead of
		// onButton.
		if(isLeftMenu){
			setLeftMenuButton();
		}
		// Runs last, so with mHead true the left button is visible even when isLeftMenu is false;
		// with mHead false its visibility stays as the layout or setLeftMenuButton left it.
		if(mHead)
			mLeftBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * head 값이 null 이거나 hide 이면 왼쪽 버튼을 숨기고, show 이면 표시한다.
	 * @param title
	 * @param btn
	 * @param isRegion
	 * @param isLeftMenu
	 * @param theme
	 * @param head
	 */
	public void setupNavibar(String title, String btn, boolean isRegion, boolean isLeftMenu, int theme, String head) {
        // Null and "hide" clear mHead and "show" sets it; any other value keeps whatever an
        // earlier call left, which starts as true.
        if(head == null){
            mHead = false;
        } else if (BUTTON_TYPE_NONE.equals(head)) {
			mHead = false;
		} else if("show".equals(head)){
			mHead = true;
		}
        setupNavibar(title, btn, isRegion, isLeftMenu, theme);
    }
	
	/**
	 * The close button reports leftBtn, or "close" when leftBtn is null. The right button reports
	 * rightBtn exactly as passed. When leftBtn is given, rightBtn must be non-null, because
	 * setPopupButtons calls equals on it.
	 */
	public void setupPopup(final String title, final String leftBtn, final String rightBtn, int theme) {
		// Only themes 0 and 1 inflate a layout; clearing mLeftBtn makes setLeftButton a no-op on
		// this bar.
		if (theme == 0) {
            inflate(mContext, R.layout.popup_nav_bar, this);
        } else if (theme == 1) {
            inflate(mContext, R.layout.popup_nav_bar_white, this);
        }
        mLeftBtn = null;
        mNavBtn = (ImageButton)findViewById(R.id.nav_btn);
        mCloseBtn = (ImageButton)findViewById(R.id.nav_btn_close);
        mTitleTextView = (TextView)findViewById(R.id.textTitle);

        // Reports the captured rightBtn, even when it is null; a later setRightButton call
        // replaces this handler with one that reports mBtnType.
        mNavBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if(mListener != null) {
                    mListener.onButton(rightBtn);
                }
            }
        });

        mCloseBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if(mListener != null) {
                	if(leftBtn == null)
                		mListener.onButton(BzNavigationBar.BUTTON_TYPE_CLOSE);
                	else
                		mListener.onButton(leftBtn);
                }
            }
        });
        // A null rightBtn becomes "hide", so the right button is made invisible while its handler
        // would still report null; for example, leftBtn null and rightBtn "ok" style the right
        // button with the ok icon.
        if (leftBtn == null) {
        	if (rightBtn == null)
        		setPopupButtons(BzNavigationBar.BUTTON_TYPE_CLOSE, BzNavigationBar.BUTTON_TYPE_NONE);
        	else
        		setPopupButtons(BzNavigationBar.BUTTON_TYPE_CLOSE, rightBtn);
        } else {
        	setPopupButtons(leftBtn, rightBtn);
        }
       
        // isLeftMenu is passed as true, so the popup title is always centred horizontally.
        setTitle(title, true);
	}
	
    /**
     * Always inflates popup_nav_bar and leaves mTheme as it was, so a null title shows main_title
     * while mTheme is still 0.
     */
    public void setupPopup(final String title, final boolean btnHide) {
        inflate(mContext, R.layout.popup_nav_bar, this);
        
        mLeftBtn = null;
        mNavBtn = (ImageButton)findViewById(R.id.nav_btn);
        mCloseBtn = (ImageButton)findViewById(R.id.nav_btn_close);
        mTitleTextView = (TextView)findViewById(R.id.textTitle);

        // setRightButton below installs its own handler on this same button and replaces this one;
        // both report mBtnType at tap time.
        findViewById(R.id.nav_btn).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if(mListener != null) {
                    mListener.onButton(mBtnType);
                }
            }
        });
        
        mCloseBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if(mListener != null) {
                    mListener.onButton(BzNavigationBar.BUTTON_TYPE_CLOSE);
                }
            }
        });

        // Maps btnHide to "hide", which makes the button invisible, or to "ok"; either way
        // mBtnType takes that value.
        if(btnHide) setRightButton(BzNavigationBar.BUTTON_TYPE_NONE);
        else setRightButton(BzNavigationBar.BUTTON_TYPE_OK);
        setTitle(title, true);
    }

	public void setRegionNavButton(boolean isRegion) {
    	// Acts only when isRegion is true, and then mContext must be a BzAbstractActivity, or the
    	// cast throws ClassCastException.
    	if(isRegion) {
			((BzAbstractActivity)mContext).setRegionButton(isRegion, false);
		}
	}
	
	/********************************************************************************
	 * 입력된 텍스트를 타이틀로 설정한다. 입력값이 null 일 경우는 메인타이틀로 설정한다.
	 ********************************************************************************/
	public void setTitle(String title, boolean isLeftMenu) {
		// Stores the argument as given, null included, even though a null title is displayed as
		// main_title or as empty text.
		mTitleText = title;
		if (title == null) {
			if (mTheme == 0) {
				mTitleTextView.setText(getContext().getString(R.string.main_title));
			} else if (mTheme == 1) {
				mTitleTextView.setText("");
			}
		} else {
			mTitleTextView.setText(title);
		}
		// Gravity is only ever set to centre here and never reset, so a title centred by an
		// earlier call stays centred.
		if(isLeftMenu){
			mTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		mTitleTextView.setSelected(true);
	}

	
	/********************************************************************************
	 * 버튼을 설정한다. 왼쪽 버튼이 null 이거나 빈값일 경우 오른쪽 버튼만으로 표시된다.
	 * @params : leftBtn 	닫기 버튼
	 * @params : btn		오른쪽 버튼
	 ********************************************************************************/
	public void setPopupButtons(String leftBtn, String btn) {
		// Both views must have been looked up by a setupPopup call before this runs.
		ImageButton rightImgBtn = mNavBtn;
		ImageButton leftImgBtn = mCloseBtn;
		ImageButton[] imgList;
		String[] btnFlagList;

		// A null or empty leftBtn hides the close button and styles only the right one; the two
		// arrays pair each button with its type by index.
		if (leftBtn != null && !"".equals(leftBtn))  {
			imgList = new ImageButton[] {rightImgBtn, leftImgBtn};
			btnFlagList = new String[] {btn, leftBtn};
		} else {
			leftImgBtn.setVisibility(View.INVISIBLE);
			imgList = new ImageButton[] {rightImgBtn};
			btnFlagList = new String[] {btn};
		}

		// Unlike setButtonBkg, this loop never makes a button visible, so a button hidden by an
		// earlier "hide" stays hidden, and a type it does not list leaves the current background.
		// Every flag must be non-null, because equals is called on it.
		for (int i = 0; i < imgList.length; i++) {
			ImageButton btnTemp = imgList[i];
			String btnFlag = btnFlagList[i];

			if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_SETTING)) btnTemp.setBackgroundResource(R.drawable.navigation_btn_setting);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_REVIEW)) btnTemp.setBackgroundResource(R.drawable.navigation_btn_review);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_PHOTO)) btnTemp.setBackgroundResource(R.drawable.navigation_btn_photo);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_HELP)) btnTemp.setBackgroundResource(R.drawable.navigation_btn_help);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_OK)) btnTemp.setBackgroundResource(R.drawable.navigation_btn_ok);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_NONE)) btnTemp.setVisibility(View.INVISIBLE);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_UPLOAD)) btnTemp.setBackgroundResource(R.drawable.navigation_btn_ok);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_DOWNLOAD)) btnTemp.setBackgroundResource(R.drawable.navigation_btn_download);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_HOME)) btnTemp.setBackgroundResource(R.drawable.navigation_btn_home);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_MY)) btnTemp.setBackgroundResource(R.drawable.navigation_btn_my);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_MAP)) btnTemp.setBackgroundResource(R.drawable.navigation_btn_map);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_LINK)) btnTemp.setBackgroundResource(R.drawable.navigation_btn_link);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_FRIEND)) btnTemp.setBackgroundResource(R.drawable.navigation_btn_friend);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_CHATTING)) btnTemp.setBackgroundResource(R.drawable.navigation_btn_chatting);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_ALARM)) btnTemp.setBackgroundResource(R.drawable.navigation_btn_alarm);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_WRITE)) btnTemp.setBackgroundResource(R.drawable.navigation_btn_write);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_WHITE_MY)) btnTemp.setBackgroundResource(R.drawable.navi_white_me);
			else if (btnFlag.equals(BzNavigationBar.BUTTON_TYPE_WHITE_OK)) btnTemp.setBackgroundResource(R.drawable.navi_white_check);
		}
	}
	
	/**
	 * Does nothing when mLeftBtn is null, which is the case after either setupPopup variant.
	 */
	public void setLeftButton(final String button) {
		ImageButton btn = mLeftBtn;
        if (btn != null) {
			// The handler reports the captured argument, null or empty included, and replaces any
			// onLeftMenuButton handler installed by setupNavibar.
			btn.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    if(mListener != null) {
                        mListener.onButton(button);
                    }
                }
            });
    		// A non-empty type shows the button first, so setButtonBkg can still hide it for
    		// "hide"; a type it does not list stays visible with the layout's background.
    		if (button != null && !button.equals("")) {
    			btn.setVisibility(View.VISIBLE);
    			setButtonBkg(btn, button);
    		} else {
    		    btn.setVisibility(View.INVISIBLE);
    		}
        }
	}

	/********************************************************************************
	 * 버튼을 설정한다. 버튼이 null 이거나 빈값일 경우 글쓰기 버튼으로 표시된다.
	 * @params : btn 		오른쪽 버튼
	 ********************************************************************************/
	public void setRightButton(String button) {
		ImageButton btn = mNavBtn;
        // The handler reads mBtnType when tapped, so it always reports the type from the latest
        // call.
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if(mListener != null) {
                    mListener.onButton(mBtnType);
                }
            }
        });
		if (button == null || button.equals("")) {
			button = BzNavigationBar.BUTTON_TYPE_WRITE;
		}
		// Shown before styling so that a button hidden by an earlier "hide" reappears, while
		// "hide" itself still ends invisible inside setButtonBkg.
		btn.setVisibility(View.VISIBLE);
		mBtnType = button;
		// setButtonBkg returns false for a type it does not list, for example "close" or "foo";
		// then the icon and mBtnType both fall back to "write", so the tap reports "write" and not
		// the unknown name.
		if (!setButtonBkg(btn, button)) {
			button = BzNavigationBar.BUTTON_TYPE_WRITE;
			mBtnType = button;
			setButtonBkg(btn, button);
		}
	}
	
	/**
	 * Returns true for every listed type, "hide" included even though it sets no background, and
	 * false for anything else without touching the button. buttonType must be non-null; "upload"
	 * shares the ok drawable.
	 */
	protected boolean setButtonBkg(ImageButton btn, String buttonType) {
		if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_SETTING)) {
			btn.setBackgroundResource(R.drawable.navigation_btn_setting);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_REVIEW)) {
			btn.setBackgroundResource(R.drawable.navigation_btn_review);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_PHOTO)) {
			btn.setBackgroundResource(R.drawable.navigation_btn_photo);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_HELP)) {
			btn.setBackgroundResource(R.drawable.navigation_btn_help);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_OK)) {
			btn.setBackgroundResource(R.drawable.navigation_btn_ok);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_NONE)) {
			btn.setVisibility(View.INVISIBLE);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_UPLOAD)) {
			btn.setBackgroundResource(R.drawable.navigation_btn_ok);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_DOWNLOAD)) {
			btn.setBackgroundResource(R.drawable.navigation_btn_download);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_HOME)) {
			btn.setBackgroundResource(R.drawable.navigation_btn_home);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_MY)) {
			btn.setBackgroundResource(R.drawable.navigation_btn_my);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_MAP)) {
			btn.setBackgroundResource(R.drawable.navigation_btn_map);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_LINK)) {
			btn.setBackgroundResource(R.drawable.navigation_btn_link);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_FRIEND)) {
			btn.setBackgroundResource(R.drawable.navigation_btn_friend);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_CHATTING)) {
			btn.setBackgroundResource(R.drawable.navigation_btn_chatting);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_ALARM)) {
			btn.setBackgroundResource(R.drawable.navigation_btn_alarm);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_WRITE)) {
			btn.setBackgroundResource(R.drawable.navigation_btn_write);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_WHITE_MY)) {
			btn.setBackgroundResource(R.drawable.navi_white_me);
		} else if (buttonType.equals(BzNavigationBar.BUTTON_TYPE_WHITE_OK)) {
			btn.setBackgroundResource(R.drawable.navi_white_check);
		} else {
			return false;
		}	
		return true;
	}
	
	/********************************************************************************
	 * 네비게이션 아이콘 배지 수를 설정한다.
	 ********************************************************************************/

	public void setLeftButtonBadge(String text) {
		// Does nothing when the layout has no such view. text must be non-null; "0" hides the
		// badge, and any other value, empty included, shows the indicator_n background with its
		// text cleared.
		TextView tv = (TextView)findViewById(R.id.nav_badge_left);
		if(tv != null) {
			tv.setBackgroundResource(R.drawable.indicator_n);
	        if(text.equals("0")) {
	            tv.setVisibility(View.INVISIBLE);
	        } else {
				tv.setText("");
				tv.setVisibility(View.VISIBLE);
			}
		}
	}
    /**
     * Follows the same rules as setLeftButtonBadge but uses the indicator background and shows the
     * text itself, for example "3".
     */
    public void setLeftButtonBadgeNum(String text) {
        TextView tv = (TextView)findViewById(R.id.nav_badge_left);
        if(tv != null) {
            tv.setBackgroundResource(R.drawable.indicator);
            if(text.equals("0")) {
                tv.setVisibility(View.INVISIBLE);
            } else {
                tv.setText(text);
                tv.setVisibility(View.VISIBLE);
            }
        }
    }
	/**
	 * Keeps whatever background the layout gives the right badge; "0" hides it and any other
	 * non-null text is shown.
	 */
	public void setRightButtonBadge(String text) {
		TextView tv = (TextView)findViewById(R.id.nav_badge_right);
		if(tv != null) {
	        if(text.equals("0")) {
	            tv.setVisibility(View.INVISIBLE);
	        } else {
				tv.setText(text);
				tv.setVisibility(View.VISIBLE);
			}
		}
	}


	/********************************************************************************
	 * 왼쪽 네비 아이템클릭시 리스너 설정
	 ********************************************************************************/
	private void setLeftMenuButton(){
		// Calls onLeftMenuButton, not onButton, and replaces any handler set earlier by
		// setLeftButton.
		OnClickListener listener = new OnClickListener() {
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onLeftMenuButton();
				}
			}
		};
		ImageButton leftButton = mLeftBtn;
		if(leftButton != null){
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setOnClickListener(listener);
		}
	}
}
