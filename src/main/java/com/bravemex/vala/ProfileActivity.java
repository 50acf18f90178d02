package com.bravemex.vala;

import com.bravemex.vala.object.Profile;
import com.bravemex.vala.util.App;

/** The profile screen, titled by the profile's name as the menu shows it. */
public class ProfileActivity extends DrawerScreen {

	@Override
	protected String menuTag() {
		return "profile";
	}

	@Override
	protected CharSequence titleText() {
		Profile profile = App.getInstance().getProfile();
		return profile.getUserName().length() > 1 ? profile.getUserName() : profile.getNickname();
	}
}
