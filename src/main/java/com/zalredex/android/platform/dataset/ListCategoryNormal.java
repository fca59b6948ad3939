/*
 * Holds the title text of one category heading row in a list.
 */
package com.zalredex.android.platform.dataset;

// ############################################################
// List Item for Category
// ############################################################
public final class ListCategoryNormal {
	public String mTitle;

	public ListCategoryNormal(String title) {
		mTitle = title;
	}
}
