/*
 * A Button whose label is set through setButtonText, which resets the text to 14sp and sets a left
 * padding by label length to shift short labels right: 26dp for 2 characters, 17dp for 3, 9dp for
 * 4, and 3dp for 5 with 12sp text.
 */
package com.zalredex.android.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zalredex.android.platform.util.BzDisplayUtil;

public class BzMapCategoryButton extends Button {
	public BzMapCategoryButton(Context context) {
		super(context);
		init(context);
	}

	public BzMapCategoryButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BzMapCategoryButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// An empty label matches no length case, so the padding keeps its initial value.
		setButtonText("");
	}

	public void setButtonText(String name) {
		setTextSize(14);
		adjustTextPadding(name);
		setText(name);
	}

	/**
	 * Every case also sets the top, right and bottom padding to 0. Lengths other than 2 to 5 keep
	 * the previous padding; for example, changing from "ab" to "abcdef" keeps 26dp.
	 */
	private void adjustTextPadding(String menuName) {
		if(menuName.length() == 2) {
			setPadding((int)BzDisplayUtil.convertDpToPixel(26, getContext()), 0, 0, 0);
		}
		else if(menuName.length() == 3) {
			setPadding((int)BzDisplayUtil.convertDpToPixel(17, getContext()), 0, 0, 0);
		}
		else if(menuName.length() == 4) {
			setPadding((int)BzDisplayUtil.convertDpToPixel(9, getContext()), 0, 0, 0);
		}
		else if(menuName.length() == 5) {
			setPadding((int)BzDisplayUtil.convertDpToPixel(3, getContext()), 0, 0, 0);
			setTextSize(12);
		}
	}
}
