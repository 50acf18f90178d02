package com.bravemex.vala.object;

import org.json.JSONObject;

import java.io.Serializable;

/** A picture held by the web service: its key name, its category and its full-size name. */
public class MediaListBean implements Serializable {
	private final String keyname;
	private final String category;
	private final String fullLocal;

	private MediaListBean(JSONObject o) {
		keyname = o.optString("keyname");
		category = o.optString("category");
		fullLocal = o.optString("fullLocal");
	}

	/** The media in a field of an answer, or null when the field is missing or null. */
	static MediaListBean from(JSONObject o) {
		return o == null ? null : new MediaListBean(o);
	}

	public String getKeyname() {
		return keyname;
	}

	public String getCategory() {
		return category;
	}

	public String getFullLocal() {
		return fullLocal;
	}
}
