package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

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

	public PaginableServerRequest<PrivateMessageListResponse> buildPrivateMessageListServerRequest(int folderId,
			ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> listener) {
		PrivateMessageListServerRequest request = new PrivateMessageListServerRequest();
		request.setServerRequestParams(PrivateMessageListServerRequest.createPrivateMessageListRequestParams(folderId));
		request.setServerRequestListener(listener);
		return request;
	}

	public PrivateShowPMServerRequest buildPrivateShowPMServerRequest(int pmId,
			ServerRequestListener<PrivateShowPMResponse> listener) {
		PrivateShowPMServerRequest request = new PrivateShowPMServerRequest();
		request.setServerRequestParams(PrivateShowPMServerRequest.createPrivateShowPMRequestParams(pmId));
		request.setServerRequestListener(listener);
		return request;
	}

	public PrivateInsertPMServerRequest buildPrivateInsertPMServerRequest(String message, String title,
			String recipients, ServerRequestListener<Boolean> listener) {
		PrivateInsertPMServerRequest request = new PrivateInsertPMServerRequest();
		request.setServerRequestParams(
				PrivateInsertPMServerRequest.createPrivateInsertPMRequestParams(message, title, recipients));
		request.setServerRequestListener(listener);
		return request;
	}

	public PrivateManagePMServerRequest buildPrivateManagePMServerRequest(String doWhat, List<Integer> pmIds,
			int folderId, ServerRequestListener<PrivateManagePMResponse> listener) {
		PrivateManagePMServerRequest request = new PrivateManagePMServerRequest();
		request.setServerRequestParams(
				PrivateManagePMServerRequest.createPrivateManagePMRequestParams(doWhat, pmIds, folderId));
		request.setServerRequestListener(listener);
		return request;
	}

	public PrivateMovePMServerRequest buildPrivateMovePMServerRequest(String messageIds, int folderId,
			ServerRequestListener<Boolean> listener) {
		PrivateMovePMServerRequest request = new PrivateMovePMServerRequest();
		request.setServerRequestParams(PrivateMovePMServerRequest.createPrivateMovePMRequestParams(messageIds, folderId));
		request.setServerRequestListener(listener);
		return request;
	}

	/**
	 * The listener may be null when the request is run with execute.
	 */
	public PrivateEditFoldersServerRequest buildPrivateEditFoldersServerRequest(
			ServerRequestListener<PrivateEditFoldersResponse> listener) {
		PrivateEditFoldersServerRequest request = new PrivateEditFoldersServerRequest();
		request.setServerRequestParams(PrivateEditFoldersServerRequest.createPrivateEditFoldersRequestParams());
		request.setServerRequestListener(listener);
		return request;
	}

	public ProfileBuddylistServerRequest buildProfileBuddylistServerRequest(
			ServerRequestListener<ProfileBuddylistResponse> listener) {
		ProfileBuddylistServerRequest request = new ProfileBuddylistServerRequest();
		request.setServerRequestParams(ProfileBuddylistServerRequest.createProfileBuddylistRequestParams());
		request.setServerRequestListener(listener);
		return request;
	}

	public ApiForumServerRequest buildForumServerRequest(ServerRequestListener<ApiForumResponse> listener) {
		ApiForumServerRequest request = new ApiForumServerRequest();
		request.setServerRequestParams(ApiForumServerRequest.createForumRequestParams());
		request.setServerRequestListener(listener);
		return request;
	}

	// Profiles, friends, visitor messages and albums

	// Blogs and comments

	// Articles
}
