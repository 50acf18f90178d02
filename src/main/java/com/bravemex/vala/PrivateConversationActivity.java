package com.bravemex.vala;

/** The user's inbox, opened from the menu or an inbox notification. */
public class PrivateConversationActivity extends DrawerScreen {

	@Override
	protected String menuTag() {
		return "inbox";
	}
}
