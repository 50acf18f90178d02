package com.bravemex.vala;

/** The screen of the user's posts, opened from the menu or a post notification. */
public class PublicConversationActivity extends DrawerScreen {

	@Override
	protected String menuTag() {
		return "mypost";
	}
}
