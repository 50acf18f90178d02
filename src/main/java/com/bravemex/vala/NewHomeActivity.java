package com.bravemex.vala;

import android.os.Bundle;

import com.bravemex.vala.object.Venue;
import com.bravemex.vala.util.App;

import java.util.Timer;

/** The home screen: titled by the current venue, when there is one; it keeps the counts fresh. */
public class NewHomeActivity extends DrawerScreen {
	private static final long COUNT_PERIOD_MS = 60000;

	@Override
	protected String menuTag() {
		return "home";
	}

	@Override
	protected CharSequence titleText() {
		Venue venue = App.getInstance().getProfile().getVenue();
		return venue != null ? venue.getName() : getTitle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timer = new Timer();
		objUpdateTimerTask = new UpdateTimerTask();
		timer.schedule(objUpdateTimerTask, COUNT_PERIOD_MS, COUNT_PERIOD_MS);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
}
