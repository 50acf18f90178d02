/*
 * Wraps one conversation from the web service. Its ids, channel name and media are fixed when it
 * is parsed; only the description and the channel attached afterwards can change. It is
 * Serializable, and so are its Channel and media fields, so it can be passed whole in an intent.
 */
package com.bravemex.vala.object;

import org.json.JSONObject;

import java.io.Serializable;

/** A conversation (a post or an inbox thread) in a channel. */
public class Conversation implements Serializable {
	private final int conversationId;
	private final int channelId;
	private final String channelName;
	private final int venueId;
	private String description;
	private final MediaListBean objMediaListBean;
	private final MediaListBean objProfileImageMedia;
	/**
	 * Not in the JSON, so it is null after parsing; CommentsActivity reads its name, so it must be
	 * set before the conversation is sent there.
	 */
	private Channel objChannel;

	public Conversation(JSONObject o) {
		conversationId = o.optInt("conversationId");
		channelId = o.optInt("channelId");
		channelName = o.optString("channelName");
		venueId = o.optInt("venueId");
		description = o.optString("description");
		// Either media is null when its key is missing.
		objMediaListBean = MediaListBean.from(o.optJSONObject("media"));
		objProfileImageMedia = MediaListBean.from(o.optJSONObject("profileMedia"));
	}

	public int getConversationId() {
		return conversationId;
	}

	public int getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public int getVenueId() {
		return venueId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public MediaListBean getObjMediaListBean() {
		return objMediaListBean;
	}

	public MediaListBean getObjProfileImageMedia() {
		return objProfileImageMedia;
	}

	/** The channel it was opened from, as the menu sets it; shown by the comments screen. */
	public Channel getObjChannel() {
		return objChannel;
	}

	public void setObjChannel(Channel channel) {
		objChannel = channel;
	}
}
