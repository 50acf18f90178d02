package com.bravemex.vala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.bravemex.vala.base.DrawerBaseActivity;
import com.bravemex.vala.util.App;
import com.bravemex.vala.util.AppPrefrences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the stand-in web service in stubs/, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	private Process server;

	@Before
	public void startServer() throws Exception {
		server = new ProcessBuilder("python3", "stubs/server.py", "0").start();
		String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		AppPrefrences pref = new AppPrefrences(RuntimeEnvironment.getApplication());
		pref.putString("server_url", "http://127.0.0.1:" + port.trim() + "/");
		pref.commit();
		// The app's static lists and counts outlive a test in Robolectric's class loader.
		MyApplication.favoriteVenues = MyApplication.recentVenues = null;
		MyApplication.nearbyVenue = MyApplication.popularVenue = null;
		MyApplication.myOwnChannels = MyApplication.subscribedChannels = null;
		MyApplication.notificationHistory = null;
		MyApplication.objUserInfo = null;
		MyApplication.MY_CHANNEL_COUNT = MyApplication.MY_SUBSCRIPTION_COUNT = 0;
		DrawerBaseActivity.TOTAL_NEW_INBOX_MESSAGE_COUNT = DrawerBaseActivity.TOTAL_NEW_POST_MESSAGE_COUNT = 0;
		DrawerBaseActivity.COUNT_BAGES = "0";
	}

	@After
	public void stopServer() {
		server.destroy();
	}

	/** Runs the main looper until the condition holds, as background work posts back to it. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the AsyncTasks started so far, which run one after another, and their results. */
	static void drain() {
		boolean[] done = {false};
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				done[0] = true;
			}
		}.execute();
		waitFor(() -> done[0]);
	}

	static void signIn(String user) {
		App.getInstance().setProfile(App.getInstance().login(user, user + "-pass"));
	}

	/** Starts the launcher and returns the home screen it opens, once loaded. */
	static ActivityController<NewHomeActivity> launch() {
		Activity splash = Robolectric.setupActivity(SplashScreen.class);
		waitFor(splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(NewHomeActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(NewHomeActivity.class, next).setup();
	}

	static NewHomeActivity home(String user) {
		if (user != null) {
			signIn(user);
		}
		return launch().get();
	}

	/** Opens the menu with the screen's button and waits for its tasks. */
	static ExpandableListView openMenu(Activity screen) {
		screen.findViewById(R.id.menu_button).performClick();
		drain();
		return screen.findViewById(R.id.slider_menu_list);
	}

	static void clickGroup(ExpandableListView list, int group) {
		long packed = ExpandableListView.getPackedPositionForGroup(group);
		list.performItemClick(list.getExpandableListAdapter().getGroupView(group, false, null, list),
				list.getFlatListPosition(packed), group);
	}

	/** Expands the group and taps its child; returns the row it tapped. */
	static View clickChild(ExpandableListView list, int group, int child) {
		list.expandGroup(group);
		View row = child(list, group, child);
		list.performItemClick(row, list.getFlatListPosition(
				ExpandableListView.getPackedPositionForChild(group, child)), child);
		return row;
	}

	/** The next screen the activity started, by class, or null. */
	static Intent next(Activity screen, Class<?> expected) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected == null ? null : expected.getName(),
				next == null ? null : next.getComponent().getClassName());
		return next;
	}

	static View group(ExpandableListView list, int group) {
		return list.getExpandableListAdapter().getGroupView(group, list.isGroupExpanded(group), null, list);
	}

	static View child(ExpandableListView list, int group, int child) {
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
