/*
 * Contract for asking who is logged in and for getting the key and token that sign requests.
 * onSession and setUsername are its only writers.
 */
package com.ixvetec.authentication;

import com.ixvetec.client.httprequest.AuthenticationInfo;

/**
 * Who the app is acting for: the session the forum server gave it and the member logged in, if any.
 */
public interface IAuthenticator {

	/**
	 * The id of the member logged in, or null when nobody is.
	 */
	String getUserId();

	String getUsername();

	boolean isUserLogged();

	boolean isAnonymous();

	/**
	 * The API key and access token requests are signed with.
	 */
	AuthenticationInfo getAuthenticationInfo();

	/**
	 * Keeps the session of the server's answer: its access token, and the member it belongs to
	 * ("0" or null for a guest).
	 */
	void onSession(String accessToken, String userId);

	/**
	 * Keeps the name of the member who has just logged in.
	 */
	void setUsername(String username);
}
