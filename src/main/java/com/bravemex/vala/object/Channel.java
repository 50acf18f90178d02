/*
 * Holds one channel's fields, either filled from a JSON object of the web service or left at
 * defaults by the empty constructor. It is Serializable, and so is its MediaListBean field, so
 * whole channels and lists of them can travel as intent extras, as ReadConversationsActivity reads
 * them.
 */
package com.bravemex.vala.object;

import org.json.JSONObject;

import java.io.Serializable;

/** A channel as the web service describes it for the signed-in user. */
public class Channel implements Serializable {
	private int channelId;
	private String name;
	private String venueName;
	private int channelVenueId;
	/**
	 * Whether the channel's venue needs a password, kept apart from the channel's own
	 * passwordProtected flag.
	 */
	private boolean channelVenuePasswordProtected;
	private String creatorUserVenueName;
	private int createdUserIdVenue;
	private int createdUserId;
	private String createNickname;
	private boolean passwordProtected;
	private boolean privateChannel;
	private String url;
	private boolean socialStream;
	private boolean donate;
	private String privateMessage;
	private MediaListBean channelBgHome;
	private int followNotificationCount;

	/**
	 * Leaves ids and counts at 0, flags false, and strings and media null.
	 */
	public Channel() {
	}

	/** A missing or null url reads as "null", the value the menu takes for no url. */
	public Channel(JSONObject o) {
		// The opt getters never throw: a missing key gives 0 for ints, false for booleans and an
		// empty string for strings.
		channelId = o.optInt("channelId");
		name = o.optString("name");
		venueName = o.optString("venueName");
		channelVenueId = o.optInt("channelVenueId");
		channelVenuePasswordProtected = o.optBoolean("channelVenuePasswordProtected");
		creatorUserVenueName = o.optString("creatorUserVenueName");
		createdUserIdVenue = o.optInt("createdUserIdVenue");
		createdUserId = o.optInt("createdUserId");
		createNickname = o.optString("createNickname");
		passwordProtected = o.optBoolean("passwordProtected");
		privateChannel = o.optBoolean("privateChannel");
		url = o.optString("url", "null");
		socialStream = o.optBoolean("socialStream");
		donate = o.optBoolean("donate");
		privateMessage = o.optString("privateMessage");
		// Null when the answer has no object under that key, so callers check it before reading
		// the media.
		channelBgHome = MediaListBean.from(o.optJSONObject("channelBgHome"));
		// The count for this one channel; the totals over all channels come from a separate call
		// and are stored in MyApplication.
		followNotificationCount = o.optInt("followNotificationCount");
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVenueName() {
		return venueName;
	}

	public int getChannelVenueId() {
		return channelVenueId;
	}

	public boolean isChannelVenuePasswordProtected() {
		return channelVenuePasswordProtected;
	}

	public String getCreatorUserVenueName() {
		return creatorUserVenueName;
	}

	public int getCreatedUserIdVenue() {
		return createdUserIdVenue;
	}

	public int getCreatedUserId() {
		return createdUserId;
	}

	public String getCreateNickname() {
		return createNickname;
	}

	public boolean isPasswordProtected() {
		return passwordProtected;
	}

	public boolean isPrivateChannel() {
		return privateChannel;
	}

	public String getUrl() {
		return url;
	}

	public boolean getSocialStream() {
		return socialStream;
	}

	public boolean ismDonnateChannel() {
		return donate;
	}

	public String getPrivateMessage() {
		return privateMessage;
	}

	public MediaListBean getChannelBgHome() {
		return channelBgHome;
	}

	public int getFollowNotificationCount() {
		return followNotificationCount;
	}
}
