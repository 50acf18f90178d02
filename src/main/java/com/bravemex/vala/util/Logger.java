package com.bravemex.vala.util;

import android.util.Log;

/** Writes the app's log lines; the level is one of android.util.Log's priorities. */
public class Logger {
	private static final String TAG = "vala";

	public static void printLog(int level, String message) {
		Log.println(level, TAG, message);
	}
}
