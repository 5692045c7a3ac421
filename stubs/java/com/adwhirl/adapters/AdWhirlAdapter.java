package com.adwhirl.adapters;

/**
 * Stand-in for the ad SDK, which no registry serves: it shows no ads and only lets the app run.
 */
public class AdWhirlAdapter {

	/**
	 * Dropped here; AdWhirl keeps it for AdSense requests.
	 */
	public static void setGoogleAdSenseAppName(String name) {
	}

	public static void setGoogleAdSenseCompanyName(String name) {
	}
}
