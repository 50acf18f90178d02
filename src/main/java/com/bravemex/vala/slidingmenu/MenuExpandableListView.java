/*
 * Extends ExpandableListView with one optional listener that is told of every scroll change,
 * without the offsets.
 */
package com.bravemex.vala.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** The sliding menu's list; it tells its listener each time it scrolls. */
public class MenuExpandableListView extends ExpandableListView {

	public interface OnScrollChangedListener {
		void onScrollChanged();
	}

	private OnScrollChangedListener mScrollChangedListener = null;

	public MenuExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only one listener is kept; a new call replaces it, and null turns the notices off.
	 */
	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base class runs first, so the listener sees the list already moved.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollChangedListener != null) {
			mScrollChangedListener.onScrollChanged();
		}
	}
}
