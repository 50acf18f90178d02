package com.bravemex.vala.object;

/** A header of the sliding menu, such as CHANNELS or VENUES; it has no children. */
public class DrawerCategory {
	private final String mTitle;

	public DrawerCategory(String title) {
		mTitle = title;
	}

	public String getmTitle() {
		return mTitle;
	}
}
