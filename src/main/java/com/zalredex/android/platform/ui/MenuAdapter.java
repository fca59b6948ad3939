package com.zalredex.android.platform.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalredex.android.platform.R;
import com.zalredex.android.platform.activity.BzLeftMenuFirstActivity;
import com.zalredex.android.platform.activity.BzLeftMenuGenericActivity;
import com.zalredex.android.platform.dataset.DataStorage;
import com.zalredex.android.platform.dataset.LeftMenuListItem;

import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * Drawer menu adapter. Each LeftMenuListItem.mItemType from 0 to 6 selects its own row layout.
 */
public class MenuAdapter extends BaseAdapter {
	
    private List<Object> mItems;
    /**
     * -1 means no row is selected. Only type 2 rows read this.
     */
    private int mSelectedMenuIndex = -1;
    private MenuDrawer mMenuDrawer;
    /**
     * The row at this position is handed to MenuDrawer.setActiveView on every bind.
     */
    private int mActivePosition;
    private Activity mActivity;

    public MenuAdapter(List<Object> items, Activity activity, MenuDrawer menuDrawer, int activePosition) {
        mItems = items;
        mActivity = activity;
        mMenuDrawer = menuDrawer;
        mActivePosition = activePosition;
    }

    public void setSelectedMenuIndex(int index) {
    	mSelectedMenuIndex = index;
    }
    
    @Override
    public int getCount() {
        return mItems.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public boolean isEnabled(int position) {
    	// Only type 5 rows are clickable. Every item must be a LeftMenuListItem, or the cast
    	// throws.
    	LeftMenuListItem leftItem = (LeftMenuListItem) getItem(position);
    	return leftItem.mItemType == 5;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
    	// Must be false because isEnabled differs from row to row.
    	return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        
        Object item = getItem(position);
        LeftMenuListItem leftItem = (LeftMenuListItem) item;
        switch (leftItem.mItemType) {
        case 0:
        	if (v == null) {
        		v = mActivity.getLayoutInflater().inflate(R.layout.menu_row_item2, parent, false);
        	} else {
        		// getViewTypeCount is not overridden, so the list may hand back a row built for
        		// another type. The type tag written at the end of getView exposes that, and such
        		// a row is replaced. A row without a tag is reused as it is.
        		Object obj = v.getTag(R.id.leftmenu_item_type);
        		if (obj != null) {
        			int type = (Integer) obj;
        			if (type != leftItem.mItemType) {
        				v = mActivity.getLayoutInflater().inflate(R.layout.menu_row_item2, parent, false);
        			}
        		}
        	}
    		ImageView iconView = (ImageView) v.findViewById(R.id.image_list_icon);
    		iconView.setImageResource(leftItem.mIconRes);
    		TextView textView = (TextView) v.findViewById(R.id.list_text);
    		textView.setText(leftItem.mTitle);
    		ImageView iconNew = (ImageView) v.findViewById(R.id.list_item_image_new);
    		if (iconNew != null) {
	    		if (leftItem.isNew) {
	    			iconNew.setVisibility(View.VISIBLE);
	    		} else {
	    			iconNew.setVisibility(View.GONE);
	    		}
    		}
        	break;
        case 1:
        	if (v == null) {
        		v = mActivity.getLayoutInflater().inflate(R.layout.menu_row_whoami, parent, false);
        	} else {
        		Object obj = v.getTag(R.id.leftmenu_item_type);
        		if (obj != null) {
        			int type = (Integer) obj;
        			if (type != leftItem.mItemType) {
        				v = mActivity.getLayoutInflater().inflate(R.layout.menu_row_whoami, parent, false);
        			}
        		}
        	}
    		ImageView userPhoto = (ImageView) v.findViewById(R.id.image_user);
    		if (userPhoto != null) {
    			if (leftItem.mBitmap != null) {
    				userPhoto.setImageBitmap(leftItem.mBitmap);
    			} else {    				
    				DataStorage.getInstance(mActivity).loadUserPhotoInto(userPhoto);
    			}
    			
        		TextView userName = (TextView) v.findViewById(R.id.list_item_user_name);
        		if (userName != null) {
        			userName.setText(leftItem.mTitle);
        		}
    		}
        	break;
        case 2: {
        	// Set only when a row is inflated here. The child views are then looked up once and
        	// cached as tags. Reused rows read them back from those tags.
        	boolean newlyCreated = false;
        	if (v == null) {
        		v = mActivity.getLayoutInflater().inflate(R.layout.menu_row_item_plain_text, parent, false);
        		newlyCreated = true;
        	} else {
        		Object obj = v.getTag(R.id.leftmenu_item_type);
        		if (obj != null) {
        			int type = (Integer) obj;
        			if (type != leftItem.mItemType) {
        				v = mActivity.getLayoutInflater().inflate(R.layout.menu_row_item_plain_text, parent, false);
        				newlyCreated = true;
        			}
        		}
        	}
        	if (mSelectedMenuIndex == position) {
        		// The root of menu_row_item_plain_text must be a BzLeftMenuItem, or this cast
        		// throws.
        		BzLeftMenuItem leftMenu = (BzLeftMenuItem) v;
        		leftMenu.setSelectedItem(true);
        	} else {
        		// A reused row may still be lit from the index selected before.
        		((BzLeftMenuItem) v).setSelectedItem(false);
        	}
        	ImageView plainImageView = null;
        	TextView plainTextView = null;
        	if (newlyCreated) {
        		plainImageView = (ImageView) v.findViewById(R.id.image_list_icon);
        		v.setTag(R.id.image_list_icon, plainImageView);
        		plainTextView = (TextView) v.findViewById(R.id.list_text);
        		v.setTag(R.id.list_text, plainTextView);
        	} else {
        		plainImageView = (ImageView) v.getTag(R.id.image_list_icon);
        		plainTextView = (TextView) v.getTag(R.id.list_text);
        	}
        	plainImageView.setImageResource(leftItem.mIconRes);
        	plainTextView.setText(leftItem.mTitle);
        	
    		BzLeftMenuItem leftMenu = (BzLeftMenuItem) v;
    		// mRightText must hold an integer, for example "3" for a count of 3. Null or other
    		// text throws NumberFormatException.
    		leftMenu.setNotifyCount(Integer.parseInt(leftItem.mRightText));

        	break;
        }
        case 3:
        	if (v == null) {
        		v = mActivity.getLayoutInflater().inflate(R.layout.menu_row_item_balloon, parent, false);
        	} else {
        		Object obj = v.getTag(R.id.leftmenu_item_type);
        		if (obj != null) {
        			int type = (Integer) obj;
        			if (type != leftItem.mItemType) {
        				v = mActivity.getLayoutInflater().inflate(R.layout.menu_row_item_balloon, parent, false);
        			}
        		}
        	}
        	ImageView balloonImageView = (ImageView) v.findViewById(R.id.image_list_icon);
        	balloonImageView.setImageResource(leftItem.mIconRes);
        	TextView balloonNormalTextView = (TextView) v.findViewById(R.id.list_text);
        	if (balloonNormalTextView != null) {
        		balloonNormalTextView.setText(leftItem.mTitle);
        	}
    		BzLeftMenuItem leftMenu = (BzLeftMenuItem) v;
    		leftMenu.setNotifyCount(Integer.parseInt(leftItem.mRightText));

        	break;
        case 4:
        	if (v == null) {
        		v = mActivity.getLayoutInflater().inflate(R.layout.menu_row_search, parent, false);
        	} else {
        		Object obj = v.getTag(R.id.leftmenu_item_type);
        		if (obj != null) {
        			int type = (Integer) obj;
        			if (type != leftItem.mItemType) {
        				v = mActivity.getLayoutInflater().inflate(R.layout.menu_row_search, parent, false);
        			}
        		}
        	}
        	// Search rows bind no item data.
        	break;
        case 5:
        	if (v == null) {
        		v = mActivity.getLayoutInflater().inflate(R.layout.menu_row_category, parent, false);
        	} else {
        		Object obj = v.getTag(R.id.leftmenu_item_type);
        		if (obj != null) {
        			int type = (Integer) obj;
        			if (type != leftItem.mItemType) {
        				v = mActivity.getLayoutInflater().inflate(R.layout.menu_row_category, parent, false);
        			}
        		}
        	}
        	// If the found views are not the expected widget classes, the ClassCastException is
        	// swallowed. The row then keeps its inflated content.
        	try {
        		TextView cateTextView = (TextView) v.findViewById(R.id.list_cate_text);
            	if (cateTextView != null) {
            		cateTextView.setText(leftItem.mTitle);
            	}
            	ImageView imgView =(ImageView) v.findViewById(R.id.list_cate_right_img);
            	if (imgView != null) {
            		// An mIconRes of 0 means the row has no right-hand image.
            		if (leftItem.mIconRes == 0) {
            			imgView.setVisibility(View.GONE);
            		} else {
                		imgView.setVisibility(View.VISIBLE);
            			imgView.setImageResource(leftItem.mIconRes);
                    	// The image gets the same position and type tags as the row, so code
                    	// handling the image can read them.
                    	imgView.setTag(R.id.mdActiveViewPosition, position);
                    	imgView.setTag(R.id.leftmenu_item_type, leftItem.mItemType);
            		}
            	}
        	} catch (ClassCastException e) {
        		// do nothing..
        	}
        	break;
        case 6:
        	if (v == null) {
        		v = mActivity.getLayoutInflater().inflate(R.layout.menu_row_item_tail, parent, false);
        	} else {
        		Object obj = v.getTag(R.id.leftmenu_item_type);
        		if (obj != null) {
        			int type = (Integer) obj;
        			if (type != leftItem.mItemType) {
        				v = mActivity.getLayoutInflater().inflate(R.layout.menu_row_item_tail, parent, false);
        			}
        		}
        	}
        	
        	TextView menuShareBtn = (TextView) v.findViewById(R.id.list_item_share_btn);
        	menuShareBtn.setClickable(true);
        	// Listeners are set again on every bind. A click reaches only the two known activity
        	// classes and does nothing in any other activity.
        	menuShareBtn.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				if (mActivity instanceof BzLeftMenuFirstActivity) {
    					((BzLeftMenuFirstActivity)mActivity).onClickLeftMenuShare();
    				}
    				if (mActivity instanceof BzLeftMenuGenericActivity) {
    					((BzLeftMenuGenericActivity) mActivity).onClickLeftMenuShare();
    				}
    			}
    		});
        	TextView menuStarBtn = (TextView) v.findViewById(R.id.list_item_star_btn);
        	menuStarBtn.setClickable(true);
        	menuStarBtn.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				if (mActivity instanceof BzLeftMenuFirstActivity) {
    					((BzLeftMenuFirstActivity)mActivity).onClickLeftMenuStar();
    				}
    				if (mActivity instanceof BzLeftMenuGenericActivity) {
    					((BzLeftMenuGenericActivity) mActivity).onClickLeftMenuStar();
    				}
    			}
    		});

        	break;
        
        }

        // Every row type writes these tags on every bind. The reuse checks above depend on them
        // reflecting the current type.
        v.setTag(R.id.mdActiveViewPosition, position);
        v.setTag(R.id.leftmenu_item_type, leftItem.mItemType);

        if (position == mActivePosition) {
            mMenuDrawer.setActiveView(v, position);
        }
        return v;
    }

}
