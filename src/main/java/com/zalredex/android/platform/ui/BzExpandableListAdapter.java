/*
 * Supplies an ExpandableListView straight from BzGlobalDefine's two fixed tables. The group count
 * comes from REGION_GROUPS, and a group's child count from the matching row of REGION_CHILDREN, so
 * both tables must keep the same length and order. Rows reuse convertView when the list offers one
 * and otherwise inflate a stock one-line layout.
 */
package com.zalredex.android.platform.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalredex.android.platform.BzGlobalDefine;

/**
 * Region picker: provinces as groups, their cities as children. Positions index straight into
 * BzGlobalDefine.REGION_GROUPS and REGION_CHILDREN.
 */
public class BzExpandableListAdapter extends BaseExpandableListAdapter {
	
	private LayoutInflater mInflater;
	
	public BzExpandableListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return BzGlobalDefine.REGION_GROUPS.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A groupPosition outside the tables throws ArrayIndexOutOfBoundsException.
		return BzGlobalDefine.REGION_CHILDREN[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return BzGlobalDefine.REGION_GROUPS[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return BzGlobalDefine.REGION_CHILDREN[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only childPosition, so group 0 child 2 and group 1 child 2 both get id 2.
		// Stable ids hold because this class never changes the tables.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// The root of this stock layout is a TextView, which the cast below depends on.
			// attachToRoot is false because the list attaches the row itself.
			convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView).setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// Same TextView root as the group row; a custom layout with another root would break
			// the cast.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	/**
	 * Children must be selectable, or the picker's child click listener never fires.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
