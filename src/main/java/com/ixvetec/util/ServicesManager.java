/*
 * Holds the app-wide service objects (authenticator, server request builder, image cache) and an
 * ads flag in static fields shared by every caller. init fills them all at once, and each getter
 * returns null until init or the matching setter has run. startProfile in the navigation helper
 * relies on the authenticator being set this way.
 */
package com.ixvetec.util;

import android.content.Context;

import com.adwhirl.adapters.AdWhirlAdapter;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.BasicDiskImageCache;
import com.ixvetec.cache.ImageCache;
import com.ixvetec.server.requests.apimethods.ServerRequestBuilder;

public class ServicesManager {
	private static IAuthenticator authenticator;
	private static ServerRequestBuilder serverRequestBuilder;
	private static ImageCache imageCache;

	private static boolean adsEnabled;
	
	public static void setAuthenticator(IAuthenticator auth){
		authenticator = auth;
	}
	
	public static IAuthenticator getAuthenticator(){
		return authenticator;
	}
	
	public static void setServerRequestBuilder(ServerRequestBuilder requestBuilder){
		serverRequestBuilder = requestBuilder;
	}
	
	public static ServerRequestBuilder getServerRequestBuilder(){
		return serverRequestBuilder;
	}
	
	public static void setImageCache(ImageCache cache){
		imageCache = cache;
	}
	
	public static ImageCache getImageCache(){
		return imageCache;
	}
	
	public static boolean isADSEnabled() {
        return adsEnabled;
    }

	public static void init(Context ctx, IAuthenticator auth, String baseUrl){
		setAuthenticator(auth);
		ServicesManager.setServerRequestBuilder(new ServerRequestBuilder());
		// The disk cache lives in the app's private files directory. It is enabled before
		// ImageCache.init receives it, and the resulting singleton is then stored here.
		BasicDiskImageCache bdic = new BasicDiskImageCache(ctx, ctx.getFilesDir().getAbsolutePath());
		bdic.enable();
		ImageCache.init(ctx, bdic, baseUrl);
		setImageCache(ImageCache.getInstance());
		
		// Ads are enabled only when a brand ads key is configured
		String ads_key = ctx.getResources().getString(R.string.brand_ads_key);
        // The null check runs before StringUtils.isEmpty. When the flag is false, the AdSense
        // names below are never set.
        adsEnabled = ads_key!=null && !StringUtils.isEmpty(ads_key);
        if(adsEnabled) {
            AdWhirlAdapter.setGoogleAdSenseAppName(ctx.getResources().getString(R.string.app_name));
            AdWhirlAdapter.setGoogleAdSenseCompanyName(ctx.getResources().getString(R.string.adsense_companyname));
            
        }
	}
	
}
