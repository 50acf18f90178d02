/*
 * Drives the app's screens under Robolectric through each job the sliding menu offers: the
 * start-up load, rows that open screens, signing in and out, opening venues, channels and
 * notifications, search, badges and the location check on return. Each test signs in or stays a
 * guest through helpers from ServerTest and acts on views. It then checks MyApplication's static
 * lists and counters, App's profile, the preferences or the next started intent. Results that
 * arrive from another thread are awaited with waitFor or drain before they are checked.
 */
package com.bravemex.vala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravemex.vala.base.DrawerBaseActivity;
import com.bravemex.vala.object.Conversation;
import com.bravemex.vala.util.App;
import com.bravemex.vala.util.AppPrefrences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** One test for each job the menu offers, run from the screen against the stand-in. */
public class JobsTest extends ServerTest {

	@Test
	public void startLoadsTheUsersListsAndOpensHome() {
		home("ana");
		// Start-up for "ana" must leave MyApplication's static fields filled: 3 favourite venues,
		// the owned channel "Kitchen Talk" first, 10 notifications and an owned-channel count of
		// 3.
		assertEquals(3, MyApplication.favoriteVenues.size());
		assertEquals("Kitchen Talk", MyApplication.myOwnChannels.get(0).getName());
		assertEquals(10, MyApplication.notificationHistory.size());
		assertEquals(3, MyApplication.MY_CHANNEL_COUNT);
		assertTrue(MyApplication.objUserInfo.isMessageNotfApp());
	}

	@Test
	public void menuShowsItsRowsFilledFromTheServerAndStaysOpen() throws Exception {
		signIn("ana");
		ActivityController<NewHomeActivity> screen = launch();
		// The cached recent venues are cleared before the menu opens, so row 7's "Old Town
		// Library" must come from the menu's own fetch.
		MyApplication.recentVenues = null;
		ExpandableListView list = openMenu(screen.get());
		// Groups run from 0 to 13: row 1 is the invite row, 11 the user's name, 12 sign out and 13
		// the notifications, which are expanded without a click.
		assertEquals(14, list.getExpandableListAdapter().getGroupCount());
		assertEquals("Invite friends", text(group(list, 1), R.id.title));
		assertTrue(((ImageView) group(list, 1).findViewById(R.id.iconimg)).getDrawable() instanceof BitmapDrawable);
		assertEquals("ana", text(group(list, 11), R.id.title));
		assertEquals("Sign out", text(group(list, 12), R.id.title));
		assertEquals("Old Town Library", text(child(list, 7, 0), R.id.dr_venue));
		assertTrue(list.isGroupExpanded(13));
		// The open menu must still be shown after recreation, so its drawer state has to survive
		// it.
		screen.recreate();
		assertTrue(screen.get().findViewById(R.id.slider_menu_list).isShown());
		// The fetched rows reach the shown menu through the UI thread only.
		App.getInstance().setCurrentVenue(1, 3);
		MyApplication.recentVenues = null;
		list = screen.get().findViewById(R.id.slider_menu_list);
		screen.get().findViewById(R.id.menu_button).performClick();
		// AsyncTask.execute uses the serial executor, so this empty task runs only after tasks
		// queued on it earlier. When the latch opens, the fetch's background work is done, but its
		// result still waits on the main looper.
		CountDownLatch fetched = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				fetched.countDown();
				return null;
			}
		}.execute();
		fetched.await();
		// Still 2, the count from before venue 3 was made recent.
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(7));
		drain();
		// Once drain runs the main looper, row 7 holds 3.
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(7));
	}

	@Test
	public void rowsOpenTheirScreens() {
		NewHomeActivity home = home(null);
		ExpandableListView list = openMenu(home);
		// Rows and screens pair by index: row 1 opens InviteFriend, 9 public and 10 private
		// conversations, and 11 the profile.
		int[] rows = {1, 9, 10, 11};
		Class<?>[] screens = {InviteFriend.class, PublicConversationActivity.class,
				PrivateConversationActivity.class, ProfileActivity.class};
		Intent opened = null;
		for (int i = 0; i < rows.length; i++) {
			clickGroup(list, rows[i]);
			opened = next(home, screens[i]);
		}
		// With no user signed in, the profile screen is titled "Guest".
		Activity profile = Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();
		assertEquals("Guest", text(profile.getWindow().getDecorView(), R.id.screen_title));
		InviteFriend invite = Robolectric.setupActivity(InviteFriend.class);
		clickGroup(openMenu(invite), 0);
		next(invite, NewHomeActivity.class);
	}

	@Test
	public void signInMakesAUserProfileAndReloadsTheirLists() {
		NewHomeActivity home = home(null);
		// For a guest, row 12 is the sign-in row and starts LoginActivity for a result with
		// LOGIN_CODE.
		clickGroup(openMenu(home), 12);
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(DrawerBaseActivity.LOGIN_CODE, login.requestCode);
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		((EditText) screen.findViewById(R.id.login_user)).setText("ana");
		((EditText) screen.findViewById(R.id.login_password)).setText("ana-pass");
		screen.findViewById(R.id.login_button).performClick();
		// A correct login finishes the screen and starts SplashScreen. A fresh home then shows
		// ana's lists and "Sign out".
		waitFor(screen::isFinishing);
		next(screen, SplashScreen.class);
		NewHomeActivity after = launch().get();
		assertFalse(App.getInstance().getProfile().isAuto());
		assertEquals(3, MyApplication.favoriteVenues.size());
		assertEquals("Sign out", text(group(openMenu(after), 12), R.id.title));
	}

	@Test
	public void signOutAsksAndOnYesForgetsTheUser() {
		NewHomeActivity home = home("ana");
		// A stored token lets the test see the "twitter" preferences emptied on sign-out.
		home.getSharedPreferences("twitter", Context.MODE_PRIVATE).edit().putString("token", "t").commit();
		ExpandableListView list = openMenu(home);
		clickGroup(list, 12);
		// The negative button cancels: user 1 stays signed in and no screen is started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		drain();
		assertEquals(1, App.getInstance().getProfile().getUserId());
		next(home, null);
		clickGroup(list, 12);
		// Confirming turns the profile back into the automatic guest with id 0, stores 0 as
		// "userId", empties "twitter" and starts SplashScreen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		drain();
		assertTrue(App.getInstance().getProfile().isAuto());
		assertEquals(0, App.getInstance().getProfile().getUserId());
		assertEquals(0, new AppPrefrences(home).getInteger("userId", 0));
		assertTrue(home.getSharedPreferences("twitter", Context.MODE_PRIVATE).getAll().isEmpty());
		next(home, SplashScreen.class);
	}

	@Test
	public void openingAFavouriteVenueMakesItTheRecentOne() {
		NewHomeActivity home = home("ana");
		clickChild(openMenu(home), 6, 0);
		next(home, SplashScreen.class);
		// Opening the first favourite venue goes through SplashScreen. The wait covers user 1's
		// recent list taking venue 1 at its head.
		waitFor(() -> App.getInstance().getRecentVenue(1).get(0).getVenueId() == 1);
		assertEquals("Harbor Cafe", App.getInstance().getProfile().getVenue().getName());
	}

	@Test
	public void openingMyChannelShowsItsConversationsAndMarksItRead() {
		NewHomeActivity home = home("ana");
		ExpandableListView list = openMenu(home);
		clickChild(list, 3, 0);
		Intent opened = next(home, ReadConversationsActivity.class);
		ReadConversationsActivity screen = Robolectric.buildActivity(ReadConversationsActivity.class, opened).setup().get();
		assertEquals("Kitchen Talk", text(screen.getWindow().getDecorView(), R.id.detail_title));
		// The row is refreshed on the UI thread after the lists and counts are reloaded.
		waitFor(() -> child(list, 3, 0).findViewById(R.id.redDot).getVisibility() == View.GONE);
		// Opening the owned channel clears its unread count and the owned-channel total, which was
		// 3 at start.
		assertEquals(0, MyApplication.myOwnChannels.get(0).getFollowNotificationCount());
		assertEquals(0, MyApplication.MY_CHANNEL_COUNT);
	}

	@Test
	public void notificationsShowTheirAgeAndOpenByType() {
		NewHomeActivity home = home("ana");
		ExpandableListView list = openMenu(home);
		// In the notifications group, child 3 shows its age in minutes. Children 3 and 4 open
		// conversation screens at once, while 5 and 2 start theirs only after a wait: channel 7
		// and the commented post.
		assertEquals("Ben liked your post", text(child(list, 13, 3), R.id.notification_message));
		assertEquals("5m ago", text(child(list, 13, 3), R.id.notification_time));
		clickChild(list, 13, 3);
		next(home, PublicConversationActivity.class);
		clickChild(list, 13, 4);
		next(home, PrivateConversationActivity.class);
		clickChild(list, 13, 5);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(7, next(home, ReadConversationsActivity.class).getIntExtra("channelId", 0));
		clickChild(list, 13, 2);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent comments = next(home, CommentsActivity.class);
		assertEquals("New reply on Best pasta in town? ",
				((Conversation) comments.getSerializableExtra("conversation")).getDescription());
		CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class, comments).setup().get();
		assertEquals("Kitchen Talk", text(screen.getWindow().getDecorView(), R.id.detail_title));
	}

	@Test
	public void expandingAGroupCollapsesTheOthersAndMarksFollowedChannelsRead() {
		ExpandableListView list = openMenu(home("ana"));
		// For every ordered pair of groups 3, 4, 6 and 7, expanding one and then another leaves
		// only the last one expanded.
		for (int opened : new int[] {3, 4, 6, 7}) {
			for (int other : new int[] {3, 4, 6, 7}) {
				list.expandGroup(other);
				list.expandGroup(opened);
				assertEquals(opened == other, list.isGroupExpanded(other));
			}
		}
		// Each poll asks App again for user 1's followed-channel counts and ends once both static
		// totals read 0.
		waitFor(() -> {
			App.getInstance().getTotalFollowChannelNewMessageCounts(1);
			return MyApplication.MY_CHANNEL_COUNT + MyApplication.MY_SUBSCRIPTION_COUNT == 0;
		});
	}

	@Test
	public void exploreFindsAVenueAndOpensIt() {
		NewHomeActivity home = home("ana");
		openMenu(home);
		home.findViewById(R.id.explore_txt).performClick();
		((EditText) home.findViewById(R.id.slider_venue_search)).setText("arena");
		// One second on the main looper lets the search start, since it waits that long after
		// typing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView results = home.findViewById(R.id.slider_explore_list);
		waitFor(() -> results.getAdapter().getCount() == 1);
		View row = results.getAdapter().getView(0, null, results);
		assertEquals("Sunset Arena", text(row, R.id.explore_venue_name));
		results.performItemClick(row, 0, 0);
		Intent splash = next(home, SplashScreen.class);
		// The venue reaches SplashScreen as the "key" extra.
		assertEquals("s_arena", splash.getStringExtra("key"));
		ImageView picture = Robolectric.buildActivity(SplashScreen.class, splash).setup().get()
				.findViewById(R.id.splash_image);
		waitFor(() -> picture.getDrawable() != null);
	}

	@Test
	public void badgesShowTheServersCounts() {
		NewHomeActivity home = home("ana");
		// The update count "9" equals the four badges checked below summed: 3 + 3 + 2 + 1.
		waitFor(() -> "9".equals(home.getCountUpdates()));
		ExpandableListView list = openMenu(home);
		assertEquals("3", text(group(list, 3), R.id.notif_num));
		assertEquals("3", text(group(list, 4), R.id.notif_num));
		assertEquals("2", text(group(list, 9), R.id.notif_num));
		assertEquals("1", text(group(list, 10), R.id.notif_num));
		// After a reset, running one UpdateTimerTask by hand must reload the inbox count to 1.
		DrawerBaseActivity.TOTAL_NEW_INBOX_MESSAGE_COUNT = 0;
		home.new UpdateTimerTask().run();
		waitFor(() -> DrawerBaseActivity.TOTAL_NEW_INBOX_MESSAGE_COUNT == 1);
	}

	@Test
	public void comingBackFromHomeChecksTheLocationWithTheServer() {
		signIn("ana");
		ActivityController<NewHomeActivity> screen = launch();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Ours, based on SplashScreen, is the second task, so the app is not the front task when
		// the screen stops.
		ActivityManager.RunningTaskInfo ours = new ActivityManager.RunningTaskInfo();
		ours.baseActivity = new ComponentName(app, SplashScreen.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Arrays.asList(new ActivityManager.RunningTaskInfo(), ours));
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location harbor = new Location(LocationManager.GPS_PROVIDER);
		harbor.setLatitude(40.7001);
		harbor.setLongitude(-74.0101);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, harbor);
		// Leaving and coming back runs the check, and its answer is stored as "geoId".
		screen.pause().userLeaving().stop().restart();
		waitFor(() -> new AppPrefrences(app).getInteger("geoId", 0) == 1);
		// With no fix before the screen goes, it stops listening.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		screen.pause().userLeaving().stop().restart();
		// Without a last known fix, the restarted screen is left listening for updates.
		assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		screen.pause().stop().destroy();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}
}
