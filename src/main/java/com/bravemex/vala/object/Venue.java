/*
 * Holds one venue parsed from the web service, with its creator, its password flag and two
 * optional pictures. Identity is the venue id alone, so equals and hashCode agree, and Vector or
 * hash lookups match any venue with the same id.
 */
package com.bravemex.vala.object;

import org.json.JSONObject;

/** A venue. Two venues are equal when their ids are, as the recent and favourite lists rely on. */
public class Venue {
	private int venueId;
	private String name;
	private boolean passwordProtected;
	private String createUserNickname;
	private int createUserId;
	private MediaListBean welcomeScreen;
	private MediaListBean splashMedia;

	public Venue() {
	}

	public Venue(JSONObject o) {
		venueId = o.optInt("venueId");
		name = o.optString("name");
		passwordProtected = o.optBoolean("passwordProtected");
		createUserNickname = o.optString("createUserNickname");
		createUserId = o.optInt("createUserId");
		welcomeScreen = MediaListBean.from(o.optJSONObject("welcomeScreen"));
		splashMedia = MediaListBean.from(o.optJSONObject("splashMedia"));
	}

	public int getVenueId() {
		return venueId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getIsPasswordProtected() {
		return passwordProtected;
	}

	public String getCreateUserNickname() {
		return createUserNickname;
	}

	public int getCreateUserId() {
		return createUserId;
	}

	public MediaListBean getWelcomeScreen() {
		return welcomeScreen;
	}

	public MediaListBean getSplashMedia() {
		return splashMedia;
	}

	@Override
	public boolean equals(Object o) {
		// For example, a venue with id 7 named A equals one with id 7 named B; two venues parsed
		// without a venueId both have id 0 and so are equal.
		return o instanceof Venue && ((Venue) o).venueId == venueId;
	}

	@Override
	public int hashCode() {
		return venueId;
	}
}
