package com.ixvetec;

/**
 * This is a class of brand related constants that is needed to customize the application for different brands. 
 *
 */
public class BrandConstants {
	/**
	 * Base address of the forum this build is customised for.
	 */
	public static String BRAND_URL = "http://www.forum.example";
	public static String API_KEY = "YOUR_API_KEY";
}
