/*
 * Reads and writes boolean flags, under keys the caller chooses, in one private preferences file.
 * Every call opens that file by name through getPreferences.
 */
package com.ixvetec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's flags, such as the lists that must be read again from the server.
 */
public class SharedPreferencesHelper {

	private static final String PREFERENCES_NAME = "ixvetec";

	public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
		// A key that was never set gives the caller's default.
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setPreference(Context context, String key, boolean value) {
		// commit writes to storage before it returns.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
