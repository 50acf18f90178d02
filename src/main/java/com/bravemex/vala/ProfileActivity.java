package com.bravemex.vala;

import com.bravemex.vala.object.DrawerItem;

/** The profile screen, titled by the profile's name as the menu's profile row shows it. */
public class ProfileActivity extends DrawerScreen {

	@Override
	protected String menuTag() {
		return "profile";
	}

	@Override
	protected CharSequence titleText() {
		return ((DrawerItem) items.get(PROFILE)).getmTitle();
	}
}
