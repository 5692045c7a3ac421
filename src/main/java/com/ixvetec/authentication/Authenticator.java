/*
 * Stores the access token, user id and user name in a private preferences file. Every getter reads
 * that file, so there is no copy in memory to keep in step. onSession records each server answer
 * and setUsername follows a login. A member counts as logged in exactly when a user id is stored.
 */
package com.ixvetec.authentication;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvetec.BrandConstants;
import com.ixvetec.client.httprequest.AuthenticationInfo;

/**
 * Keeps the session in SharedPreferences, so that a new process goes on with the same login.
 */
public class Authenticator implements IAuthenticator {

	private static final String PREFERENCES_NAME = "authentication";
	private static final String ACCESS_TOKEN = "accesstoken";
	private static final String USER_ID = "userid";
	private static final String USER_NAME = "username";
	/**
	 * The id the server gives a guest, handled the same as no user.
	 */
	private static final String GUEST_USER_ID = "0";

	private SharedPreferences preferences;

	public Authenticator(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public String getUserId() {
		return preferences.getString(USER_ID, null);
	}

	@Override
	public String getUsername() {
		return preferences.getString(USER_NAME, null);
	}

	@Override
	public boolean isUserLogged() {
		return getUserId() != null;
	}

	@Override
	public boolean isAnonymous() {
		return !isUserLogged();
	}

	@Override
	public AuthenticationInfo getAuthenticationInfo() {
		// The API key is fixed; the token is null until the first session is stored.
		return new AuthenticationInfo(BrandConstants.API_KEY, preferences.getString(ACCESS_TOKEN, null));
	}

	@Override
	public synchronized void onSession(String accessToken, String userId) {
		SharedPreferences.Editor editor = preferences.edit().putString(ACCESS_TOKEN, accessToken);
		// A guest session removes both id and name, so isUserLogged turns false and no old name
		// remains, yet the guest's token is still saved. For example, onSession("t", "0") stores
		// "t" and removes both user fields.
		if (userId == null || GUEST_USER_ID.equals(userId)) {
			editor.remove(USER_ID).remove(USER_NAME);
		} else {
			editor.putString(USER_ID, userId);
		}
		// commit() writes synchronously before returning, so a read made right after sees the new
		// values.
		editor.commit();
	}

	@Override
	public void setUsername(String username) {
		preferences.edit().putString(USER_NAME, username).commit();
	}
}
