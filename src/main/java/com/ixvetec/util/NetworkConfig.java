/*
 * Picks the forum by overwriting the static BrandConstants address and key with any values saved
 * in private preferences. It then starts the error message mapper and the services manager. The
 * overwrite comes before the init calls, so the services start with the saved forum.
 * setDemoForumInfo saves new values and runs configure again, which rebuilds the services for
 * them.
 */
package com.ixvetec.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvetec.BrandConstants;
import com.ixvetec.authentication.Authenticator;
import com.ixvetec.error.ErrorMessageMapper;

/**
 * Which forum the app talks to: the brand's, or the one saved on the Demo screen, whose address
 * and key then take the place of the brand's.
 */
public class NetworkConfig {

	private static final String PREFERENCES_NAME = "networkconfig";
	private static final String FORUM_URL = "forumurl";
	private static final String API_KEY = "apikey";

	/**
	 * Loads the saved forum, if any, and starts the services every screen needs.
	 */
	public static void configure(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// When nothing is saved, the current field value is the default, so the brand's address
		// and key stay as they are.
		BrandConstants.BRAND_URL = preferences.getString(FORUM_URL, BrandConstants.BRAND_URL);
		BrandConstants.API_KEY = preferences.getString(API_KEY, BrandConstants.API_KEY);
		ErrorMessageMapper.init(context);
		ServicesManager.init(context, new Authenticator(context), getSafeForumURL(context));
	}

	/**
	 * Saves the forum to use from now on and starts the services again for it.
	 */
	public static void setDemoForumInfo(Context context, String forumUrl, String apiKey) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(FORUM_URL, forumUrl).putString(API_KEY, apiKey).commit();
		configure(context);
	}

	/**
	 * The forum's address without a trailing '/'.
	 */
	public static String getSafeForumURL(Context context) {
		String url = BrandConstants.BRAND_URL;
		// A loop strips every trailing slash, not just the last one, so an address that ends in
		// "//" loses both.
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}
}
