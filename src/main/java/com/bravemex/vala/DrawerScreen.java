package com.bravemex.vala;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravemex.vala.base.DrawerBaseActivity;

/**
 * The plain drawer screen that Home, Invite friends, My posts, Inbox and Profile share: a title,
 * and a menu button that opens the menu with the screen's tag.
 */
public abstract class DrawerScreen extends DrawerBaseActivity {

	/** The tag that the menu compares with isfrom, so this screen's own row opens nothing. */
	protected abstract String menuTag();

	protected CharSequence titleText() {
		return getTitle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.drawer_screen);
		createSlideMenue();
		((TextView) findViewById(R.id.screen_title)).setText(titleText());
		findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(v, menuTag());
			}
		});
	}

	@Override
	public void closeActivity() {
		finish();
	}
}
