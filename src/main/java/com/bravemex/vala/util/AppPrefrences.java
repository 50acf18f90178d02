/*
 * Reads and writes integer and string settings in the app's private "vala" preferences file. Puts
 * only stage changes in one editor kept for the object's life, so gets see them only after commit.
 */
package com.bravemex.vala.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, kept in its shared preferences; puts take effect on commit. */
public class AppPrefrences {
	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;

	public AppPrefrences(Context context) {
		prefs = context.getSharedPreferences("vala", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public int getInteger(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public void putInteger(String key, int value) {
		editor.putInt(key, value);
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public void commit() {
		// Writes all staged puts synchronously on the calling thread.
		editor.commit();
	}
}
