/*
 * Holds the data for one row of the left menu list, tagged with one of the LIST_ type constants.
 * The constructors differ only in which optional fields they take; any field not taken is left at,
 * or set back to, its default.
 */
package com.zalredex.android.platform.dataset;

import android.graphics.Bitmap;

public class LeftMenuListItem {
	public static final int LIST_ITEM_NORMAL = 0;
	public static final int LIST_ITEM_USER_INFO = 1;
	public static final int LIST_ITEM_WITH_PLAIN_TEXT = 2;
	public static final int LIST_ITEM_WITH_BALLOON = 3;
	public static final int LIST_ITEM_SEARCH = 4;
	public static final int LIST_CATEGORY_NORMAL = 5;
	public static final int LIST_ITEM_TAIL = 6;

	/**
	 * One of the constants above; nothing here checks the value.
	 */
	public int mItemType = LIST_ITEM_NORMAL;
	public String mTitle = null;
	public int mIconRes = -1;
	public boolean isNew = false;
	public String mRightText = null;
	public Bitmap mBitmap = null;
	public String mUrl = null;
	public boolean mIsBase = false;
	
	public LeftMenuListItem(int itemType, String title, int resId, String url) {
		mTitle = title;
		mIconRes = resId;
		isNew = false;
		mItemType = itemType;
		mRightText = null;
		mUrl = url;
	}

	public LeftMenuListItem(int itemType, String title, int resId, boolean newflag, String url) {
		mTitle = title;
		mIconRes = resId;
		isNew = newflag;
		mItemType = itemType;
		mRightText = null;
		mUrl = url;
	}

	public LeftMenuListItem(int itemType, String title, int resId, boolean newflag, String rightText, String url) {
		mTitle = title;
		mIconRes = resId;
		isNew = newflag;
		mItemType = itemType;
		mRightText = rightText;
		mUrl = url;
	}

	/**
	 * The only overload that takes both right text and the base flag.
	 */
	public LeftMenuListItem(int itemType, String title, int resId,  boolean newflag, String rightText, String url, boolean base) {
		mTitle = title;
		mIconRes = resId;
		isNew = newflag;
		mItemType = itemType;
		mRightText = rightText;
		mUrl = url;
		mIsBase = base;
	}
	
	/**
	 * Sets the base flag but forces the right text to null.
	 */
	public LeftMenuListItem(int itemType, String title, int resId,  boolean newflag, String url, boolean base) {
		mTitle = title;
		mIconRes = resId;
		isNew = newflag;
		mItemType = itemType;
		mRightText = null;
		mUrl = url;
		mIsBase = base;
	}
	
	/**
	 * The only overload that stores a bitmap; isNew stays false.
	 */
	public LeftMenuListItem(int itemType, String title, int resId, Bitmap bitmap, String url) {
		mTitle = title;
		mIconRes = resId;
		isNew = false;
		mItemType = itemType;
		mRightText = null;
		mBitmap = bitmap;
		mUrl = url;
	}
}
