/*
 * Holds one entry of the notification history parsed from a JSON object, with a no-argument
 * constructor that leaves every field at its default.
 */
package com.bravemex.vala.object;

import org.json.JSONObject;

/** An entry of the user's notification history. */
public class Notifications {
	private String notification_Message;
	private String notifyType;
	private long timestamp;
	private int ageInSec;
	private int conversationId;
	private int channelId;
	private int channelRequestId;
	private int channelAccessStatus;

	/**
	 * Leaves strings null and numbers 0; only the message can be set afterwards.
	 */
	public Notifications() {
	}

	public Notifications(JSONObject o) {
		// The text comes from the "message" key; a missing key gives an empty string or 0 rather
		// than an error.
		notification_Message = o.optString("message");
		notifyType = o.optString("notifyType");
		// Read with optLong, so values beyond the int range keep their full size.
		timestamp = o.optLong("timestamp");
		ageInSec = o.optInt("ageInSec");
		conversationId = o.optInt("conversationId");
		channelId = o.optInt("channelId");
		channelRequestId = o.optInt("channelRequestId");
		channelAccessStatus = o.optInt("channelAccessStatus");
	}

	public String getNotification_Message() {
		return notification_Message;
	}

	public void setNotification_Message(String message) {
		notification_Message = message;
	}

	public String getNotifyType() {
		return notifyType;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getAgeInSec() {
		return ageInSec;
	}

	public int getConversationId() {
		return conversationId;
	}

	public int getChannelId() {
		return channelId;
	}

	public int getChannelRequestId() {
		return channelRequestId;
	}

	public int getChannelAccessStatus() {
		return channelAccessStatus;
	}
}
