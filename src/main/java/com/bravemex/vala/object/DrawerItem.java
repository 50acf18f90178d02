package com.bravemex.vala.object;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the sliding menu: its title, its icon (a resource id, or a bitmap for the invite row)
 * and, for the groups that expand, the objects listed under it.
 */
public class DrawerItem {
	private String mTitle;
	private int mIconRes;
	private Bitmap mIconDrw;
	private List<Object> childItem;

	public DrawerItem(String title, int iconRes) {
		mTitle = title;
		mIconRes = iconRes;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String title) {
		mTitle = title;
	}

	public int getmIconRes() {
		return mIconRes;
	}

	public Bitmap getmIconDrw() {
		return mIconDrw;
	}

	public void setmIconDrw(Bitmap iconDrw) {
		mIconDrw = iconDrw;
	}

	public List<Object> getChildItem() {
		return childItem;
	}

	public void setChildItem(List<?> children) {
		childItem = new ArrayList<Object>(children);
	}
}
