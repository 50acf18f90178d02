package com.bravemex.vala.object;

/** Who uses the app: a signed-in user, or an auto (guest) profile when nobody is signed in. */
public class Profile {
	private final int userId;
	private final String userName;
	private final String nickname;
	private boolean auto;
	private Venue venue;

	public Profile(int userId, String userName, String nickname, boolean auto) {
		this.userId = userId;
		this.userName = userName;
		this.nickname = nickname;
		this.auto = auto;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickname() {
		return nickname;
	}

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	/** The venue the user is at, or null. */
	public Venue getVenue() {
		return venue;
	}

	public void setVenue(Venue venue) {
		this.venue = venue;
	}
}
