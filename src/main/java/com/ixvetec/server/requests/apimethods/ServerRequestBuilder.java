package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.model.factories.AlbumPictureResponseFactory;
import com.ixvetec.model.factories.AlbumResponseFactory;
import com.ixvetec.model.factories.AlbumUserResponseFactory;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.IServerRequest.UploadServerRequestListener;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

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

	/**
	 * @param tab - "visitor_messaging" or "friends": the page the request reads
	 */
	public MemberServerRequest buildMemberServerRequest(
			ServerRequestListener<PaginableServerResponse<MemberResponse>> listener, String userId, String tab) {
		MemberServerRequest request = new MemberServerRequest(tab);
		request.setServerRequestParams(MemberServerRequest.createMemberRequestParams(userId, tab));
		request.setServerRequestListener(listener);
		return request;
	}

	public ServerRequest<Boolean> buildProfileDoAddListServerRequest(String userId, String list, boolean add,
			ServerRequestListener<Boolean> listener) {
		return buildProfileActionServerRequest(new ProfileActionServerRequest(
				ProfileActionServerRequest.PROFILE_DOADDLIST_API_METHOD),
				ProfileActionServerRequest.createProfileDoAddListRequestParams(userId, list, add), listener);
	}

	public ServerRequest<Boolean> buildVisitorMessageMessageServerRequest(String userId, String message,
			ServerRequestListener<Boolean> listener) {
		return buildProfileActionServerRequest(new ProfileActionServerRequest(
				ProfileActionServerRequest.VISITORMESSAGE_MESSAGE_API_METHOD),
				ProfileActionServerRequest.createVisitorMessageRequestParams(userId, message), listener);
	}

	public PaginableServerRequest<AlbumUserResponse> buildAlbumUserServerRequest(int userId,
			ServerRequestListener<PaginableServerResponse<AlbumUserResponse>> listener) {
		AlbumPageServerRequest<AlbumUserResponse> request = new AlbumPageServerRequest<AlbumUserResponse>(
				AlbumPageServerRequest.ALBUM_USER_API_METHOD, AlbumUserResponseFactory.getFactory());
		request.setServerRequestParams(AlbumPageServerRequest.createAlbumUserRequestParams(userId));
		request.setServerRequestListener(listener);
		return request;
	}

	public PaginableServerRequest<AlbumResponse> buildAlbumServerRequest(int albumId,
			ServerRequestListener<PaginableServerResponse<AlbumResponse>> listener) {
		AlbumPageServerRequest<AlbumResponse> request = new AlbumPageServerRequest<AlbumResponse>(
				AlbumPageServerRequest.ALBUM_ALBUM_API_METHOD, AlbumResponseFactory.getFactory());
		request.setServerRequestParams(AlbumPageServerRequest.createAlbumRequestParams(albumId));
		request.setServerRequestListener(listener);
		return request;
	}

	/**
	 * The pages are those of the picture's comments.
	 */
	public PaginableServerRequest<AlbumPictureResponse> buildAlbumPictureServerRequest(int albumId, int pictureId,
			ServerRequestListener<PaginableServerResponse<AlbumPictureResponse>> listener) {
		AlbumPageServerRequest<AlbumPictureResponse> request = new AlbumPageServerRequest<AlbumPictureResponse>(
				AlbumPageServerRequest.ALBUM_PICTURE_API_METHOD, AlbumPictureResponseFactory.getFactory());
		request.setServerRequestParams(AlbumPageServerRequest.createAlbumPictureRequestParams(albumId, pictureId));
		request.setServerRequestListener(listener);
		return request;
	}

	public AlbumUpdateAlbumServerRequest buildAlbumUpdateAlbumServerRequest(String title, String description,
			String type, ServerRequestListener<Boolean> listener) {
		return buildProfileActionServerRequest(new AlbumUpdateAlbumServerRequest(),
				AlbumUpdateAlbumServerRequest.createAlbumUpdateAlbumRequestParams(title, description, type), listener);
	}

	public ServerRequest<AttachmentTypeInfoResponse> buildAttachmentTypeInfoRequest(int albumId,
			String poststarttime, String posthash, ServerRequestListener<AttachmentTypeInfoResponse> listener) {
		AttachmentTypeInfoServerRequest request = new AttachmentTypeInfoServerRequest();
		request.setServerRequestParams(
				AttachmentTypeInfoServerRequest.createAttachmentTypeInfoRequestParams(albumId, poststarttime, posthash));
		request.setServerRequestListener(listener);
		return request;
	}

	/**
	 * The listener is also told of the bytes of the file sent so far.
	 */
	public ServerRequest<Integer> buildAlbumUploadPictureRequest(int albumId, String filePath, String poststarttime,
			String posthash, UploadServerRequestListener<Integer> listener) {
		AlbumUploadPictureServerRequest request = new AlbumUploadPictureServerRequest();
		request.setServerRequestParams(AlbumUploadPictureServerRequest.createAlbumUploadPictureRequestParams(albumId,
				filePath, poststarttime, posthash));
		request.setServerRequestListener(listener);
		return request;
	}

	public ServerRequest<Boolean> buildAlbumNewPictureRequest(int albumId, int pictureId, String caption,
			String poststarttime, String posthash, ServerRequestListener<Boolean> listener) {
		return buildProfileActionServerRequest(new ProfileActionServerRequest(
				ProfileActionServerRequest.ALBUM_NEWPICTURE_API_METHOD),
				ProfileActionServerRequest.createAlbumNewPictureRequestParams(albumId, pictureId, caption,
						poststarttime, posthash), listener);
	}

	public ServerRequest<Boolean> buildAlbumPictureNewCommentServerRequest(String message, int albumId,
			int pictureId, ServerRequestListener<Boolean> listener) {
		return buildProfileActionServerRequest(new ProfileActionServerRequest(
				ProfileActionServerRequest.ALBUM_PICTURENEWCOMMENT_API_METHOD),
				ProfileActionServerRequest.createAlbumPictureNewCommentRequestParams(message, albumId, pictureId),
				listener);
	}

	private <R extends ProfileActionServerRequest> R buildProfileActionServerRequest(R request,
			ServerRequestParams params, ServerRequestListener<Boolean> listener) {
		request.setServerRequestParams(params);
		request.setServerRequestListener(listener);
		return request;
	}

	// Blogs and comments

	// Articles
}
