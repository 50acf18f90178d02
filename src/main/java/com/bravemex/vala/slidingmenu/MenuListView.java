package com.bravemex.vala.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of the sliding menu's search results. */
public class MenuListView extends ListView {

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
