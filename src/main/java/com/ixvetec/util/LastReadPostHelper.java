/*
 * Reads and writes one string for each thread in a private preferences file, with the thread id as
 * the key. A later write for the same thread replaces the earlier one.
 */
package com.ixvetec.util;

import android.content.Context;

/**
 * Keeps on the device, for each thread, where the member stopped reading: "page-postid", postid "0"
 * when only the page is known.
 */
public class LastReadPostHelper {

	private static final String PREFERENCES_NAME = "lastreadpost";

	/**
	 * Stores the place and returns it as stored.
	 */
	public static String setLastReadPost(Context context, String threadId, int page, String postId) {
		// Page 3 and post id 456 are stored as "3-456". Page 2 with post id "0" is stored as
		// "2-0".
		String lastReadPost = page + "-" + postId;
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(threadId, lastReadPost)
				.commit();
		return lastReadPost;
	}

	/**
	 * The stored place, or null when the thread has none.
	 */
	public static String getLastReadPost(Context context, String threadId) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(threadId, null);
	}
}
