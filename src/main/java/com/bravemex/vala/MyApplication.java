package com.bravemex.vala;

import android.app.Application;

import com.bravemex.vala.object.Channel;
import com.bravemex.vala.object.Notifications;
import com.bravemex.vala.object.UserInfo;
import com.bravemex.vala.object.Venue;
import com.bravemex.vala.util.App;

import java.util.Vector;

/** The application: it starts App, and holds the lists and counts that every screen's menu shows. */
public class MyApplication extends Application {
	public static Vector<Venue> favoriteVenues = null;
	public static Vector<Venue> recentVenues = null;
	public static Vector<Venue> nearbyVenue = null;
	public static Vector<Venue> popularVenue = null;
	public static Vector<Channel> myOwnChannels = null;
	public static Vector<Channel> subscribedChannels = null;
	public static Vector<Notifications> notificationHistory = null;
	/** The signed-in user's settings, loaded at start. */
	public static UserInfo objUserInfo = null;
	public static Venue appVenue = null;
	/** Unread follow messages in my own channels and in subscribed ones. */
	public static int MY_CHANNEL_COUNT = 0;
	public static int MY_SUBSCRIPTION_COUNT = 0;
	public static int Total_Bages = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		App.init(this);
	}
}
