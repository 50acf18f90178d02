package com.bravemex.vala.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bravemex.vala.MyApplication;
import com.bravemex.vala.R;
import com.bravemex.vala.SplashScreen;
import com.bravemex.vala.object.Channel;
import com.bravemex.vala.object.Conversation;
import com.bravemex.vala.object.Notifications;
import com.bravemex.vala.object.Profile;
import com.bravemex.vala.object.UserInfo;
import com.bravemex.vala.object.Venue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;
import java.util.function.Function;

/**
 * The app's own state and its web service.
 * Local: the profile, the venue, channel and conversation last opened, the passwords that the
 * verification screens accepted, and the location. Server calls go over HTTP to the base URL in
 * the "server_url" setting, which answers JSON; a failed call gives an empty list, false, 0 or
 * null. They block, so callers make them off the UI thread.
 */
public class App {
	private static final int TIMEOUT_MS = 15000;
	private static App instance = null;

	public Venue savedVenue = null;
	public Channel savedChanel = null;
	public Conversation savedConversation = null;
	public Venue superVenueParent = null;

	private final Context context;
	private Profile profile = null;
	private final Map<String, String> venuePasswords = new HashMap<String, String>();
	private final Map<String, String> channelPasswords = new HashMap<String, String>();
	private double latitude = 0;
	private double longitude = 0;

	private App(Context context) {
		this.context = context;
	}

	/** Called by the application as it starts, so each run begins with a fresh state. */
	public static void init(Context context) {
		instance = new App(context.getApplicationContext());
	}

	public static App getInstance() {
		return instance;
	}

	/**
	 * Never null: the signed-in user stored by setProfile, else an auto (guest) profile, user 0.
	 */
	public Profile getProfile() {
		if (profile == null) {
			AppPrefrences pref = new AppPrefrences(context);
			int userId = pref.getInteger("userId", 0);
			if (userId != 0) {
				profile = new Profile(userId, pref.getString("userName", ""),
						pref.getString("nickname", ""), false);
			} else {
				profile = new Profile(0, "", context.getString(R.string.guest), true);
			}
		}
		return profile;
	}

	/** A signed-in profile is stored for later runs; null drops the one in use. */
	public void setProfile(Profile profile) {
		this.profile = profile;
		if (profile != null && !profile.isAuto()) {
			AppPrefrences pref = new AppPrefrences(context);
			pref.putInteger("userId", profile.getUserId());
			pref.putString("userName", profile.getUserName());
			pref.putString("nickname", profile.getNickname());
			pref.commit();
		}
	}

	/** Forgets the stored sign-in. */
	public void resetProfile() {
		AppPrefrences pref = new AppPrefrences(context);
		pref.putInteger("userId", 0);
		pref.commit();
	}

	/** Starts the app again through its launcher, in a new task, and closes the given screen. */
	public void restart(Activity activity) {
		Intent intent = new Intent(activity, SplashScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/** The password that the verification screen accepted for the venue, or null. */
	public String getVenuePassword(String venueId) {
		return venuePasswords.get(venueId);
	}

	public String getChannelPassword(String channelId) {
		return channelPasswords.get(channelId);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLocation(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/* ---------- the web service ---------- */

	/** The user's profile when the name and password are right, else null. */
	public Profile login(String userName, String password) {
		JSONObject o = object(call("login", "userName", userName, "password", password));
		return o == null ? null
				: new Profile(o.optInt("userId"), o.optString("userName"), o.optString("nickname"), false);
	}

	public UserInfo getUserInfo(int userId) {
		JSONObject o = object(call("userInfo", "userId", userId));
		return o == null ? null : new UserInfo(o.optBoolean("messageNotfApp"));
	}

	/** On success the password is remembered for getVenuePassword. */
	public boolean verifyVenuePassword(String venueId, String password) {
		boolean right = ok("verifyVenue", "venueId", venueId, "password", password);
		if (right) {
			venuePasswords.put(venueId, password);
		}
		return right;
	}

	public boolean verifyChannelPassword(String channelId, String password) {
		boolean right = ok("verifyChannel", "channelId", channelId, "password", password);
		if (right) {
			channelPasswords.put(channelId, password);
		}
		return right;
	}

	/** A page of notifications, newest first; a timestamp other than 0 asks for older ones. */
	public Vector<Notifications> getNotificationHistory(int userId, long timestamp) {
		return list(Notifications::new, "notifications", "userId", userId, "ts", timestamp);
	}

	public boolean acceptChannelAccessRequest(int userId, int requestId) {
		return ok("acceptRequest", "userId", userId, "requestId", requestId);
	}

	public boolean denyChannelAccessRequest(int userId, int requestId) {
		return ok("denyRequest", "userId", userId, "requestId", requestId);
	}

	/** The channel as the current user sees it, or null. */
	public Channel getChannelInfo(int channelId) {
		JSONObject o = object(call("channel", "channelId", channelId, "userId", userId()));
		return o == null ? null : new Channel(o);
	}

	public boolean markFollowChannelAsRead(int userId, int channelId) {
		return ok("markRead", "userId", userId, "channelId", channelId);
	}

	public boolean markAllFollowChannelAsRead(int userId) {
		return ok("markAllRead", "userId", userId);
	}

	public Vector<Channel> getMyOwnChannels(int userId) {
		return list(Channel::new, "myChannels", "userId", userId);
	}

	public Vector<Channel> getSubscribedChannels(int userId) {
		return list(Channel::new, "subscribedChannels", "userId", userId);
	}

	/** Stores the unread totals of my own and of subscribed channels in MyApplication. */
	public void getTotalFollowChannelNewMessageCounts(int userId) {
		JSONObject o = object(call("followCounts", "userId", userId));
		if (o != null) {
			MyApplication.MY_CHANNEL_COUNT = o.optInt("myChannels");
			MyApplication.MY_SUBSCRIPTION_COUNT = o.optInt("subscriptions");
		}
	}

	/** Makes the venue the user's current one, first in the recent list. */
	public boolean setCurrentVenue(int userId, int venueId) {
		return ok("setCurrentVenue", "userId", userId, "venueId", venueId);
	}

	public Vector<Venue> getFavorites() {
		return list(Venue::new, "favorites", "userId", userId());
	}

	public Vector<Venue> getRecentVenue(int userId) {
		return list(Venue::new, "recent", "userId", userId);
	}

	/** Venues whose name holds the keyword, nearest first. */
	public Vector<Venue> getSearchVanues(String keyword, double latitude, double longitude) {
		return list(Venue::new, "searchVenues", "keyword", keyword, "lat", latitude, "lon", longitude);
	}

	public Vector<Channel> getChannelsByName(String keyword, double latitude, double longitude) {
		return list(Channel::new, "searchChannels", "keyword", keyword, "lat", latitude, "lon",
				longitude, "userId", userId());
	}

	/** At most limit venues, nearest first; when nearby, only those within radiusKm. */
	public Vector<Venue> getVanues(boolean nearby, int radiusKm, int limit) {
		return list(Venue::new, "venues", "nearby", nearby, "radius", radiusKm, "limit", limit,
				"lat", latitude, "lon", longitude);
	}

	/** Venues by how many users visited them. */
	public Vector<Venue> getPopular() {
		return list(Venue::new, "popular");
	}

	/** The venues whose area holds the point, nearest first. */
	public Vector<Venue> checkForNewVenue(double latitude, double longitude) {
		return list(Venue::new, "checkVenue", "lat", latitude, "lon", longitude);
	}

	public Conversation getConversationInfo(int conversationId) {
		JSONObject o = object(call("conversation", "conversationId", conversationId));
		return o == null ? null : new Conversation(o);
	}

	/**
	 * The conversation's messages after the timestamp, optionally only those with ids after
	 * fromId and up to toId; reading them marks the user's own conversation read.
	 */
	public JSONArray getMessages(int conversationId, long timestamp, String fromId, String toId,
			int userId) {
		Object answer = call("messages", "conversationId", conversationId, "ts", timestamp,
				"fromId", fromId, "toId", toId, "userId", userId);
		return answer instanceof JSONArray ? (JSONArray) answer : new JSONArray();
	}

	/** New messages in the user's inbox conversations. */
	public int getPrivateConversationCount() {
		return count("inboxCount");
	}

	/** New messages on the user's public posts. */
	public int getPublicConversationCount() {
		return count("postCount");
	}

	/** All the user's new messages: inbox, posts and followed channels; null on failure. */
	public String getTotalBagesCount() {
		JSONObject o = object(call("badges", "userId", userId()));
		return o == null ? null : String.valueOf(o.optInt("count"));
	}

	/** The picture for a media key name, decoded at 1/sampleSize of its size, or null. */
	public Bitmap getMedia(String keyname, String type, int sampleSize) {
		HttpURLConnection connection = null;
		try {
			connection = open("media", "key", keyname, "type", type);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK
					? BitmapFactory.decodeStream(connection.getInputStream(), null, options) : null;
		} catch (IOException e) {
			Logger.printLog(Log.ERROR, "media " + keyname + ": " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private int userId() {
		return getProfile().getUserId();
	}

	private HttpURLConnection open(String method, Object... params) throws IOException {
		StringBuilder url = new StringBuilder(new AppPrefrences(context).getString("server_url",
				context.getString(R.string.server_url))).append(method).append('?');
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				url.append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8")).append('&');
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		return connection;
	}

	/** The parsed answer, or null when the call failed or was refused. */
	private Object call(String method, Object... params) {
		HttpURLConnection connection = null;
		try {
			connection = open(method, params);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new JSONTokener(body.hasNext() ? body.next() : "").nextValue();
		} catch (Exception e) {
			Logger.printLog(Log.ERROR, method + ": " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static JSONObject object(Object answer) {
		return answer instanceof JSONObject ? (JSONObject) answer : null;
	}

	private boolean ok(String method, Object... params) {
		JSONObject o = object(call(method, params));
		return o != null && o.optBoolean("ok");
	}

	private int count(String method) {
		JSONObject o = object(call(method, "userId", userId()));
		return o == null ? 0 : o.optInt("count");
	}

	private <T> Vector<T> list(Function<JSONObject, T> maker, String method, Object... params) {
		Vector<T> list = new Vector<T>();
		Object answer = call(method, params);
		if (answer instanceof JSONArray) {
			JSONArray array = (JSONArray) answer;
			for (int i = 0; i < array.length(); i++) {
				list.add(maker.apply(array.optJSONObject(i)));
			}
		}
		return list;
	}
}
