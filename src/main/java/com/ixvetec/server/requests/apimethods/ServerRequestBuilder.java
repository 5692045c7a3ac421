package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;

/**
 * Builds every request of the app, with its parameters and the listener it tells, ready for
 * asyncExecute().
 */
public class ServerRequestBuilder {

	// Session

	public LoginServerRequest buildLoginServerRequest(String username, String md5Password,
			ServerRequestListener<String> listener) {
		LoginServerRequest request = new LoginServerRequest();
		request.setServerRequestParams(LoginServerRequest.createServerRequestParams(username, md5Password));
		request.setServerRequestListener(listener);
		return request;
	}

	public LogoutServerRequest buildLogoutServerRequest(ServerRequestListener<String> listener) {
		LogoutServerRequest request = new LogoutServerRequest();
		request.setServerRequestParams(LogoutServerRequest.createServerRequestParams());
		request.setServerRequestListener(listener);
		return request;
	}

	public RegisterServerRequest buildRegisterServerRequest(ServerRequestListener<RegisterResponse> listener) {
		RegisterServerRequest request = new RegisterServerRequest();
		request.setServerRequestParams(RegisterServerRequest.createRegisterRequestParams());
		request.setServerRequestListener(listener);
		return request;
	}

	// Forums, threads, posts and search

	// Private messages and notifications

	// Profiles, friends, visitor messages and albums

	// Blogs and comments

	// Articles
}
