/*
 * Runs the sliding-menu base that the app's screens extend: it builds a left drawer with an
 * expandable menu of venues, channels, notifications and account actions, plus a search panel for
 * venues and channels. The menu rows live in the shared static list items, at indices that match
 * the category constants, and are filled from the static caches in MyApplication. Background
 * threads and AsyncTasks refresh those caches and hand their results back to the UI thread before
 * the adapter is told to redraw. Clicks on rows either start another screen directly or first
 * check venue and channel passwords. A location lookup after returning from outside the app
 * records the nearest venue id in preferences.
 */
package com.bravemex.vala.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravemex.vala.CommentsActivity;
import com.bravemex.vala.InviteFriend;
import com.bravemex.vala.LoginActivity;
import com.bravemex.vala.MyApplication;
import com.bravemex.vala.NewHomeActivity;
import com.bravemex.vala.PrivateConversationActivity;
import com.bravemex.vala.ProfileActivity;
import com.bravemex.vala.ProtectedChannelVerification;
import com.bravemex.vala.ProtectedVenueVerification;
import com.bravemex.vala.PublicConversationActivity;
import com.bravemex.vala.R;
import com.bravemex.vala.ReadConversationsActivity;
import com.bravemex.vala.SplashScreen;
import com.bravemex.vala.WebViewActivity;
import com.bravemex.vala.object.Channel;
import com.bravemex.vala.object.Conversation;
import com.bravemex.vala.object.DrawerCategory;
import com.bravemex.vala.object.DrawerItem;
import com.bravemex.vala.object.Notifications;
import com.bravemex.vala.object.Venue;
import com.bravemex.vala.slidingmenu.MenuAdapter;
import com.bravemex.vala.slidingmenu.MenuExpandableListView;
import com.bravemex.vala.slidingmenu.MenuListView;
import com.bravemex.vala.twitter.TwitterApp;
import com.bravemex.vala.util.App;
import com.bravemex.vala.util.AppPrefrences;
import com.bravemex.vala.util.ImageLoader;
import com.bravemex.vala.util.Logger;
import com.bravemex.widget.MenuDrawerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Subclasses must call setLayout and then createSlideMenue before showMenu is used, because mList
 * and mAdapter only exist after createSlideMenue. Subclasses also supply closeActivity, which the
 * venue-switch dialog calls.
 */
public abstract class DrawerBaseActivity extends Activity {
	private static final String STATE_MENUDRAWER = "com.bravemex.menuDrawer";
	/***** category constants *******/
	public final static int HOME = 0;
	/**
	 * These values double as indices into items and as group positions in the expandable list.
	 * addSliderMenuOptions adds 14 rows in the same order, so HOME is row 0 and NOTIFICATION is
	 * row 13. NEARBY and POPULAR lie past that range.
	 */
	public final static int INVITE_FRIEND = 1;
	public final static int CHANNELS = 2;
	public final static int MY_OWN = 3;
	public final static int SUBSCRIBED = 4;
	public final static int VENUES = 5;
	public final static int FAVORITE = 6;
	public final static int RECENTLY_VISITED = 7;
	public final static int OTHER = 8;
	public final static int INBOX = 10;
	public final static int PROFILE = 11;
	public final static int SIGNIN = 12;
	public final static int NOTIFICATION = 13;
	public final static int NEARBY = 17;
	public final static int POPULAR = 18;

	/***** category constants *******/

	/* Request code for login */
	public static final int LOGIN_CODE = 1;

	/**
	 * This list is static, so every drawer activity shares it. addSliderMenuOptions replaces it
	 * each time a menu is built, and the adapter, the background tasks and the click handlers all
	 * index into it by the category constants.
	 */
	public static List<Object> items = new ArrayList<Object>();
	private MenuDrawerManager mLeftMenuDrawer;
	public MenuAdapter mAdapter;
	private MenuExpandableListView mList;
	private ProgressDialog progressDialog;
	
	/* Channel password request code */
	public static final int CHANNEL_PASSWORD_REQUEST_CODE = 3;

	/* Venue password request code */
	public static final int PASSWORD_REQUEST_CODE = 4;
	
	/**
	 * Shares the group index 9 with the My Posts row that addSliderMenuOptions adds after the
	 * Other category.
	 */
	public static final int MY_POST = 9;
	
	/* Search Venue/Channel */
	public static final String SEARCH_RESULT_NOT_FOUND = "Sorry, we couldn't find any results for this search";
	/**
	 * Starts as the text of both search result fields, and searchVenue and searchChannels reset
	 * the fields to it on each keystroke. The search tasks replace it with SEARCH_RESULT_NOT_FOUND
	 * when they get no hits, and the tab click handlers compare against that value to decide
	 * whether to show the message.
	 */
	public static final String SEARCH_LOADING = "Loading...";
	
	/**
	 * The location fields below are shared by MyLocation, getLastLocation and the two listeners.
	 * onDestroy uses locationManager to remove both listeners if a lookup was ever started.
	 */
	private LocationManager locationManager = null;
	private MyLocation myLocation = null;
	private boolean gps_enabled = false;
	private boolean network_enabled = false;
	private AlertDialog alertDialog = null;

	/**
	 * These static counts are written by the two conversation-count tasks. Their sum goes into
	 * MyApplication.Total_Bages, and signing in or out through the menu resets both to zero.
	 */
	public static int TOTAL_NEW_INBOX_MESSAGE_COUNT = 0;
	public static int TOTAL_NEW_POST_MESSAGE_COUNT = 0;
	/**
	 * Set by exitAppAnimate when the user leaves for another app. onRestart reads it once to
	 * decide whether to run a fresh location lookup, then clears it.
	 */
	private boolean isHomePressed = false;
	protected Venue selectedVenue = null;
	protected Channel selectedChannel = null;
	protected Timer timer = null;
	protected UpdateTimerTask objUpdateTimerTask = null;
	/**
	 * Written on a background thread by ToatalBagesCount_Task and returned by getCountUpdates.
	 * onDestroy sets it to null, so it can read null until the next count task finishes.
	 */
	public static String COUNT_BAGES = "0";
	/**
	 * Names the screen that opened the menu, for example "home" or "inbox". handleMenuClick uses
	 * it to skip restarting that same screen, and only starts an activity once it has been reset
	 * to the empty string.
	 */
	public String isfrom = "";

	private Vector<Venue> venueVector;
	private Vector<Channel> channelVector;
	private InputMethodManager imm = null;
	
	private View slidingMenuView = null;
	private EditText exploreBoxVenue = null; 
	private EditText exploreBoxChannel = null; 
	private TextView srchCancel = null;
	private TextView exploreTxt = null;
	public String venueSearchResult = SEARCH_LOADING;
	public String channelSearchResult = SEARCH_LOADING;
	private TextView loadingTx = null;
	private MenuListView exploredList = null;
	private ExploreVenueAdapter mExploreVenueAdapter = null;
	private ExploreChannelAdapter mExploreChannelAdapter = null;
	private String searchVenueName = "";
	private String searchChannelName = "";
	/**
	 * Runs the delayed search runnables on the main thread. Each keystroke removes the pending
	 * runnable before posting a new one, so a search only starts after a pause in typing.
	 */
	private Handler mMessageHandler = new Handler();
	private TwitterApp mTwitter;
	private static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String TWITTER_SECRET_KEY = "YOUR_TWITTER_SECRET_KEY";
	/**
	 * The vector is emptied before the task starts so the adapter shows no stale rows. The task
	 * then replaces venueVector with the server result rather than refilling it.
	 */
	private Runnable mSearchVenueRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(venueVector != null && venueVector.size() > 0) {
				venueVector.removeAllElements();
			}
			new SearchVenueTask().execute(searchVenueName);
		}
	};
	
	/**
	 * Mirrors the venue runnable for channel search, using the latest searchChannelName captured
	 * by searchChannels.
	 */
	private Runnable mSearchChannelRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(channelVector != null && channelVector.size() > 0) {
				channelVector.removeAllElements();
			}
			Logger.printLog(5, "search keyword " + searchChannelName);
			new SearchChannelTask().execute(searchChannelName);
		}
	};
	private LinearLayout venueChannelLayout = null;
	private LinearLayout venueExplore = null;
	private LinearLayout channelExplore = null;
	private TextWatcher channelTxtWatcher = null;
	/**
	 * Called when the user picks Switch in the venue-change dialog, before the app restarts on the
	 * new venue.
	 */
	public abstract void closeActivity ();
	/**
	 * Set when the My Own or Subscribed group is expanded. The next expansion of any group clears
	 * it and marks all followed channels as read on the server.
	 */
	private boolean isSubsOrMyOwnOpen = false;
	
	/**
	 * Only a message with what == 1 is handled. The menu is toggled, and then addSliderContent
	 * builds a new adapter from the current caches.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if (msg.what == 1)
			{
				mLeftMenuDrawer.toggleMenu();
				addSliderContent();
			}
		}
	};
	
	/**
	 * Wraps the handler above so it can be passed to MenuAdapter in addSliderContent. It is
	 * created in onCreate, before any adapter exists.
	 */
	private Messenger messenger = null; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The drawer manager must exist before setLayout, the state save and restore callbacks, or
		// any menu call, all of which use it directly.
		mLeftMenuDrawer = new MenuDrawerManager(this, 0);
		messenger = new Messenger(handler);
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		// Restores the drawer's open or closed state from the parcel that onSaveInstanceState
		// stored under STATE_MENUDRAWER.
		mLeftMenuDrawer.onRestoreDrawerState(inState.getParcelable(STATE_MENUDRAWER));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the drawer state under STATE_MENUDRAWER so onRestoreInstanceState can reopen the
		// drawer as it was.
		outState.putParcelable(STATE_MENUDRAWER, mLeftMenuDrawer.onSaveDrawerState());
	}

	/**
	 * Places the subclass layout inside the drawer's content area instead of calling
	 * setContentView directly. Failures are printed and swallowed, so a bad layout id leaves the
	 * screen without content rather than crashing.
	 */
	protected void setLayout(int layoutResID) {
		try {
			mLeftMenuDrawer.setContentView(layoutResID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the calling screen in isfrom, then opens or closes the drawer and relabels the
	 * sign-in row from the profile's auto flag. It also starts the menu refresh and the count
	 * tasks. Any exception, such as mList still being null, is printed and ignored.
	 */
	public void showMenu(View view,String from) {
		try {
		isfrom = from;
		mLeftMenuDrawer.toggleMenu();
		// Notifications stay expanded each time the menu opens, whatever was collapsed before.
		mList.expandGroup(NOTIFICATION);
		if (items != null) {
			// Row SIGNIN holds a DrawerItem, so the cast holds as long as items was built by
			// addSliderMenuOptions.
			DrawerItem objSignIn = (DrawerItem) items.get(SIGNIN);
			if (objSignIn != null) {
				if (App.getInstance().getProfile().isAuto()) {
					objSignIn.setmTitle(getApplicationContext().getString(
							R.string.registersignin));
				} else {
					objSignIn.setmTitle(getApplicationContext().getString(
							R.string.signout));
				}
				items.set(SIGNIN, objSignIn);
				mAdapter.notifyDataSetChanged();
			}
		}
		// Refreshes the venue rows in the background. Its onPostExecute rebuilds the adapter
		// through addSliderContent.
		new UpdateMenuTask().execute();
			new GetPrivateConversationCountTask().execute();
			// Public-post counts are fetched only when the user has message notifications turned
			// on and a profile is loaded.
			if (MyApplication.objUserInfo != null
					&& MyApplication.objUserInfo.isMessageNotfApp()) {
				if (App.getInstance().getProfile() != null) {
					new GetPublicConversationCountTask().execute();
				}

			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	
	}

	/**
	 * Does the same work as the two-argument form but leaves isfrom unchanged and uses the
	 * R.string.signin label for auto profiles.
	 */
	public void showMenu(View view) {
		try {

			mLeftMenuDrawer.toggleMenu();
			mList.expandGroup(NOTIFICATION);
			if (items != null) {
				DrawerItem objSignIn = (DrawerItem) items.get(SIGNIN);
				if (objSignIn != null) {
					if (App.getInstance().getProfile().isAuto()) {
						objSignIn.setmTitle(getApplicationContext().getString(
								R.string.signin));
					} else {
						objSignIn.setmTitle(getApplicationContext().getString(
								R.string.signout));
					}
					items.set(SIGNIN, objSignIn);
					mAdapter.notifyDataSetChanged();
				}
			}
			new UpdateMenuTask().execute();
			new GetPrivateConversationCountTask().execute();
			if (MyApplication.objUserInfo != null
					&& MyApplication.objUserInfo.isMessageNotfApp()) {
				if (App.getInstance().getProfile() != null) {
					new GetPublicConversationCountTask().execute();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void closeMenu() {
		mLeftMenuDrawer.closeMenu();
	}
	
	/**
	 * Treats the opening state as visible as well as the fully open one, so a drawer that is still
	 * sliding in counts as shown.
	 */
	protected boolean isDrawerVisible() {
		  final int drawerState = mLeftMenuDrawer.getDrawerState();
		    // 4 = opening
		    return drawerState == MenuDrawerManager.STATE_OPEN || drawerState == 4;
	}
	
	/**
	 * Builds the whole drawer, in an order that matters: items first, then the inflated view, then
	 * mList, then its content, then the search views. addSliderContent needs both items and mList,
	 * and setMenuView must come last so the drawer gets the finished view.
	 */
	protected void createSlideMenue() {
		try 
		{
			addSliderMenuOptions();
			if(items != null) 
			{
				// The invite row's title and icon are set again here, with the icon decoded as a
				// Bitmap for setmIconDrw.
				DrawerItem objInviteFriend = (DrawerItem)items.get(INVITE_FRIEND);
				if(objInviteFriend != null)
				{
					objInviteFriend.setmTitle(getApplicationContext().getString(R.string.invitefriends));
					Bitmap bm = BitmapFactory.decodeResource(getResources(),R.drawable.invite_friend);
					objInviteFriend.setmIconDrw(bm);
					items.set(INVITE_FRIEND, objInviteFriend);
				}
			}
			// The menu view is inflated with no parent, and the drawer adopts it through
			// setMenuView at the end of this method.
			slidingMenuView = getLayoutInflater().inflate(R.layout.lt_drawer_search, null);
			initSliderExpandableList();
			addSliderContent();
			initExploreViews();
			mLeftMenuDrawer.setMenuView(slidingMenuView);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void addSliderMenuOptions() {
		// Each call replaces the shared list, so every row added here lines up with the category
		// constants. For example, the fourth add is index 3, MY_OWN, and the last is index 13,
		// NOTIFICATION.
		items = new ArrayList<Object>();
		/* Category home */
		items.add(new DrawerItem(getApplicationContext().getString(
				R.string.home), R.drawable.home));
		items.add(new DrawerItem(getApplicationContext().getString(
				R.string.invitefriends), R.drawable.invite_friend));

		/* Category Channels */
		items.add(new DrawerCategory(getApplicationContext().getString(
				R.string.channels)));
		items.add(new DrawerItem(getApplicationContext()
				.getString(R.string.myown), R.drawable.my_channel));
		items.add(new DrawerItem(getApplicationContext().getString(
				R.string.subscribed), R.drawable.subscribed));

		/* Category Venues */
		items.add(new DrawerCategory(getApplicationContext().getString(
				R.string.venues)));
		items.add(new DrawerItem(getApplicationContext().getString(
				R.string.favorite), R.drawable.favorite_drawer));
		items.add(new DrawerItem(getApplicationContext().getString(
				R.string.resentvis), R.drawable.recent));

		/* Category Other */
		items.add(new DrawerCategory(getApplicationContext().getString(
				R.string.other)));
		items.add(new DrawerItem(getApplicationContext().getString(
				R.string.myposts), R.drawable.my_post));
		items.add(new DrawerItem(getApplicationContext().getString(
				R.string.inbox), R.drawable.my_inbox));
		// The profile row shows the user name when it is longer than one character, otherwise the
		// nickname. With no profile at all it falls back to the generic Profile label.
		if (App.getInstance().getProfile() != null) {
			if (App.getInstance().getProfile().getUserName().length() > 1) {
				items.add(new DrawerItem(App.getInstance().getProfile()
						.getUserName(), R.drawable.my_profile));
			} else {
				items.add(new DrawerItem(App.getInstance().getProfile()
						.getNickname(), R.drawable.my_profile));
			}

		} else {
			items.add(new DrawerItem(getApplicationContext().getString(
					R.string.profile), R.drawable.my_profile));
		}
		// This row is created with the register or sign-in label. showMenu later relabels it from
		// the profile's auto flag.
		items.add(new DrawerItem(getApplicationContext().getString(
				R.string.registersignin), R.drawable.signin));

		/* Category Notification */
		items.add(new DrawerItem(getApplicationContext().getString(
				R.string.notifications), 0));
	}
	
	/**
	 * Turns off the default indicators and wires the group, child and scroll listeners that drive
	 * navigation, exclusive expansion and notification paging.
	 */
	private void initSliderExpandableList() {
		mList = (MenuExpandableListView) slidingMenuView.findViewById(R.id.slider_menu_list);
		mList.setGroupIndicator(null);
		mList.setChildIndicator(null);
		mList.setCacheColorHint(Color.TRANSPARENT);
		mList.setSelector(R.drawable.leftnav_bar_big_pressed);
		mList.setSmoothScrollbarEnabled(true);
		mList.setFastScrollEnabled(true);
		mList.setOnGroupExpandListener(mItemGroupExpandListener);
		mList.setOnGroupCollapseListener(mItemGroupCollapseListener);
		mList.setOnGroupClickListener(mItemGroupClickListener);
		mList.setOnChildClickListener(mItemChildClickListener);
		mList.setOnScrollChangedListener(mMenuScrollListener);
		// Pages older notifications as the user scrolls near the end of the list. The loading flag
		// stays true until the total row count grows past previousTotal, so one page is requested
		// per growth in the list.
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			// previousTotal, loading and visibleThreshold belong to this single listener, so the
			// paging state lasts as long as mList does.
			private int previousTotal = 0; // The total number of items in the
											// dataset after the last load
			private boolean loading = true; // True if we are still waiting for
											// the last set of data to load.
			private int visibleThreshold = 1; // The minimum amount of items to
												// have below your current
												// scroll position before
												// loading more.

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				try {
					// The first callback that reports more rows than previousTotal ends the wait
					// for data, and that new count becomes the baseline.
					if (loading) {
						if (totalItemCount > previousTotal) {
							loading = false;
							previousTotal = totalItemCount;
						}
					}
					// Worked example: with 20 rows, 8 visible and the first visible at 11, 20 - 8
					// = 12 <= 11 + 1, so the next page is requested.
					if (!loading
							&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
						// Load older notifications after the last one shown
						if(MyApplication.notificationHistory != null && MyApplication.notificationHistory.size() > 0) {
							// The timestamp of the last cached notification is the paging cursor.
							// getNotificationHistory appends when the timestamp is non-zero.
							getNotificationHistory(MyApplication.notificationHistory.get(MyApplication.notificationHistory.size() - 1).getTimestamp());
						}
						// loading is set even when no request was sent, so another page waits
						// until the row count grows.
						loading = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		
	}
	
	/**
	 * Looks up the search widgets, creates the two result adapters over fresh vectors, and wires
	 * the tab, cancel, typing and result-click handlers.
	 */
	private void initExploreViews() {
		exploreBoxVenue = (EditText) slidingMenuView.findViewById(R.id.slider_venue_search);
		exploreBoxChannel = (EditText) slidingMenuView.findViewById(R.id.slider_channel_search);
		srchCancel = (TextView) slidingMenuView.findViewById(R.id.slider_search_cancel);
		exploredList = (MenuListView) slidingMenuView.findViewById(R.id.slider_explore_list);
		exploreTxt = (TextView) slidingMenuView.findViewById(R.id.explore_txt);
		loadingTx = (TextView) slidingMenuView.findViewById(R.id.loading_tx);
		venueChannelLayout  = (LinearLayout) slidingMenuView.findViewById(R.id.venue_channel_exp);
		venueExplore = (LinearLayout) slidingMenuView.findViewById(R.id.venue_explore);
		channelExplore = (LinearLayout) slidingMenuView.findViewById(R.id.channel_explore);
		venueVector = new Vector<Venue>();
		channelVector = new Vector<Channel>();
		mExploreVenueAdapter = new ExploreVenueAdapter(this, venueVector);
		mExploreChannelAdapter = new ExploreChannelAdapter(this, channelVector);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The search terms start empty, and the tab handlers compare them with equals, so they
		// must not be null.
		searchChannelName = new String();
		searchVenueName = new String();
		
		// Tapping the explore label swaps the menu list for the search panel. It opens on the
		// venue tab, focuses the venue box and asks for the soft keyboard.
		exploreTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exploreTxt.setVisibility(View.GONE);
				mList.setVisibility(View.GONE);
				exploreBoxVenue.setVisibility(View.VISIBLE);
				srchCancel.setVisibility(View.VISIBLE);
				exploredList.setVisibility(View.VISIBLE);
				venueChannelLayout.setVisibility(View.VISIBLE);
				exploredList.setAdapter(mExploreVenueAdapter);
				exploreBoxVenue.requestFocus();
				// Toggles the keyboard for the venue box's window. It is shown implicitly and
				// hidden only if it had been shown implicitly.
				imm.toggleSoftInputFromWindow(exploreBoxVenue.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
		
		// Cancel restores the menu list, clears both boxes and hides the search panel. Clearing
		// the venue box runs its watcher, which empties the venue results.
		srchCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exploreTxt.setVisibility(View.VISIBLE);
				mList.setVisibility(View.VISIBLE);
				exploreBoxVenue.setText("");
				exploreBoxVenue.setVisibility(View.GONE);
				exploreBoxChannel.setText("");
				exploreBoxChannel.setVisibility(View.GONE);
				srchCancel.setVisibility(View.GONE);
				exploredList.setVisibility(View.GONE);
				venueChannelLayout.setVisibility(View.GONE);
				// This toggle hides the keyboard that the explore label's click opened.
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				loadingTx.setVisibility(View.GONE);
				loadingTx.setText(SEARCH_LOADING);
			}
		});
		
		// Every edit of the venue box goes through searchVenue, which debounces the server call.
		exploreBoxVenue.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				searchVenue();
			}
		});
		
		// Stored in a field rather than attached here. channelExplore attaches it, so channel
		// searches start only after the channel tab has been opened.
		channelTxtWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				searchChannels();
			}
		};
		
		// Each result row carries its Venue or Channel as the view tag, set in the adapters'
		// getView. A venue goes through the password check, and a channel is loaded by id first.
		exploredList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapter, final View view, int position, long rowId) {
				// Rows built from an empty list have no tag, so neither branch runs for them.
				Object mObject = view.getTag();
				if(mObject instanceof Venue) {
					selectedVenue = (Venue)mObject;
					handleChildClick(selectedVenue);
				} else if(mObject instanceof Channel) {
					selectedChannel = (Channel)mObject;
					// OpenChannelScreen fetches the full channel in the background before choosing
					// between the web view and the conversation screen.
					new OpenChannelScreen().execute(selectedChannel.getChannelId());
				}
			}
		});
		
		// Switches to the venue tab. The no-results message is shown again only when a non-empty
		// term last returned nothing, and is hidden otherwise.
		venueExplore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This checks for a search term with an empty result list. A term whose search is
				// still loading keeps whatever loadingTx already shows.
				if(searchVenueName != null && searchVenueName.length() != 0
						&& (venueVector == null || venueVector.size() <= 0)) {
					if(venueSearchResult.equals(SEARCH_RESULT_NOT_FOUND) && (searchVenueName != null && searchVenueName.length() > 0)) {
						loadingTx.setText(venueSearchResult);
						loadingTx.setVisibility(View.VISIBLE);
					}
				} else {
					loadingTx.setVisibility(View.GONE);
				}
				exploreBoxVenue.setVisibility(View.VISIBLE);
				exploreBoxChannel.setVisibility(View.GONE);
				venueChannelLayout.setBackgroundResource(R.drawable.explore_tab_venues);
				exploredList.setAdapter(mExploreVenueAdapter);
				// Carries the channel term across to the venue box. setText triggers the venue
				// watcher, so the same term is searched for venues, and the cursor moves to its
				// end.
				if(!searchVenueName.equals(searchChannelName)) {
					exploreBoxVenue.setText(searchChannelName);
					exploreBoxVenue.setSelection(searchChannelName.length());
				}
			}
		});
		
		// Same as the venue tab, but for channels, including copying the venue term into the
		// channel box.
		channelExplore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(searchChannelName != null && searchChannelName.length() != 0
						&& (channelVector == null || channelVector.size() <= 0)) {
					if(channelSearchResult.equals(SEARCH_RESULT_NOT_FOUND) && (searchChannelName != null && searchChannelName.length() > 0)) {
						loadingTx.setText(channelSearchResult);
						loadingTx.setVisibility(View.VISIBLE);
					}
				} else {
					loadingTx.setVisibility(View.GONE);
				}
				exploreBoxChannel.setVisibility(View.VISIBLE);
				// The channel watcher is attached here on each tab click.
				exploreBoxChannel.addTextChangedListener(channelTxtWatcher);
				exploreBoxVenue.setVisibility(View.GONE);
				venueChannelLayout.setBackgroundResource(R.drawable.explore_tab_channel);
				exploredList.setAdapter(mExploreChannelAdapter);
				// The copied venue term reaches searchChannels only if channelTxtWatcher is
				// attached, which the line above ensures.
				if(!searchChannelName.equals(searchVenueName)) {
					exploreBoxChannel.setText(searchVenueName);
					exploreBoxChannel.setSelection(searchVenueName.length());
				}
			}
		});
	}

	/**
	 * Debounces venue search: each edit cancels the pending search and, for non-empty text, clears
	 * the results and schedules a new one 1000 ms later. Typing "caf" quickly therefore sends only
	 * one request, for "caf", a second after the last key.
	 */
	private void searchVenue() {
		searchVenueName = exploreBoxVenue.getText().toString();
		// Removing the pending runnable first keeps at most one venue search queued at any time.
		mMessageHandler.removeCallbacks(mSearchVenueRunnable);
		venueSearchResult = SEARCH_LOADING;
		loadingTx.setText(venueSearchResult);
		// An empty box schedules no search. It only clears old rows and hides the loading text.
		if(searchVenueName.length() > 0) {
			venueVector.removeAllElements();
			mExploreVenueAdapter.setNewList(venueVector);
			mExploreVenueAdapter.notifyDataSetChanged();
			loadingTx.setVisibility(View.VISIBLE);
			// The runnable reads searchVenueName when it runs, so it searches whatever the box
			// held at the last edit.
			mMessageHandler.postDelayed(mSearchVenueRunnable, 1000);
		} else {
			// The vector may already be empty, so the adapter is only told to redraw when rows are
			// actually removed.
			if(venueVector != null && venueVector.size() > 0) {
				venueVector.removeAllElements();
				mExploreVenueAdapter.setNewList(venueVector);
				mExploreVenueAdapter.notifyDataSetChanged();
			}
			if(loadingTx.getVisibility() == View.VISIBLE) {
				loadingTx.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Channel counterpart of searchVenue, with the same 1000 ms debounce and the same handling of
	 * empty text.
	 */
	private void searchChannels() {
		searchChannelName = exploreBoxChannel.getText().toString();
		Logger.printLog(5, "Search channel key " + searchChannelName);
		mMessageHandler.removeCallbacks(mSearchChannelRunnable);
		channelSearchResult = SEARCH_LOADING;
		loadingTx.setText(channelSearchResult);
		if(searchChannelName.length() > 0) {
			channelVector.removeAllElements();
			mExploreChannelAdapter.setNewList(channelVector);
			mExploreChannelAdapter.notifyDataSetChanged();
			loadingTx.setVisibility(View.VISIBLE);
			mMessageHandler.postDelayed(mSearchChannelRunnable, 1000);
		} else  {
			if(channelVector != null && channelVector.size() > 0) {
				channelVector.removeAllElements();
				mExploreChannelAdapter.setNewList(channelVector);
				mExploreChannelAdapter.notifyDataSetChanged();
			}
			if(loadingTx.getVisibility() == View.VISIBLE) {
				loadingTx.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns the badge count string that ToatalBagesCount_Task last stored. It is "0" before any
	 * count has been fetched.
	 */
	public String getCountUpdates() {
		return COUNT_BAGES;
	}

	/**
	 * Attaches the cached lists to the favorite, recent, my-own, subscribed and notification rows,
	 * then builds a new adapter on mList. Empty favorite, channel and notification caches are
	 * replaced with a one-entry list holding a "None" item, so each group always has a child to
	 * show.
	 */
	private void addSliderContent() {
		/* Set the favorite venues */
		if (MyApplication.favoriteVenues != null
				&& MyApplication.favoriteVenues.size() > 0) {
			((DrawerItem) items.get(FAVORITE)).setChildItem(new ArrayList<Venue>(
					MyApplication.favoriteVenues));
		} else {
			// The placeholder is stored back into MyApplication.favoriteVenues, so other code sees
			// a one-entry list rather than an empty one.
			Venue venue = new Venue();
			venue.setName("None");
			MyApplication.favoriteVenues = new Vector<Venue>();
			MyApplication.favoriteVenues.add(venue);
			((DrawerItem) items.get(FAVORITE)).setChildItem(new ArrayList<Venue>(
					MyApplication.favoriteVenues));
		}

		/* Set the recently used venues */
		if (MyApplication.recentVenues != null
				&& MyApplication.recentVenues.size() > 0) {
			((DrawerItem) items.get(RECENTLY_VISITED)).setChildItem(new ArrayList<Venue>(
					MyApplication.recentVenues));
		}

		/* Set the nearby venues  */
		if(MyApplication.nearbyVenue == null || MyApplication.nearbyVenue.size() <= 0) 
		{
			// Nearby and popular get an unnamed placeholder venue in their caches, but no drawer
			// row is given these lists here.
			Venue venue = new Venue();
			venue.setName("");
			MyApplication.nearbyVenue = new Vector<Venue>();
			MyApplication.nearbyVenue.add(venue);
		}
		
		/* Set the hot venues */
		if(MyApplication.popularVenue == null || MyApplication.popularVenue.size() <= 0) 
		{
			Venue venue = new Venue();
			venue.setName("");
			MyApplication.popularVenue = new Vector<Venue>();
			MyApplication.popularVenue.add(venue);
		}

		/* Set the myown channels */
		if (MyApplication.myOwnChannels != null
				&& MyApplication.myOwnChannels.size() > 0) {
			((DrawerItem) items.get(MY_OWN))
					.setChildItem(new ArrayList<Channel>(
							MyApplication.myOwnChannels));
		} else {
			// As with favorites, the "None" channel goes into the shared cache as well as the row.
			Channel channel = new Channel();
			channel.setName("None");
			MyApplication.myOwnChannels = new Vector<Channel>();
			MyApplication.myOwnChannels.add(channel);
			((DrawerItem) items.get(MY_OWN))
					.setChildItem(new ArrayList<Channel>(
							MyApplication.myOwnChannels));
		}

		/* Set the subscribed channels */
		if (MyApplication.subscribedChannels != null
				&& MyApplication.subscribedChannels.size() > 0) {
			((DrawerItem) items.get(SUBSCRIBED))
					.setChildItem(new ArrayList<Channel>(
							MyApplication.subscribedChannels));
		} else {
			Channel channel = new Channel();
			channel.setName("None");
			MyApplication.subscribedChannels = new Vector<Channel>();
			MyApplication.subscribedChannels.add(channel);
			((DrawerItem) items.get(SUBSCRIBED))
					.setChildItem(new ArrayList<Channel>(
							MyApplication.subscribedChannels));
		}

		/* Set the notifications */
		if (MyApplication.notificationHistory != null
				&& MyApplication.notificationHistory.size() > 0) {
			((DrawerItem) items.get(NOTIFICATION))
					.setChildItem(new ArrayList<Notifications>(
							MyApplication.notificationHistory));
		} else {
			// An empty history becomes a single "None" notification. That entry's timestamp is
			// what the scroll pager would use as its cursor.
			Notifications notifications = new Notifications();
			notifications.setNotification_Message("None");
			MyApplication.notificationHistory = new Vector<Notifications>();
			MyApplication.notificationHistory.add(notifications);
			((DrawerItem) items.get(NOTIFICATION))
					.setChildItem(new ArrayList<Notifications>(
							MyApplication.notificationHistory));
		}

		// The adapter receives messenger so it can post to the handler above. A new adapter
		// collapses every group, so the notifications are expanded again.
		mAdapter = new MenuAdapter(items,this,messenger);
		mList.setAdapter(mAdapter);
		mList.expandGroup(NOTIFICATION);
	}
	
	/**
	 * Fetches notifications for the current profile on a new thread. Timestamp 0 replaces the
	 * cached history, and any other value appends the older page. An empty or null result changes
	 * nothing. The row update and redraw are posted to the UI thread.
	 */
	private void getNotificationHistory(final long timestamp) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Vector<Notifications> temp = null;
				if (App.getInstance().getProfile() != null) {
					temp = App.getInstance().getNotificationHistory(App.getInstance().getProfile().getUserId(), timestamp);
				}
				
				// A non-zero timestamp means paging: the results are appended to the existing
				// history, in the order the server returned them.
				if(timestamp != 0) {
					if(temp != null && temp.size() > 0) {
						for(int indx = 0; indx < temp.size(); indx++) {
							MyApplication.notificationHistory.add(temp.get(indx));
						}
						
						// The row gets a copy of the history, so later appends do not change the
						// adapter's data until the next update.
						runOnUiThread(new Runnable() { 
							@Override
							public void run() {
								if(MyApplication.notificationHistory != null && MyApplication.notificationHistory.size() > 0) {
									((DrawerItem) items.get(NOTIFICATION)).setChildItem(new ArrayList<Notifications>(MyApplication.notificationHistory));
								}
								mAdapter.notifyDataSetChanged();
							}
						});
					}
				} else {
					if(temp != null && temp.size() > 0) {
						// Timestamp 0, as used on logout, swaps in a fresh history built from the
						// result.
						MyApplication.notificationHistory = new Vector<Notifications>(temp);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(MyApplication.notificationHistory != null && MyApplication.notificationHistory.size() > 0) {
									((DrawerItem) items.get(NOTIFICATION)).setChildItem(new ArrayList<Notifications>(MyApplication.notificationHistory));
								}
								mAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			}
		}).start();
	}


	/**
	 * Closes the drawer, clears the parent venue and the app venue, and records the chosen venue.
	 * A password-protected venue with no stored password opens the verification screen for a
	 * result. Every other venue goes straight to goToHome.
	 */
	private void handleChildClick(Venue selectedVenue) {
		closeMenu();
		// Both references are cleared before the new venue is applied, so nothing from the
		// previous venue carries over.
		if(App.getInstance().superVenueParent != null) {
			App.getInstance().superVenueParent = null;
		}
		
		if(MyApplication.appVenue != null) {
			MyApplication.appVenue = null;
		}
		this.selectedVenue = selectedVenue;
		if (this.selectedVenue.getIsPasswordProtected()) {
			if (App.getInstance().getVenuePassword(
					this.selectedVenue.getVenueId() + "") == null) {
				Intent intent = new Intent(this,
						ProtectedVenueVerification.class);
				intent.putExtra("venueId", this.selectedVenue.getVenueId() + "");
				intent.putExtra("venueName", this.selectedVenue.getName());
				intent.putExtra("creatorName",
						this.selectedVenue.getCreateUserNickname());
				intent.putExtra("creatorId",
						this.selectedVenue.getCreateUserId());
				// The verification result arrives in onActivityResult under PASSWORD_REQUEST_CODE.
				startActivityForResult(intent, PASSWORD_REQUEST_CODE);
			} else {
				goToHome();
			}
		} else {
			goToHome();
		}
	}
	
	/**
	 * Reloads the channel by id and stores it as the saved channel. A channel with a URL that is
	 * not a social stream opens in the web view. Otherwise the channel password and then its
	 * venue's password are checked, and once both pass, ReadConversationsActivity opens with
	 * chList so the user can page through that group's channels. Errors are printed and swallowed.
	 */
	private void handleMyChannelClick(Channel c, final ArrayList<Channel> chList) {
		
		try {
			// The fetch uses the id of the tapped channel, and its result replaces selectedChannel
			// for every check that follows.
			App.getInstance().savedChanel = App.getInstance()
					.getChannelInfo(this.selectedChannel.getChannelId());
			this.selectedChannel = App.getInstance().savedChanel;
			String url = this.selectedChannel.getUrl();
			int cid = this.selectedChannel.getChannelId();
			boolean donate = selectedChannel.ismDonnateChannel();
			boolean social = this.selectedChannel.getSocialStream();
			System.out.println("social "+social);
			// A URL equal to the text "null" or an empty URL counts as no URL, and so does any
			// social-stream channel.
			if (!url.equals("null") && url.length() > 0 && !social) {
				String url_value;
				// The query part of the URL is replaced, not kept. For example, "page?a=1" for
				// user 7 and channel 42 becomes "page?userId=7&channelId=42".
				if(url.contains("?"))
				{
				
					 url_value = url.substring(0, url.indexOf("?")) + "?userId="+ App.getInstance().getProfile().getUserId()
									+ "&channelId="
									+ this.selectedChannel.getChannelId();
				}
				else {
				url_value = url + "?userId="
						+ App.getInstance().getProfile().getUserId()
						+ "&channelId="
						+ this.selectedChannel.getChannelId();
				}
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("keyname", url_value);
				intent.putExtra("donate", donate);
				intent.putExtra("cid", cid);
				startActivity(intent);
			} else {
				
				// The channel's own password is checked before its venue's. A stored channel
				// password skips the channel prompt but still goes on to the venue check.
				if (this.selectedChannel.isPasswordProtected()) {
					if (App.getInstance().getChannelPassword(
							this.selectedChannel.getChannelId() + "") == null) {
						Intent i = new Intent(this,
								ProtectedChannelVerification.class);
						i.putExtra("channelId", this.selectedChannel
								.getChannelId()
								+ "");
						i.putExtra("channelName", this.selectedChannel.getName());
						i.putExtra("channelcreator",
								this.selectedChannel.getCreateNickname());
						i.putExtra("creatoruid", this.selectedChannel
								.getCreatedUserId());
						i.putExtra("customMessage",
								this.selectedChannel.getPrivateMessage());
						// The result comes back under CHANNEL_PASSWORD_REQUEST_CODE, and the venue
						// check is not run here in that case.
						this.startActivityForResult(i, CHANNEL_PASSWORD_REQUEST_CODE);

					} else {
						// A channel can sit in a password-protected venue. That venue's stored
						// password is looked up under the channel's venue id.
						if (this.selectedChannel.isChannelVenuePasswordProtected()) 
						{
							if (App.getInstance().getVenuePassword(
									this.selectedChannel.getChannelVenueId()
											+ "") == null) 
								{
								Intent intent = new Intent(this,
										ProtectedVenueVerification.class);
								intent.putExtra("venueId",
										this.selectedChannel.getChannelVenueId()
												+ "");
								intent.putExtra("venueName",
										this.selectedChannel.getVenueName());
								intent.putExtra("creatorName",
										this.selectedChannel.getCreatorUserVenueName());
								intent.putExtra("creatorId",
										this.selectedChannel.getCreatedUserIdVenue());
								startActivityForResult(intent,
										PASSWORD_REQUEST_CODE);
							} 
							else
							{
								// The saved channel is set again just before navigation, and the
								// intent reads its id and venue name from it.
								App.getInstance().savedChanel = this.selectedChannel;
						
						Intent i = new Intent(this,
								ReadConversationsActivity.class);
						// CLEAR_TOP brings an existing conversation screen forward and closes the
						// screens above it, instead of stacking another copy.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("channelId", App.getInstance().savedChanel
								.getChannelId());
						i.putExtra("venue", App.getInstance().savedChanel
								.getVenueName());
						i.putExtra("home", false);
						i.putExtra("Channels", chList);
						startActivity(i);
							}
						} 
						else 
						{
							App.getInstance().savedChanel = this.selectedChannel;
							
							Intent i = new Intent(this,
									ReadConversationsActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("channelId", App.getInstance().savedChanel
									.getChannelId());
							i.putExtra("venue", App.getInstance().savedChanel
									.getVenueName());
							i.putExtra("home", false);
							i.putExtra("Channels", chList);
							startActivity(i);
						}
						
					}
				} else {
					
					// Same venue-password check as above, for a channel that has no password of
					// its own.
					if (this.selectedChannel.isChannelVenuePasswordProtected()) 
					{
						if (App.getInstance().getVenuePassword(
								this.selectedChannel.getChannelVenueId()
										+ "") == null) 
							{
								Intent intent = new Intent(this,
									ProtectedVenueVerification.class);
							intent.putExtra("venueId",
									this.selectedChannel.getChannelVenueId()
											+ "");
							intent.putExtra("venueName",
									this.selectedChannel.getVenueName());
							intent.putExtra("creatorName",
									this.selectedChannel.getCreatorUserVenueName());
							intent.putExtra("creatorId",
									this.selectedChannel.getCreatedUserIdVenue());
							startActivityForResult(intent,
									PASSWORD_REQUEST_CODE);
						}
						else {
							App.getInstance().savedChanel = this.selectedChannel;
							
							Intent i = new Intent(this,
									ReadConversationsActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("channelId", App.getInstance().savedChanel
									.getChannelId());
							i.putExtra("venue", App.getInstance().savedChanel
									.getVenueName());
							i.putExtra("home", false);
							i.putExtra("Channels", chList);
							startActivity(i);
						}
					}
					else {
						// With no password anywhere, the conversation screen opens directly.
						App.getInstance().savedChanel = this.selectedChannel;
					
					Intent i = new Intent(this,
							ReadConversationsActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("channelId", App.getInstance().savedChanel
							.getChannelId());
					i.putExtra("venue", App.getInstance().savedChanel
							.getVenueName());
					i.putExtra("home", false);
					i.putExtra("Channels", chList);
					startActivity(i);
					}
					
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();

		}
	
	}
	
	/**
	 * Resets the new-message count of the selected owned channel. It does nothing when the count
	 * is already 0. Otherwise a thread marks the channel read on the server and, only if that
	 * succeeds, reloads the owned channels and the total follow counts, then refreshes the My Own
	 * row on the UI thread.
	 */
	private void unmarkMyOwnCHannelCount() {
		if(selectedChannel.getFollowNotificationCount() != 0) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// If marking fails, the cache and the row keep their old counts.
					if(App.getInstance().markFollowChannelAsRead(App.getInstance().getProfile().getUserId(), selectedChannel.getChannelId())) {
						MyApplication.myOwnChannels = App.getInstance().getMyOwnChannels(App.getInstance().getProfile().getUserId());
						App.getInstance().getTotalFollowChannelNewMessageCounts(App.getInstance().getProfile().getUserId());
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (MyApplication.myOwnChannels != null
										&& MyApplication.myOwnChannels.size() > 0) {
									((DrawerItem) items.get(MY_OWN))
											.setChildItem(new ArrayList<Channel>(
													MyApplication.myOwnChannels));
									mAdapter.notifyDataSetChanged();
								}
								
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * Handles taps on child rows. The drawer is closed first, then the row's category tag picks
	 * the action: venues go through the password check, channels through the channel flow, and
	 * notifications by their type.
	 */
	private ExpandableListView.OnChildClickListener mItemChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			mLeftMenuDrawer.closeMenu();

			// The category of the tapped child is stored as a view tag under the R.string.position
			// key. The entity itself is the plain tag.
			Integer position = (Integer) v.getTag(R.string.position);

			// Home children do nothing beyond closing the drawer.
			if (position == HOME) {
				// Home rows have no child action
			} else if (position == VENUES) {
				selectedVenue = (Venue) v.getTag();
				handleChildClick(selectedVenue);
			} else if (position == CHANNELS) {
				selectedChannel = (Channel) v.getTag();
				// The group position tells owned from subscribed channels. Each passes its own
				// cache as the list for the conversation screen, and only owned channels have
				// their count reset.
				if(groupPosition == MY_OWN){
					handleMyChannelClick(selectedChannel,new ArrayList<Channel>(MyApplication.myOwnChannels));
					// This runs after handleMyChannelClick, which has already replaced
					// selectedChannel with the reloaded channel whose count it checks.
					unmarkMyOwnCHannelCount();
				}
				else if(groupPosition == SUBSCRIBED){
					handleMyChannelClick(selectedChannel,new ArrayList<Channel>(MyApplication.subscribedChannels));
				}
			} else if (position == NOTIFICATION) {
				Notifications objNotifications = (Notifications) v.getTag();
				// The notification type string picks the target. "mychannel" loads the
				// conversation before opening comments, and a channel accept or reject opens that
				// channel.
				if (objNotifications.getNotifyType().equals("myposts")) {
					handleMyPostNotifications();
				} else if (objNotifications.getNotifyType().equals("myinbox")) {
					handleMyInboxNotifications();
				} else if (objNotifications.getNotifyType().equals("mychannel")) {
					new GetMessageTask().execute(objNotifications);
				} else if(objNotifications.getNotifyType().equals("myinbox_ch_accept") || objNotifications.getNotifyType().equals("myinbox_ch_reject")) {
					// Notification types outside these strings are ignored.
					new OpenChannelScreen().execute(objNotifications.getChannelId());
				}

			}

			// Returning false leaves the default child-click handling in place.
			return false;
		}
	};

	/**
	 * Only groups that are not categories or expandable lists navigate when tapped. With 14 rows,
	 * that is home, invite, my posts, inbox, profile and sign-in.
	 */
	private ExpandableListView.OnGroupClickListener mItemGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			if ((groupPosition != VENUES) && (groupPosition != OTHER) && (groupPosition != CHANNELS) && (groupPosition != FAVORITE) && (groupPosition != RECENTLY_VISITED) 
					&& (groupPosition != POPULAR) && (groupPosition != NEARBY) && (groupPosition != MY_OWN) && (groupPosition != SUBSCRIBED) && (groupPosition != NOTIFICATION)) {
				System.out.println("group click");
				handleMenuClick(groupPosition);
			}
			// false lets the list expand or collapse the group as usual.
			return false;
		}
	};
	
	/**
	 * Keeps at most one of the venue and channel groups open: expanding one collapses the others.
	 * It also finishes the mark-all-read step left pending by an earlier My Own or Subscribed
	 * expansion.
	 */
	private ExpandableListView.OnGroupExpandListener mItemGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			
			// The flag is cleared before the thread starts, so one expansion triggers one mark-all
			// request.
			if(isSubsOrMyOwnOpen) {
				isSubsOrMyOwnOpen = false;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						boolean isSuccess = App.getInstance().markAllFollowChannelAsRead(App.getInstance().getProfile().getUserId());
						if(isSuccess){
					         runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									mAdapter.notifyDataSetChanged();
								}
							});
				         }
					}
				}).start();
			}

			// Category header rows and any group not listed below collapse nothing.
			if(groupPosition != VENUES && groupPosition != OTHER) {
				if(groupPosition == FAVORITE) {
					mList.collapseGroup(MY_OWN);
					mList.collapseGroup(RECENTLY_VISITED);
					mList.collapseGroup(NEARBY);
					mList.collapseGroup(POPULAR);
					mList.collapseGroup(SUBSCRIBED);
				} else if(groupPosition == RECENTLY_VISITED) {
					mList.collapseGroup(MY_OWN);
					mList.collapseGroup(FAVORITE);
					mList.collapseGroup(NEARBY);
					mList.collapseGroup(POPULAR);
					mList.collapseGroup(SUBSCRIBED);
				} else if(groupPosition == NEARBY) {
					mList.collapseGroup(RECENTLY_VISITED);
					mList.collapseGroup(FAVORITE);
					mList.collapseGroup(SUBSCRIBED);
					mList.collapseGroup(POPULAR);
					mList.collapseGroup(MY_OWN);
				} else if(groupPosition == POPULAR) {
					mList.collapseGroup(RECENTLY_VISITED);
					mList.collapseGroup(FAVORITE);
					mList.collapseGroup(SUBSCRIBED);
					mList.collapseGroup(NEARBY);
					mList.collapseGroup(MY_OWN);
				} else if (groupPosition == MY_OWN) {
					mList.collapseGroup(RECENTLY_VISITED);
					mList.collapseGroup(FAVORITE);
					mList.collapseGroup(NEARBY);
					mList.collapseGroup(POPULAR);
					mList.collapseGroup(SUBSCRIBED);
					// The follow counts are marked read on the next group expansion, not on this
					// one.
					isSubsOrMyOwnOpen = true;
				} else if(groupPosition == SUBSCRIBED) {
					mList.collapseGroup(RECENTLY_VISITED);
					mList.collapseGroup(FAVORITE);
					mList.collapseGroup(NEARBY);
					mList.collapseGroup(POPULAR);
					mList.collapseGroup(MY_OWN);
					isSubsOrMyOwnOpen = true;
				}
			}
		}
	};
	
	private ExpandableListView.OnGroupCollapseListener mItemGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
		@Override
		public void onGroupCollapse(int groupPosition) {
		}
	};
	/**
	 * Redraws the drawer while the menu list scrolls, so the drawer's own drawing stays in step
	 * with the list.
	 */
	private MenuExpandableListView.OnScrollChangedListener mMenuScrollListener = new MenuExpandableListView.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			mLeftMenuDrawer.getMenuDrawer().invalidate();
		}
	};
	
		
	private void handleMyPostNotifications() {
		Intent myPost = new Intent(this, PublicConversationActivity.class);
		startActivity(myPost);
	}

	private void handleMyInboxNotifications() {
		Intent myInbox = new Intent(this, PrivateConversationActivity.class);
		startActivity(myInbox);
	}
	
	/**
	 * Makes the chosen venue the saved and profile venue. A venue without splash media restarts
	 * the app at once. One with splash media shows SplashScreen with the media key first. Either
	 * way the venue is recorded as recent.
	 */
	private void goToHome() {

		App.getInstance().savedVenue = this.selectedVenue;
		App.getInstance().getProfile().setVenue(App.getInstance().savedVenue);
		// The splash key comes from the splash media's keyname, so the splash branch needs
		// non-null media.
		if (App.getInstance().savedVenue.getSplashMedia() == null) {
			App.getInstance().restart(this);
		} else {
			Intent splash = new Intent(this, SplashScreen.class);
			splash.putExtra("calledFrom", "fav");
			splash.putExtra("key", App.getInstance().savedVenue
					.getSplashMedia().getKeyname());
			startActivity(splash);
		}
		// Runs after navigation has started. The recent list is updated on its own thread.
		setRecentVenue();
	}

	/**
	 * Tells the server the current venue. Only if the server accepts, it moves the saved venue to
	 * the front of the recent list, so [A, B, C] with B chosen becomes [B, A, C] with no
	 * duplicate.
	 */
	private void setRecentVenue() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (App.getInstance().setCurrentVenue(
						App.getInstance().getProfile().getUserId(),
						App.getInstance().savedVenue.getVenueId())) {
					// The venue is removed first and then added at index 0, keeping one entry per
					// venue as far as equals sees them.
					if (MyApplication.recentVenues
							.contains(App.getInstance().savedVenue)) {
						MyApplication.recentVenues
								.remove(App.getInstance().savedVenue);
					}
					MyApplication.recentVenues.add(0,
							App.getInstance().savedVenue);

				}
			}

		}).start();

	}

	/**
	 * Closes the drawer and turns a group tap into an intent. Each screen is skipped when isfrom
	 * shows the menu was opened from that screen, and any other screen is chosen after resetting
	 * isfrom to "". Sign-in clears the badge counts and the cached lists, then either asks to log
	 * out or starts the login screen for a result.
	 */
	private void handleMenuClick(int position) {
		try {
			mLeftMenuDrawer.closeMenu();
			Intent mIntent = new Intent();
			// With CLEAR_TOP, an instance of the target already in the task is reused, and the
			// activities above it are closed.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			switch (position) {
			case HOME:
				// Example: opened from home, a Home tap leaves isfrom as "home" and no activity
				// starts. Opened from inbox, isfrom becomes "" and NewHomeActivity starts.
				if (!isfrom.equals("home")) {
					isfrom = "";
					mIntent.setClass(this, NewHomeActivity.class);
				}

				break;

			case INVITE_FRIEND:
				if (!isfrom.equals("invite")) {
					isfrom = "";
					mIntent.setClass(this, InviteFriend.class);
					mIntent.putExtra("operation", 1);
				}
				break;

			case MY_POST:
				if (isfrom.equals("mypost")) {
					System.out.println("is from");
				} else {
					isfrom = "";
					System.out.println("is from not");
					mIntent.setClass(this, PublicConversationActivity.class);
				}
				break;

			case INBOX:
				if (!isfrom.equals("inbox")) {
					isfrom = "";
					mIntent.setClass(this, PrivateConversationActivity.class);
				}
				break;

			case PROFILE:
				if (!isfrom.equals("profile")) {
					isfrom = "";
					mIntent.setClass(this, ProfileActivity.class);
				}
				break;

			// The caches and counts are cleared before the auto check, for sign-out and sign-in
			// alike.
			case SIGNIN:
				TOTAL_NEW_INBOX_MESSAGE_COUNT = 0;
				TOTAL_NEW_POST_MESSAGE_COUNT = 0;
				// These clear calls expect the four caches to be non-null, which
				// addSliderContent's placeholders guarantee for all but recentVenues.
				MyApplication.favoriteVenues.clear();
				MyApplication.recentVenues.clear();
				MyApplication.myOwnChannels.clear();
				MyApplication.subscribedChannels.clear();
				mIntent.setClass(this, LoginActivity.class);
				break;

			default:
				break;
			}

			// A profile that is not auto counts as signed in, so the tap means sign out and goes
			// through a confirmation first.
			if (position == SIGNIN && !App.getInstance().getProfile().isAuto()) {
				showLogoutAlert();
			} else if (position == SIGNIN) {
				startActivityForResult(mIntent, LOGIN_CODE);

			} else if (isfrom.equals("")) {
				// A screen is started only when isfrom was reset, that is, when a different screen
				// was chosen.
				startActivity(mIntent);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks before signing out. Only Yes runs doLogout, and the dialog cannot be dismissed by Back
	 * or an outside tap.
	 */
	private void showLogoutAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.suresignout);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doLogout();
					}
				});
		builder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Signs the user out: it resets the profile to an auto guest, reloads the guest lists in the
	 * background, clears the cookies and saved tokens, and restarts the app. Any exception stops
	 * the remaining steps and is only printed.
	 */
	private void doLogout() {
		try {
			
			// The Twitter client is created up front so its access token can be reset after the
			// restart call.
			mTwitter = new TwitterApp(this, TWITTER_CONSUMER_KEY,TWITTER_SECRET_KEY);
			// The profile is reset and then replaced, and the auto flag marks the new profile as a
			// guest for the menu labels and handleMenuClick.
			App.getInstance().resetProfile();
			App.getInstance().setProfile(null);
			App.getInstance().getProfile().setAuto(true);
			// These four loaders and the notification call each run on their own thread, so they
			// may still be running when the app restarts below.
			getFavoriteVenues();
			getRecentVenues();
			getMyOwnChannels();
			getSubscribedChannels();
			// Timestamp 0 replaces the notification history instead of appending to it.
			getNotificationHistory(0);
			// The badge total is recomputed from the two static counts, both of which
			// handleMenuClick zeroed before this dialog opened.
			MyApplication.Total_Bages = TOTAL_NEW_INBOX_MESSAGE_COUNT
					+ TOTAL_NEW_POST_MESSAGE_COUNT;
			// remove web view cookies on logout
			CookieSyncManager.createInstance(this);
			// The cookie sync manager is created before the CookieManager instance is used, then
			// every web view cookie is removed.
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			
			// The "share" preferences hold the access token and its expiry. Both are overwritten
			// with null and 0 rather than removed.
			SharedPreferences sp = getSharedPreferences("share", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = sp.edit();
		    editor.putString("access_token", null);
		    editor.putLong("access_expires", 0);
		    editor.commit();
		    
		    // The restart is requested before the Twitter and "fbchannel" credentials are cleared,
		    // so those steps run while the restart is under way.
		    App.getInstance().restart(this);
		    
		    mTwitter.resetAccessToken();
			
		    // Every key in the "fbchannel" preferences is removed.
		    SharedPreferences spw= getSharedPreferences("fbchannel", Context.MODE_PRIVATE);
		    SharedPreferences.Editor mEdit1 = spw.edit();
		    mEdit1.clear();
		    mEdit1.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These four loaders each replace one MyApplication cache on a new thread, and only while a
	 * profile exists. Nothing is refreshed on screen when they finish.
	 */
	private void getFavoriteVenues() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (App.getInstance().getProfile() != null) {
					MyApplication.favoriteVenues = App.getInstance()
							.getFavorites();
				}
			}
		}).start();
	}

	private void getRecentVenues() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (App.getInstance().getProfile() != null) {
					MyApplication.recentVenues = App.getInstance()
							.getRecentVenue(
									App.getInstance().getProfile().getUserId());
				}
			}
		}).start();
	}
	
	private void getMyOwnChannels() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (App.getInstance().getProfile() != null) {
					MyApplication.myOwnChannels = App.getInstance().getMyOwnChannels(App.getInstance().getProfile().getUserId());
				}
			}
		}).start();
	}
	
	private void getSubscribedChannels() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (App.getInstance().getProfile() != null) {
					MyApplication.subscribedChannels = App.getInstance().getSubscribedChannels(App.getInstance().getProfile().getUserId());
				}
			}
		}).start();
	}
	
	/**
	 * Runs the venue search near the app's stored latitude and longitude. The result replaces
	 * venueVector, and the UI thread then shows it or the not-found message.
	 */
	private class SearchVenueTask extends AsyncTask<String, String, String> {
		String keyword = "";

		@Override
		protected String doInBackground(String... params) {
			keyword = params[0];
			// Assigning venueVector from a worker thread is why onPostExecute hands the new vector
			// to the adapter.
			venueVector = App.getInstance().getSearchVanues(keyword,
					App.getInstance().getLatitude(), App.getInstance().getLongitude());
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// An empty or null result leaves loadingTx visible with the not-found text instead of
			// hiding it.
			if(venueVector != null && venueVector.size() > 0) {
				loadingTx.setVisibility(View.GONE);
			} else {
				venueSearchResult = SEARCH_RESULT_NOT_FOUND;
				loadingTx.setText(venueSearchResult);
			}
			// setNewList is needed because the vector the adapter held was replaced, not updated.
			mExploreVenueAdapter.setNewList(venueVector);
			mExploreVenueAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Channel counterpart of SearchVenueTask, using the channel name search with the same
	 * location.
	 */
	private class SearchChannelTask extends AsyncTask<String, String, String> {
		String keyword = "";

		@Override
		protected String doInBackground(String... params) {
			keyword = params[0];
			channelVector = App.getInstance().getChannelsByName(keyword, App.getInstance().getLatitude(), App.getInstance().getLongitude());
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(channelVector != null && channelVector.size() > 0) {
				loadingTx.setVisibility(View.GONE);
			} else {
				channelSearchResult = SEARCH_RESULT_NOT_FOUND;
				loadingTx.setText(channelSearchResult);
			}
			mExploreChannelAdapter.setNewList(channelVector);
			mExploreChannelAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Refreshes the favorite, recent, nearby and popular caches, using a cached list where one is
	 * usable and fetching otherwise. Each visible row is updated through setVenueRow and a
	 * progress step, and onPostExecute finally rebuilds the adapter.
	 */
	private class UpdateMenuTask extends AsyncTask<Void, Integer, Integer> {

		/**
		 * Holds whichever list is being handled, so after each step it points at the cache just
		 * read or fetched.
		 */
		Vector<Venue> tempVenue = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tempVenue = new Vector<Venue>();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			/* Favorite venues */
			if (MyApplication.favoriteVenues != null
					&& MyApplication.favoriteVenues.size() != 0) {
				// Any non-empty favorite cache is reused, including the one-entry "None"
				// placeholder.
				tempVenue = MyApplication.favoriteVenues;
			} else {
				tempVenue = App.getInstance().getFavorites();
				MyApplication.favoriteVenues = tempVenue;
			}
			// An empty fetch still gives the row an unnamed placeholder, so the group keeps one
			// child.
			if (tempVenue != null && tempVenue.size() > 0) {
				setVenueRow(FAVORITE, new ArrayList<Venue>(tempVenue));
			} else {
				Venue venue = new Venue();
				venue.setName("");
				tempVenue = new Vector<Venue>();
				tempVenue.add(venue);
				setVenueRow(FAVORITE, new ArrayList<Venue>(tempVenue));
			}
			// Progress is published once per list. Each update redraws the adapter and the
			// drawer's menu view on the UI thread.
			publishProgress(1);

			/* Recently visited venues */
			if (MyApplication.recentVenues != null
					&& MyApplication.recentVenues.size() != 0
					&& MyApplication.recentVenues.size() != 1) {
				// A recent or nearby cache with exactly one entry is fetched again, the same as an
				// empty cache.
				tempVenue = MyApplication.recentVenues;
			} else {
				tempVenue = App.getInstance().getRecentVenue(
						App.getInstance().getProfile().getUserId());
				MyApplication.recentVenues = tempVenue;
			}
			if (tempVenue != null && tempVenue.size() > 0) {
				setVenueRow(RECENTLY_VISITED, new ArrayList<Venue>(tempVenue));
				publishProgress(2);
			}

			/* Nearby venues */
			if (MyApplication.nearbyVenue != null
					&& MyApplication.nearbyVenue.size() != 0
					&& MyApplication.nearbyVenue.size() != 1) {
				tempVenue = MyApplication.nearbyVenue;
			} else {
				// Nearby venues are fetched with the arguments true, 10 and 20. No drawer row is
				// updated from this list.
				tempVenue = App.getInstance().getVanues(true, 10, 20);
				MyApplication.nearbyVenue = tempVenue;
			}
			if (tempVenue != null && tempVenue.size() > 0) {
				// Nearby and popular publish progress without changing any row, so their step only
				// redraws.
				publishProgress(3);
			}

			/* Popular venues */
			if (MyApplication.popularVenue != null
					&& MyApplication.popularVenue.size() != 0) {
				// Popular reuses any non-empty cache, including addSliderContent's one-entry
				// placeholder.
				tempVenue = MyApplication.popularVenue;
			} else {
				tempVenue = App.getInstance().getPopular();
				MyApplication.popularVenue = tempVenue;
			}
			if (tempVenue != null && tempVenue.size() > 0) {
				publishProgress(4);
			}
			// The return value is not used by onPostExecute.
			return 1;
		}

		/** Hands the row its venues on the UI thread, ahead of the progress update that redraws it. */
		private void setVenueRow(final int row, final ArrayList<Venue> venues) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((DrawerItem) items.get(row)).setChildItem(venues);
				}
			});
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Each step redraws both the list adapter and the drawer's menu container.
			mAdapter.notifyDataSetChanged();
			mLeftMenuDrawer.getMenuView().invalidate();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Rebuilding through addSliderContent collapses every group, then re-expands
			// notifications.
			addSliderContent();
		}
	}

	/**
	 * Only doInBackground does work: it stores the server's total badge count in COUNT_BAGES and
	 * swallows any failure.
	 */
	private class ToatalBagesCount_Task extends
			AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {

			try {
				// The value is written from the worker thread and read later by getCountUpdates.
				COUNT_BAGES = App.getInstance().getTotalBagesCount();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return 1;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Refreshes the badge count on every restart. After a return from outside the app, it also
	 * looks up the location if GPS is on, and then clears the flag.
	 */
	@Override
	protected void onRestart () {
		super.onRestart();
		// onResume also starts this task, so a restart runs it twice.
		getTotalMessageCountBages();
		// Only a return from outside the app, as flagged by exitAppAnimate, triggers the lookup.
		if(isHomePressed) {
			locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnable = false;
			try {
				isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			if(isGPSEnable) {
				locationClick();	
			}
			
			// The flag is cleared even when GPS is off, so the lookup is tried only once per
			// return.
			isHomePressed = false;
		}
		
	}
	
	/**
	 * Clears the static badge string and removes both location listeners when a lookup has been
	 * started.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		COUNT_BAGES = null;
		// locationManager stays null unless onRestart or MyLocation requested the location
		// service.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListenerGps);
			locationManager.removeUpdates(locationListenerNetwork);
		}
	}
	
	/**
	 * Refreshes the badge count and redraws the menu whenever the activity comes to the front,
	 * once the adapter exists.
	 */
	@Override
	protected void onResume () {
		super.onResume();
		
		getTotalMessageCountBages();
		if(mAdapter!=null ) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void getTotalMessageCountBages() {
		new ToatalBagesCount_Task().execute(1);
	}

	/**
	 * Receives a fix from the listeners or from getLastLocation, possibly off the main thread, and
	 * does all its work on the UI thread. With a non-null location, it asks the server for new
	 * venues there, saves the first one's id as geoId, and stops both listeners.
	 */
	public LocationResult locationResult = new LocationResult() {

		@Override
		public void gotLocation(final Location location) {
			// Posting to the UI thread lets this callback run from the worker thread that
			// getLastLocation uses.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						if (location != null) {
							// The venue lookup runs inside this UI-thread runnable.
							Vector<Venue> temp = App.getInstance()
									.checkForNewVenue(location.getLatitude(),
											location.getLongitude());

							if (temp != null && temp.size() > 0) {
								AppPrefrences pref = new AppPrefrences(
										DrawerBaseActivity.this);
								int savedgeoId = pref.getInteger("geoId", 0);

								if (savedgeoId != 0) {
									// A changed venue is detected here but no prompt is shown
								}

								// Only the first venue of the result is kept.
								saveGEOLocationId(temp.elementAt(0)
										.getVenueId());

							}

							// A null location skips this block, so the listeners stay registered
							// until a real fix arrives or onDestroy runs.
							locationManager.removeUpdates(locationListenerGps);
							locationManager
									.removeUpdates(locationListenerNetwork);

						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	};

	/**
	 * The first GPS fix unregisters both listeners before handing the location on, so only one of
	 * the two providers delivers a fix this way.
	 */
	LocationListener locationListenerGps = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// removeUpdates(this) unregisters this listener itself, and the next call unregisters
			// the network listener.
			locationManager.removeUpdates(this);
			locationManager.removeUpdates(locationListenerNetwork);
			locationResult.gotLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Same as the GPS listener: the first network fix unregisters both listeners, then reports the
	 * location.
	 */
	LocationListener locationListenerNetwork = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			locationManager.removeUpdates(locationListenerGps);
			locationManager.removeUpdates(this);
			locationResult.gotLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Starts a location lookup using the activity's locationManager and provider flags. It
	 * registers listeners on the enabled providers and, in parallel, reports the last known fix
	 * from a worker thread.
	 */
	public class MyLocation {

		LocationResult locationResult;

		/**
		 * Returns false when neither provider is enabled, in which case no listener or thread is
		 * started.
		 */
		public boolean getLocation(Context context, LocationResult result) {
			locationResult = result;
			// The location service is fetched only if onRestart has not already set it.
			if (locationManager == null)
				locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);

			
			try {
				gps_enabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception ex) {
			}

			try {
				network_enabled = locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception ex) {
			}

			// If isProviderEnabled throws, that provider's flag keeps its previous value.
			if (!gps_enabled && !network_enabled)
				return false;
			
			// A minimum time and distance of 0 ask for updates as often as the provider gives
			// them. The listeners unregister themselves after the first fix.
			if (gps_enabled)
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 0,
						locationListenerGps);

			if (network_enabled)
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0,
						locationListenerNetwork);

			// The last known fix is read on a separate thread, and the callback moves the work
			// back to the UI thread.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {

					getLastLocation();
				}
			});
			t.start();

			return true;
		}
	}

	/**
	 * Reports the newer of the last known GPS and network fixes, or the only one available, or
	 * null when neither exists. Example: a GPS fix at time 1000 and a network fix at 2000 gives
	 * the network fix.
	 */
	private void getLastLocation() {
		try {

			Location net_loc = null, gps_loc = null;

			if (gps_enabled)
				gps_loc = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if (network_enabled)
				net_loc = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// if there are both values use the latest one
			if (gps_loc != null && net_loc != null) {
				// Equal times go to the network fix, because only a strictly later GPS time wins.
				if (gps_loc.getTime() > net_loc.getTime()) 
					locationResult.gotLocation(gps_loc);
				else
					locationResult.gotLocation(net_loc);
				return;
			}

			if (gps_loc != null) {
				locationResult.gotLocation(gps_loc);
				return;
			}
			if (net_loc != null) {
				locationResult.gotLocation(net_loc);
				return;
			}
			// A null fix reaches locationResult, which does nothing for null.
			locationResult.gotLocation(null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Callback for a lookup result. The location may be null when getLastLocation finds no fix.
	 */
	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	/**
	 * Starts a new lookup. The result is ignored, so nothing happens when both providers are off.
	 */
	private void locationClick() {

		myLocation = new MyLocation();
		myLocation.getLocation(this, locationResult);
	}

	/**
	 * Asks whether to keep the last venue or switch to the newly found one. Stay just dismisses.
	 * Switch closes the current screen, saves the new venue, its name and coordinates, then
	 * restarts the app. The alertDialog field keeps more than one prompt from showing at a time.
	 */
	private void showAlertDialog(String savedName, String latestName,
			final Venue objNewVenue, final double lat, final double lon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"Your last venue (" + savedName
						+ ") is different from your current venue ("
						+ latestName + "). "
						+ "Do you want to stay at your last venue or switch?")
				.setCancelable(false)
				.setPositiveButton("Stay",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								alertDialog = null;
							}
						})
				.setNegativeButton("Switch",
						new DialogInterface.OnClickListener() {
							// closeActivity runs before the venue is changed and the app restarts.
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								closeActivity();

								App.getInstance().savedVenue = null;
								App.getInstance().savedVenue = objNewVenue;
								saveActualVenueName(App.getInstance().savedVenue
										.getName());
								App.getInstance().getProfile()
										.setVenue(App.getInstance().savedVenue);
								App.getInstance().setLocation(lon, lat);
								App.getInstance().restart(
										DrawerBaseActivity.this);
							
								alertDialog = null;
							}
						});

		// A prompt that is still showing blocks a new one. Both buttons clear the field so the
		// next prompt can appear.
		if (alertDialog == null) {
			alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Stores the venue id under "geoId" in the app preferences and commits it at once.
	 */
	public void saveGEOLocationId(int geoId) {
		AppPrefrences pref = new AppPrefrences(this);
		pref.putInteger("geoId", geoId);
		pref.commit();

	}

	private void saveActualVenueName(String name) {
		AppPrefrences pref = new AppPrefrences(this);
		pref.putString("geoName", name);
		pref.commit();
	}

	/**
	 * Runs on the Timer's thread, so it only sends an empty message to the update handler. The
	 * count tasks then start on the handler's thread.
	 */
	public class UpdateTimerTask extends TimerTask {

		@Override
		public void run() {
			update.sendEmptyMessage(0);
		}
	}

	/**
	 * Starts the private count task, and the public one too when message notifications are on and
	 * a profile exists. Exceptions are printed so a failed start does not end the handler.
	 */
	Handler update = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				new GetPrivateConversationCountTask().execute();
				if (MyApplication.objUserInfo != null
						&& MyApplication.objUserInfo.isMessageNotfApp()) {
					if (App.getInstance().getProfile() != null) {
						new GetPublicConversationCountTask().execute();
					}

				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

	};

	/**
	 * Called when the user leaves by choice, such as pressing Home. The check that follows decides
	 * whether the next restart should run a location lookup.
	 */
	@Override
	protected void onUserLeaveHint() {

		super.onUserLeaveHint();
		
		exitAppAnimate();
		
	}
	
	/**
	 * Looks at the running tasks, most recent first, and only at index 1, the task just behind the
	 * top. If its base activity belongs to this package, it sets isHomePressed and saves the
	 * current venue name under "geoName".
	 */
	private void exitAppAnimate() {
		
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		// Integer.MAX_VALUE asks for every running task the system will report. Fewer than two
		// entries leaves the flag unchanged.
		List<ActivityManager.RunningTaskInfo> taskInfo = am
				.getRunningTasks(Integer.MAX_VALUE);

		for (int i = 0; i < taskInfo.size(); i++) {
			// The loop only acts when i is 1, and breaks once the package matches.
			if (i == 1) {
				if (taskInfo.get(i).baseActivity.toShortString().indexOf(
						getPackageName()) > -1) {

					isHomePressed = true;

					// The name is saved only when a venue is set, but the flag is set either way.
					if(App.getInstance().savedVenue != null) {
						AppPrefrences pref = new AppPrefrences(DrawerBaseActivity.this);
						pref.putString("geoName",
								App.getInstance().savedVenue.getName());
						pref.commit();
					}
					
					break;

				}
			}
		}
	} 
	
	/**
	 * Loads the conversation behind a "mychannel" notification under a progress dialog. It stores
	 * the conversation as the saved one with a stub channel and a trimmed description, then opens
	 * CommentsActivity. A missing conversation closes the dialog and does nothing else.
	 */
	private class GetMessageTask extends
			AsyncTask<Notifications, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Integer doInBackground(Notifications... param) {
			// -1 means the conversation was not found, and onPostExecute returns without opening a
			// screen.
			int result = -1;
			Conversation objSelectedConversation = App.getInstance()
					.getConversationInfo(param[0].getConversationId());
			// The messages are fetched from timestamp 0 with null filters for the current user.
			// Their result is not used here.
			if (objSelectedConversation != null) {
				App.getInstance().getMessages(param[0].getConversationId(),
						0l, null, null,
						App.getInstance().getProfile().getUserId());
				Channel objChannel = new Channel();
				objChannel.setChannelId(objSelectedConversation.getChannelId());
				objChannel.setName(objSelectedConversation.getChannelName());
				objSelectedConversation.setObjChannel(objChannel);
				String message = param[0].getNotification_Message();
				// The description keeps the text before the first "(". For example, "New reply
				// (3)" becomes "New reply ", and a message with no "(" is kept whole.
				int indx = message.indexOf("(");
				if (indx > -1) {
					message = message.substring(0, indx);
				}
				objSelectedConversation.setDescription(message);
				// onPostExecute reads every extra from this saved conversation.
				App.getInstance().savedConversation = objSelectedConversation;
				result = 1;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			closeProgressDialog();
			// The progress dialog is closed before this check, so it also goes away on failure.
			if (result != 1) {
				return;
			}
			Intent i = new Intent(DrawerBaseActivity.this,
					CommentsActivity.class);
			i.putExtra("conversation",
					App.getInstance().savedConversation);
			i.putExtra("conversationId",
					App.getInstance().savedConversation
							.getConversationId());
			i.putExtra("channelId", App.getInstance().savedConversation
					.getChannelId()
					+ "");
			i.putExtra("venueId", App.getInstance().savedConversation
					.getVenueId()
					+ "");

			// Missing media or a non-profile image is sent as the text "NA" rather than left out.
			if (App.getInstance().savedConversation.getObjMediaListBean() != null) {
				i.putExtra("mediakey", App.getInstance().savedConversation
						.getObjMediaListBean().getKeyname());
				i.putExtra("full", App.getInstance().savedConversation
						.getObjMediaListBean().getFullLocal());
			} else {
				i.putExtra("mediakey", "NA");
			}

			// The profile key is sent only when the media's category is "profile", ignoring case.
			if (App.getInstance().savedConversation
					.getObjProfileImageMedia() != null
					&& App.getInstance().savedConversation
							.getObjProfileImageMedia().getCategory()
							.equalsIgnoreCase("profile")) {
				i.putExtra("profilekey", App.getInstance().savedConversation
						.getObjProfileImageMedia().getKeyname());
			} else {
				i.putExtra("profilekey", "NA");
			}
			
			i.putExtra("calledfrom", false);

			startActivity(i);
		}
	}
	
	/**
	 * Fetches a channel by id under a progress dialog, then opens its web page or its conversation
	 * screen. It does no password check, unlike handleMyChannelClick.
	 */
	private class OpenChannelScreen extends
	AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The result goes into both the saved channel and selectedChannel, which onPostExecute
			// reads on the UI thread.
			App.getInstance().savedChanel = App
					.getInstance().getChannelInfo(params[0]);
			selectedChannel = App.getInstance().savedChanel;
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			closeProgressDialog();

			String url = selectedChannel.getUrl();
			int cid = selectedChannel.getChannelId();
			boolean donate = selectedChannel.ismDonnateChannel();
			boolean social = selectedChannel.getSocialStream();
			
				System.out.println("social "+social);
				// Uses the same URL rule as handleMyChannelClick: a real URL on a channel that is
				// not a social stream opens in the web view, with the query replaced by the user
				// and channel ids.
				if (!url.equals("null")
						&& url.length() > 0 && !social) {
					String url_value;
					if(url.contains("?"))
					{
					
						url_value = url.substring(0, url.indexOf("?")) + "?userId="+ App.getInstance().getProfile().getUserId()
										+ "&channelId="
										+ selectedChannel.getChannelId();
					}
					else
					{
						url_value = url + "?userId="
							+ App.getInstance().getProfile().getUserId()
							+ "&channelId="
							+ selectedChannel.getChannelId();
					}
					Intent intent = new Intent(DrawerBaseActivity.this,
							WebViewActivity.class);
					intent.putExtra("keyname", url_value);
					intent.putExtra("donate", donate);
					intent.putExtra("cid", cid);
					startActivity(intent);
				} else {

					// The conversation screen gets a one-channel list, so it has nothing else to
					// page through. This intent has no CLEAR_TOP flag.
					ArrayList<Channel> temp = new ArrayList<Channel>();
					temp.add(App.getInstance().savedChanel);
					Intent i = new Intent(DrawerBaseActivity.this,
							ReadConversationsActivity.class);
				

					i.putExtra("channelId", App.getInstance().savedChanel
							.getChannelId());
					i.putExtra("Channels", temp);
					i.putExtra("home", false);

					startActivity(i);
				}
		

		}

	}

	/**
	 * Fetches the unread private conversation count into the static inbox count. The badge total
	 * and the menu are updated only when that count is positive.
	 */
	private class GetPrivateConversationCountTask extends
			AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Integer doInBackground(Void... param) {
			try {
				TOTAL_NEW_INBOX_MESSAGE_COUNT = App.getInstance()
						.getPrivateConversationCount();
				// Result 1 means new messages, and 0 covers both none and a failed call.
				if (TOTAL_NEW_INBOX_MESSAGE_COUNT > 0) {
					return 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A zero count leaves MyApplication.Total_Bages unchanged, so the badge may still show
			// an earlier total.
			if (result == 1 && TOTAL_NEW_INBOX_MESSAGE_COUNT > 0) {
				MyApplication.Total_Bages = TOTAL_NEW_INBOX_MESSAGE_COUNT
						+ TOTAL_NEW_POST_MESSAGE_COUNT;
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Fetches the unread public post count into the static post count and redraws the menu when
	 * there are new posts. It does not update MyApplication.Total_Bages.
	 */
	private class GetPublicConversationCountTask extends
			AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Integer doInBackground(Void... param) {
			int result = 0;
			try {
				TOTAL_NEW_POST_MESSAGE_COUNT = App.getInstance()
						.getPublicConversationCount();
				// The result is 1 for new posts, 0 for none and -1 for a failed call. Only 1
				// triggers a redraw.
				result = TOTAL_NEW_POST_MESSAGE_COUNT > 0 ? 1 : 0;
			} catch (Exception e) {
				e.printStackTrace();
				// After an exception the static count keeps its previous value.
				result = -1;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1 && TOTAL_NEW_POST_MESSAGE_COUNT > 0) {
				mAdapter.notifyDataSetChanged();
			}
		}

	}
	
	/**
	 * Shows a progress dialog that Back cannot dismiss and that swallows the first press of the
	 * search key. The field keeps only the newest dialog, so closeProgressDialog dismisses that
	 * one.
	 */
	public void showProgressDialog() {
		try {
			progressDialog = ProgressDialog.show(this, "",
					"Loading. Please wait...", true, true);
			// setCancelable(false) overrides the cancelable true passed to show just above.
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Returning true consumes the search key press, and any other key goes on to
					// default handling.
					if((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
						return true;
					}
					return false;
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dismisses the last dialog that showProgressDialog created. Any exception from dismiss is
	 * printed and ignored.
	 */
	public void closeProgressDialog() {
		try {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adapter for venue search results.
	 */
	public class ExploreVenueAdapter extends BaseAdapter implements
			ListAdapter {

		private Context context;
		private Vector<Venue> list;
		private ImageLoader objImageLoader = null;

		public ExploreVenueAdapter(Context context, Vector<Venue> list) {
			this.context = context;
			this.list = list;
			this.objImageLoader = new ImageLoader(this.context);
		}

		/**
		 * Swaps the backing vector. The caller must then call notifyDataSetChanged for the list to
		 * redraw.
		 */
		public void setNewList(Vector<Venue> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Inflates a new row on every call instead of reusing view. When the list is empty, the
		 * row has no content and no tag, so clicks on it do nothing.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			TextView text = null;
			ImageView image = null;
			ImageView lock = null;
			ImageView fav = null;
			Venue entry = null;
			// The isEmpty check only guards the empty case. A position is used as given otherwise.
			if (list != null && !list.isEmpty()) {
				entry = list.get(position);
			}

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means the row's layout parameters are not resolved
			// against the list.
			view = mInflater.inflate(R.layout.explore_list_item, null);
			if (entry != null) {
				
				image = ((ImageView) view.findViewById(R.id.explore_venue_image));
				if (entry.getWelcomeScreen() != null)
					this.objImageLoader.DisplayImage(entry.getWelcomeScreen()
							.getKeyname(), image, 60,
							"Thumb");
				else
					image.setImageResource(R.drawable.default_location);
				
				text = ((TextView) view.findViewById(R.id.explore_venue_name));
				text.setText(entry.getName());
				
				lock = ((ImageView) view.findViewById(R.id.explore_lock));
				if (entry.getIsPasswordProtected()) {
					lock.setVisibility(View.VISIBLE);
				} else {
					lock.setVisibility(View.INVISIBLE);
				}
				
				fav = ((ImageView) view.findViewById(R.id.explore_fav));
				// The favorite icon depends on contains, which compares venues by equals against
				// the favorite cache.
				if (MyApplication.favoriteVenues != null
						&& MyApplication.favoriteVenues.size() > 0
						&& MyApplication.favoriteVenues
								.contains(entry))
					fav.setVisibility(View.VISIBLE);
				else
					fav.setVisibility(View.INVISIBLE);
				
				// The venue tag is what the exploredList click handler reads to tell venues from
				// channels.
				view.setTag(entry);
			}

			return view;
		}

		public void onClick(View v) {

		}
	}
	
	/**
	 * Adapter for channel search results.
	 */
	public class ExploreChannelAdapter extends BaseAdapter implements
			ListAdapter {

		private Context context;
		private Vector<Channel> list;
		private ImageLoader objImageLoader = null;

		public ExploreChannelAdapter(Context context, Vector<Channel> list) {
			this.context = context;
			this.list = list;
			this.objImageLoader = new ImageLoader(this.context);
		}

		/**
		 * Replaces the channel vector the same way as the venue adapter. Callers redraw with
		 * notifyDataSetChanged afterwards.
		 */
		public void setNewList(Vector<Channel> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Builds a new channel row every time, with its image, venue name, channel name and lock.
		 * Any exception is printed, and the row is returned as far as it got.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			try {
				TextView text = null;
				TextView venueName = null;
				ImageView image = null;
				ImageView lock = null;
				Channel entry = null;
				if (list != null && !list.isEmpty()) {
					entry = list.get(position);
				}

				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.explore_channel_item, null);
				if (entry != null) {
					
					image = ((ImageView) view.findViewById(R.id.explore_channel_image));
					if (entry.getChannelBgHome() != null)
						this.objImageLoader.DisplayImage(entry.getChannelBgHome()
								.getKeyname(), image, 60,
								"Thumb");
					else
						image.setImageResource(R.drawable.thumb_channel);
					
					venueName = (TextView) view.findViewById(R.id.explore_venue_name);
					venueName.setText(entry.getVenueName());
					
					text = ((TextView) view.findViewById(R.id.explore_item_name));
					text.setText(entry.getName());
					
					lock = ((ImageView) view.findViewById(R.id.explore_lock));
					// The lock shows for channels that have a password and for private ones.
					if (entry.isPasswordProtected() || entry.isPrivateChannel()) {
						lock.setVisibility(View.VISIBLE);
					} else {
						lock.setVisibility(View.INVISIBLE);
					}
					
					// The Channel tag lets the result click handler load the channel through
					// OpenChannelScreen.
					view.setTag(entry);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

		public void onClick(View v) {

		}
	}
}
