package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which no registry serves: it records nothing and only lets the
 * app's screens run.
 */
public class MobclickAgent {

	/**
	 * Umeng starts session timing here; this stub does not.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
