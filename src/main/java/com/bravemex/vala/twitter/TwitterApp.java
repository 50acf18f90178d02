package com.bravemex.vala.twitter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's link to the user's Twitter account. Only the access token that it stores in the
 * "twitter" preferences is handled here; the consumer key and secret name the app to Twitter.
 */
public class TwitterApp {
	private final SharedPreferences session;

	public TwitterApp(Context context, String consumerKey, String consumerSecret) {
		session = context.getSharedPreferences("twitter", Context.MODE_PRIVATE);
	}

	/** Forgets the stored access token, so the account must be linked again. */
	public void resetAccessToken() {
		session.edit().clear().commit();
	}
}
