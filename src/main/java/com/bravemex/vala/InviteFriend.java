package com.bravemex.vala;

/** The invite friends screen, opened from the menu. */
public class InviteFriend extends DrawerScreen {

	@Override
	protected String menuTag() {
		return "invite";
	}
}
