/*
 * Checks the rules behind the menu's jobs with Robolectric: how a notification's age is written,
 * where channel rows lead, and password checks for protected channels and venues. It also covers
 * rows that open nothing, the one-second search delay, empty groups, login errors, older
 * notifications, access requests and the posts badge. Tests use ServerTest's helpers and users and
 * assert on views, started intents and App's data.
 */
package com.bravemex.vala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bravemex.vala.base.DrawerBaseActivity;
import com.bravemex.vala.object.Channel;
import com.bravemex.vala.object.DrawerCategory;
import com.bravemex.vala.object.DrawerItem;
import com.bravemex.vala.object.Notifications;
import com.bravemex.vala.slidingmenu.MenuAdapter;
import com.bravemex.vala.util.App;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The rules, branches and error paths that the menu's jobs rest on. */
public class RulesTest extends ServerTest {

	@Test
	public void notificationAgeShowsItsLargestUnit() throws Exception {
		// Thirteen empty categories put the notifications item at group 13, the index asked for
		// below.
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < 13; i++) {
			items.add(new DrawerCategory(""));
		}
		DrawerItem notifications = new DrawerItem("", 0);
		List<Notifications> ages = new ArrayList<Notifications>();
		// Each age in seconds shows one unit. 59 stays in seconds, 120 / 60 gives 2m and 7200 /
		// 3600 gives 2h. 90000 is more than a day (86400), so it is written as a "MMM dd" date,
		// expected to be yesterday's.
		for (int age : new int[] {59, 120, 7200, 90000}) {
			ages.add(new Notifications(new JSONObject().put("message", "m").put("ageInSec", age)));
		}
		notifications.setChildItem(ages);
		items.add(notifications);
		Activity screen = Robolectric.setupActivity(Activity.class);
		MenuAdapter adapter = new MenuAdapter(items, screen, null);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		String[] expected = {"59s ago", "2m ago", "2h ago", new SimpleDateFormat("MMM dd").format(yesterday.getTime())};
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], text(adapter.getChildView(13, i, false, null, null), R.id.notification_time));
		}
	}

	@Test
	public void channelUrlOpensThePageWithUserAndChannelUnlessNullOrSocial() {
		NewHomeActivity home = home("ana");
		ExpandableListView list = openMenu(home);
		// Child 1 of row 3 has a page, which opens in a WebView with userId=1 and channelId=2
		// appended.
		clickChild(list, 3, 1);
		Activity page = Robolectric.buildActivity(WebViewActivity.class, next(home, WebViewActivity.class)).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://example.com/blog?userId=1&channelId=2", shadowOf(web).getLastLoadedUrl());
		// Child 3 of row 4 passes its address, with the same parameters, as "keyname". Children 1
		// and 0 open channels 6 and 5 instead.
		clickChild(list, 4, 3);
		assertEquals("https://example.com/tickets?userId=1&channelId=9",
				next(home, WebViewActivity.class).getStringExtra("keyname"));
		clickChild(list, 4, 1);
		assertEquals(6, next(home, ReadConversationsActivity.class).getIntExtra("channelId", 0));
		clickChild(list, 4, 0);
		assertEquals(5, next(home, ReadConversationsActivity.class).getIntExtra("channelId", 0));
	}

	@Test
	public void protectedChannelAsksForItsPasswordThenOpens() {
		NewHomeActivity home = home("ana");
		ExpandableListView list = openMenu(home);
		// Child 2 of row 3 is protected, so a click opens the check screen with its message.
		clickChild(list, 3, 2);
		Activity check = Robolectric.buildActivity(ProtectedChannelVerification.class,
				next(home, ProtectedChannelVerification.class)).setup().get();
		assertEquals("Ask Ana for the password", text(check.getWindow().getDecorView(), R.id.verify_message));
		enterPassword(check, "recipe");
		waitFor(check::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
		// After the right password, the same row opens channel 3 without asking again.
		clickChild(list, 3, 2);
		assertEquals(3, next(home, ReadConversationsActivity.class).getIntExtra("channelId", 0));
		// Child 3 opens the venue check with venue id "2" passed as a string.
		clickChild(list, 3, 3);
		assertEquals("2", next(home, ProtectedVenueVerification.class).getStringExtra("venueId"));
	}

	@Test
	public void protectedVenueRefusesAWrongPasswordAndOpensWithTheRightOne() {
		NewHomeActivity home = home("ana");
		ExpandableListView list = openMenu(home);
		clickChild(list, 6, 1);
		Activity check = Robolectric.buildActivity(ProtectedVenueVerification.class,
				next(home, ProtectedVenueVerification.class)).setup().get();
		assertEquals("Lakeside Club", text(check.getWindow().getDecorView(), R.id.verify_name));
		// An empty password is refused at once, while a wrong one needs the asynchronous answer
		// and keeps the screen open.
		enterPassword(check, "");
		assertEquals("Enter the password", text(check.getWindow().getDecorView(), R.id.verify_error));
		enterPassword(check, "wrong");
		waitFor(() -> text(check.getWindow().getDecorView(), R.id.verify_error).equals("Wrong password"));
		assertFalse(check.isFinishing());
		enterPassword(check, "lake");
		waitFor(check::isFinishing);
		clickChild(list, 6, 1);
		next(home, SplashScreen.class);
	}

	@Test
	public void ownRowOfTheCurrentScreenOpensNothing() {
		List<Class<? extends Activity>> screens = Arrays.asList(NewHomeActivity.class, InviteFriend.class,
				PublicConversationActivity.class, PrivateConversationActivity.class, ProfileActivity.class);
		// Each screen pairs by index with its own row: 0 home, 1 invite, 9 public, 10 private and
		// 11 profile.
		int[] rows = {0, 1, 9, 10, 11};
		for (int i = 0; i < rows.length; i++) {
			Activity screen = Robolectric.setupActivity(screens.get(i));
			clickGroup(openMenu(screen), rows[i]);
			next(screen, null);
		}
	}

	@Test
	public void searchWaitsForASecondWithoutTyping() {
		NewHomeActivity home = home("ana");
		openMenu(home);
		home.findViewById(R.id.explore_txt).performClick();
		EditText box = home.findViewById(R.id.slider_venue_search);
		ListView results = home.findViewById(R.id.slider_explore_list);
		// "Sun", then "Sunset" after 900 ms, then 900 ms more gives no search, because only 900 ms
		// have passed since the last change. Another 100 ms reaches the full second, and the
		// search returns one result.
		box.setText("Sun");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		box.setText("Sunset");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		drain();
		assertEquals(0, results.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> results.getAdapter().getCount() == 1);
	}

	@Test
	public void exploreChannelTabNotFoundAndCancel() {
		NewHomeActivity home = home("ana");
		openMenu(home);
		home.findViewById(R.id.explore_txt).performClick();
		((EditText) home.findViewById(R.id.slider_venue_search)).setText("fans");
		home.findViewById(R.id.channel_explore).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView results = home.findViewById(R.id.slider_explore_list);
		waitFor(() -> results.getAdapter().getCount() == 1 && results.getAdapter().getItem(0) instanceof Channel);
		results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(5, next(home, ReadConversationsActivity.class).getIntExtra("channelId", 0));
		((EditText) home.findViewById(R.id.slider_channel_search)).setText("zzz");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// No match leaves SEARCH_RESULT_NOT_FOUND as the loading text.
		waitFor(() -> text(home.getWindow().getDecorView(), R.id.loading_tx)
				.equals(DrawerBaseActivity.SEARCH_RESULT_NOT_FOUND));
		// Cancel returns from the results to the menu list.
		home.findViewById(R.id.slider_search_cancel).performClick();
		assertTrue(home.findViewById(R.id.slider_menu_list).isShown());
		assertFalse(results.isShown());
	}

	@Test
	public void emptyGroupsShowTheirPlaceholderAndOpenNothing() {
		NewHomeActivity home = home(null);
		ExpandableListView list = openMenu(home);
		// For a guest, child 0 of groups 3, 4, 6 and 13 is a placeholder message, while group 7
		// has no children at all.
		assertEquals("You don't own any channels, yet", text(child(list, 3, 0), R.id.msg1));
		assertEquals("You have no channel subscriptions, yet", text(child(list, 4, 0), R.id.msg1));
		assertEquals("No venues here, yet", text(child(list, 6, 0), R.id.msg1));
		assertEquals("You don't have any notifications, yet", text(child(list, 13, 0), R.id.msg1));
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(7));
		// Clicking a placeholder row starts nothing.
		clickChild(list, 6, 0);
		next(home, null);
	}

	@Test
	public void signInAnswersAnEmptyFieldAndARefusal() {
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		View page = screen.getWindow().getDecorView();
		((EditText) page.findViewById(R.id.login_user)).setText("ana");
		// With the password empty, the message appears at once. A wrong password is refused only
		// after the asynchronous check, and the profile stays the automatic guest with no screen
		// started.
		page.findViewById(R.id.login_button).performClick();
		assertEquals("Enter your user name and password", text(page, R.id.login_message));
		((EditText) page.findViewById(R.id.login_password)).setText("wrong");
		page.findViewById(R.id.login_button).performClick();
		waitFor(() -> text(page, R.id.login_message).equals("Wrong user name or password"));
		assertTrue(App.getInstance().getProfile().isAuto());
		next(screen, null);
	}

	@Test
	public void scrollingToTheEndLoadsOlderNotifications() {
		ExpandableListView list = openMenu(home("ana"));
		// Reaching the last row loads older notifications, 4 more than the 10 from start, the
		// oldest being the welcome message.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> MyApplication.notificationHistory.size() == 14);
		assertEquals("Welcome to your inbox", MyApplication.notificationHistory.get(13).getNotification_Message());
	}

	@Test
	public void refreshIconReloadsTheNotifications() {
		ExpandableListView list = openMenu(home("ana"));
		// The request is accepted on the server outside the list, so only the refresh can show it:
		// the reloaded first row has its accept button disabled.
		App.getInstance().acceptChannelAccessRequest(1, 1);
		group(list, 13).findViewById(R.id.refresh_icon).performClick();
		// The shown row changes only once the UI thread has taken the reloaded history.
		waitFor(() -> !child(list, 13, 0).findViewById(R.id.accept_noti).isEnabled());
	}

	@Test
	public void accessRequestsAreDecidedFromTheirRowsAndTellTheRequester() {
		NewHomeActivity home = home("ana");
		ExpandableListView list = openMenu(home);
		// Accepting child 0 disables its reject button, and rejecting child 1 disables its accept
		// button. Each decision sends the requesting user, 2 or 3, a notification of the matching
		// type.
		child(list, 13, 0).findViewById(R.id.accept_noti).performClick();
		waitFor(() -> !child(list, 13, 0).findViewById(R.id.reject_noti).isEnabled());
		child(list, 13, 1).findViewById(R.id.reject_noti).performClick();
		waitFor(() -> !child(list, 13, 1).findViewById(R.id.accept_noti).isEnabled());
		assertEquals("myinbox_ch_accept", App.getInstance().getNotificationHistory(2, 0).get(0).getNotifyType());
		assertEquals("myinbox_ch_reject", App.getInstance().getNotificationHistory(3, 0).get(0).getNotifyType());
	}

	@Test
	public void postsBadgeNeedsTheUsersSetting() {
		ExpandableListView list = openMenu(home("cleo"));
		// For cleo, the posts row 9 shows no badge and the static post count stays 0.
		assertEquals(View.GONE, group(list, 9).findViewById(R.id.notif_num).getVisibility());
		assertEquals(0, DrawerBaseActivity.TOTAL_NEW_POST_MESSAGE_COUNT);
	}

	/**
	 * Both verification screens share the verify_password and verify_button ids.
	 */
	private static void enterPassword(Activity check, String password) {
		((EditText) check.findViewById(R.id.verify_password)).setText(password);
		check.findViewById(R.id.verify_button).performClick();
	}
}
