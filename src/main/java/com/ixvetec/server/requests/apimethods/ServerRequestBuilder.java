/*
 * Each public method creates one request object, gives it parameters from that request class's
 * static factory method, attaches the caller's listener and returns it unsent; nothing here runs a
 * request. Several families share private helpers. The inline moderation actions join post ids
 * into one comma list for a ForumActionServerRequest, and the new thread and reply paths build a
 * form request through buildNewPostFormServerRequest. Profile and album actions go through the
 * generic buildProfileActionServerRequest, and article add and edit share
 * buildCmsPublishServerRequest. The builder holds no state, so one instance can build any number
 * of requests, each a fresh object.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.factories.AlbumPictureResponseFactory;
import com.ixvetec.model.factories.AlbumResponseFactory;
import com.ixvetec.model.factories.AlbumUserResponseFactory;
import com.ixvetec.model.factories.ArticleFactory;
import com.ixvetec.model.factories.BlogFactory;
import com.ixvetec.model.factories.BlogPostEditBlogResponseFactory;
import com.ixvetec.model.factories.CmsCategoryFactory;
import com.ixvetec.model.factories.CmsSectionFactory;
import com.ixvetec.model.factories.HashInfoFactory;
import com.ixvetec.model.factories.PostFactory;
import com.ixvetec.model.factories.ThreadFactory;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.IServerRequest.UploadServerRequestListener;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Builds every request of the app, with its parameters and the listener it tells, ready for
 * asyncExecute().
 */
public class ServerRequestBuilder {

	// Session

	public LoginServerRequest buildLoginServerRequest(String username, String md5Password,
			ServerRequestListener<String> listener) {
		// Every builder keeps this order: a new request, then its parameters from the request
		// class's own factory method, then the caller's listener. The request is returned without
		// being run.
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

	public ForumListServerRequest buildForumListServerRequest(ServerRequestListener<List<Forum>> listener) {
		// No parameters are set here, so the request goes out with only what
		// ForumListServerRequest holds by itself. The same holds for the front page, popular,
		// category list and section list builders.
		ForumListServerRequest request = new ForumListServerRequest();
		request.setServerRequestListener(listener);
		return request;
	}

	public ForumDisplayServerRequest buildForumDisplayServerRequest(String forumId,
			ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> listener) {
		ForumDisplayServerRequest request = new ForumDisplayServerRequest();
		request.setServerRequestParams(ForumDisplayServerRequest.createForumDisplayRequestParams(forumId));
		request.setServerRequestListener(listener);
		return request;
	}

	public ShowThreadServerRequest buildShowThreadServerRequest(String threadId,
			ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> listener) {
		ShowThreadServerRequest request = new ShowThreadServerRequest();
		request.setServerRequestParams(ShowThreadServerRequest.createShowThreadRequestParams(threadId));
		request.setServerRequestListener(listener);
		return request;
	}

	/**
	 * @param forumId - the thread's forum, or null
	 */
	public DoAddSubscriptionServerRequest buildDoAddSubscriptionServerRequest(String forumId, String threadId,
			ServerRequestListener<Boolean> listener) {
		DoAddSubscriptionServerRequest request = new DoAddSubscriptionServerRequest();
		request.setServerRequestParams(
				DoAddSubscriptionServerRequest.createSubscriptionRequestParams(forumId, threadId));
		request.setServerRequestListener(listener);
		return request;
	}

	/**
	 * @param forumId - the thread's forum, or null
	 */
	public RemoveSubscriptionServerRequest buildRemoveSubscriptionServerRequest(String forumId, String threadId,
			ServerRequestListener<Boolean> listener) {
		// The parameters come from DoAddSubscriptionServerRequest, so adding and removing a
		// subscription build the same forumid and threadid pair. Only the API method differs.
		RemoveSubscriptionServerRequest request = new RemoveSubscriptionServerRequest();
		request.setServerRequestParams(
				DoAddSubscriptionServerRequest.createSubscriptionRequestParams(forumId, threadId));
		request.setServerRequestListener(listener);
		return request;
	}

	public ServerRequest<Boolean> buildInlinemodDoDeletePostServerRequest(List<String> postIds,
			ServerRequestListener<Boolean> listener) {
		// The six moderation actions from here on pass no destination forum and no title. Each
		// pairs its API method with its own success code, which the forum action is built with.
		return buildInlinemodServerRequest("inlinemod_dodeleteposts", "redirect_inline_deletedposts", postIds, null,
				null, listener);
	}

	public ServerRequest<Boolean> buildInlinemodUndeletePostServerRequest(List<String> postIds,
			ServerRequestListener<Boolean> listener) {
		return buildInlinemodServerRequest("inlinemod_undeleteposts", "redirect_inline_undeletedposts", postIds,
				null, null, listener);
	}

	public ServerRequest<Boolean> buildInlinemodApprovePostServerRequest(List<String> postIds,
			ServerRequestListener<Boolean> listener) {
		return buildInlinemodServerRequest("inlinemod_approveposts", "redirect_inline_approvedposts", postIds, null,
				null, listener);
	}

	public ServerRequest<Boolean> buildInlinemodUnapprovePostServerRequest(List<String> postIds,
			ServerRequestListener<Boolean> listener) {
		return buildInlinemodServerRequest("inlinemod_unapproveposts", "redirect_inline_unapprovedposts", postIds,
				null, null, listener);
	}

	public ServerRequest<Boolean> buildInlinemodApproveAttachmentsServerRequest(List<String> postIds,
			ServerRequestListener<Boolean> listener) {
		return buildInlinemodServerRequest("inlinemod_approveattachments", "redirect_inline_approvedattachments",
				postIds, null, null, listener);
	}

	public ServerRequest<Boolean> buildInlinemodUnapproveAttachmentsServerRequest(List<String> postIds,
			ServerRequestListener<Boolean> listener) {
		return buildInlinemodServerRequest("inlinemod_unapproveattachments", "redirect_inline_unapprovedattachments",
				postIds, null, null, listener);
	}

	/**
	 * Copies the posts, in their order, into a new thread of the given forum.
	 */
	public ServerRequest<Boolean> buildInlinemodDoCopyPostServerRequest(List<String> postIds, String destForumId,
			String newThreadTitle, ServerRequestListener<Boolean> listener) {
		// Copy and move have no success code; destForumId and newThreadTitle go in as destforumid
		// and title.
		return buildInlinemodServerRequest("inlinemod_docopyposts", null, postIds, destForumId, newThreadTitle,
				listener);
	}

	/**
	 * Moves the posts, in their order, into a new thread of the given forum; a thread left without
	 * posts is gone.
	 */
	public ServerRequest<Boolean> buildInlinemodDoMovePostServerRequest(List<String> postIds, String destForumId,
			String newThreadTitle, ServerRequestListener<Boolean> listener) {
		return buildInlinemodServerRequest("inlinemod_domoveposts", null, postIds, destForumId, newThreadTitle,
				listener);
	}

	private ServerRequest<Boolean> buildInlinemodServerRequest(String apiMethod, String successCode,
			List<String> postIds, String destForumId, String title, ServerRequestListener<Boolean> listener) {
		// Joins the ids in list order with commas and no spaces: ["10", "11", "12"] gives
		// "10,11,12". An empty list gives "", and a null list throws NullPointerException in the
		// loop.
		StringBuilder ids = new StringBuilder();
		for (String postId : postIds) {
			ids.append(ids.length() > 0 ? "," : "").append(postId);
		}
		// One ForumActionServerRequest class serves every inline action. apiMethod picks the
		// action, and successCode is handed to it unchanged (null for copy and move).
		ForumActionServerRequest request = new ForumActionServerRequest(apiMethod, successCode);
		// The arguments alternate name and value: postids, destforumid and title. The last two are
		// null for every action except copy and move.
		request.setServerRequestParams(ForumActionServerRequest.createActionRequestParams("postids", ids.toString(),
				"destforumid", destForumId, "title", title));
		request.setServerRequestListener(listener);
		return request;
	}

	public ServerRequest<Boolean> buildReportSendemailServerRequest(String postId, String reason,
			ServerRequestListener<Boolean> listener) {
		// Reporting a post is a plain forum action with no success code; postid and reason are its
		// only parameters.
		ForumActionServerRequest request = new ForumActionServerRequest("report_sendemail", null);
		request.setServerRequestParams(
				ForumActionServerRequest.createActionRequestParams("postid", postId, "reason", reason));
		request.setServerRequestListener(listener);
		return request;
	}

	/**
	 * @param prefixId - not sent: the callers pass null
	 */
	public ServerRequest<HashInfo> buildNewThreadServerRequest(ServerRequestListener<HashInfo> listener,
			String forumId, String prefixId) {
		// Opens the new-thread form with forumid as its one parameter. The listener receives the
		// HashInfo that the form request produces.
		return buildNewPostFormServerRequest(NewPostFormServerRequest.NEW_THREAD_API_METHOD, "forumid", forumId,
				listener);
	}

	/**
	 * @param postId - not sent: the callers pass null
	 */
	public ServerRequest<HashInfo> buildNewReplyServerRequest(ServerRequestListener<HashInfo> listener,
			String threadId, String postId) {
		return buildNewPostFormServerRequest(NewPostFormServerRequest.NEW_REPLY_API_METHOD, "threadid", threadId,
				listener);
	}

	private NewPostFormServerRequest buildNewPostFormServerRequest(String apiMethod, String idName, String id,
			ServerRequestListener<HashInfo> listener) {
		// Shared by the two form builders above, which pass the caller's listener, and by the two
		// complete builders below, which pass null. In the complete builders the form request is
		// handed to NewPostCompleteServerRequest and never returned to the caller.
		NewPostFormServerRequest request = new NewPostFormServerRequest(apiMethod);
		// idName is the parameter name (forumid or threadid) and id is its value.
		request.setServerRequestParams(NewPostFormServerRequest.createNewPostFormRequestParams(idName, id));
		request.setServerRequestListener(listener);
		return request;
	}

	/**
	 * @param prefixId - not sent: the callers pass null
	 * @param attachments - local paths of the files to attach
	 */
	public ServerRequest<Boolean> buildNewThreadCompleteServerRequest(ServerRequestListener<Boolean> listener,
			String forumId, String prefixId, String message, String subject, String taglist, List<String> attachments) {
		// The form request is built for the same forumId that the post's own parameters carry,
		// with no listener. It goes, with the attachment paths, into the complete request.
		NewPostCompleteServerRequest request = new NewPostCompleteServerRequest(
				NewPostCompleteServerRequest.POST_THREAD_API_METHOD, buildNewPostFormServerRequest(
						NewPostFormServerRequest.NEW_THREAD_API_METHOD, "forumid", forumId, null), attachments);
		// The thread's heading is sent under the name subject here, while the reply builders send
		// theirs as title; taglist goes on unchanged.
		request.setServerRequestParams(ForumActionServerRequest.createActionRequestParams("forumid", forumId,
				"subject", subject, "message", message, "taglist", taglist));
		request.setServerRequestListener(listener);
		return request;
	}

	/**
	 * @param postId - not sent: the callers pass null
	 * @param attachments - local paths of the files to attach
	 */
	public ServerRequest<Boolean> buildNewReplyCompleteServerRequest(ServerRequestListener<Boolean> listener,
			String threadId, String postId, String message, String subject, boolean subscribe, List<String> attachments) {
		// Built as for a new thread, except that the inner form request is the reply form for
		// threadId.
		NewPostCompleteServerRequest request = new NewPostCompleteServerRequest(
				NewPostCompleteServerRequest.POST_REPLY_API_METHOD, buildNewPostFormServerRequest(
						NewPostFormServerRequest.NEW_REPLY_API_METHOD, "threadid", threadId, null), attachments);
		// subscribe true becomes "1" and false "0"; subject is sent under the name title.
		request.setServerRequestParams(ForumActionServerRequest.createActionRequestParams("threadid", threadId,
				"title", subject, "message", message, "subscribe", subscribe ? "1" : "0"));
		request.setServerRequestListener(listener);
		return request;
	}

	/**
	 * Posts a reply with no attachments; the member is the one of the session.
	 * @param userId - not sent
	 * @param subscribe - "1" subscribes the member to the thread
	 * @param posthash - hash and start time of an opened reply form, or null for none
	 */
	public ServerRequest<Boolean> buildNewReplyPostReplyServerRequest(String threadId, String title, String message,
			String userId, String subscribe, String posthash, String poststarttime,
			ServerRequestListener<Boolean> listener) {
		// Uses a plain ForumActionServerRequest on the same reply method as
		// buildNewReplyCompleteServerRequest. No form request is opened and no files are sent, so
		// posthash and poststarttime must come from the caller.
		ForumActionServerRequest request = new ForumActionServerRequest(
				NewPostCompleteServerRequest.POST_REPLY_API_METHOD, null);
		// subscribe is passed through as the caller's string, not mapped from a boolean as in
		// buildNewReplyCompleteServerRequest.
		request.setServerRequestParams(ForumActionServerRequest.createActionRequestParams("threadid", threadId,
				"title", title, "message", message, "subscribe", subscribe, "posthash", posthash, "poststarttime",
				poststarttime));
		request.setServerRequestListener(listener);
		return request;
	}

	/**
	 * Changes the title and text of one of the member's posts.
	 * @param userId - not sent: the member is the one of the session
	 * @param reason - not sent: the callers pass null
	 */
	public ServerRequest<Boolean> buildEditPostCompleteServerRequest(String userId, String postId, String subject,
			String message, String reason, ServerRequestListener<Boolean> listener) {
		// The post is named by postId alone, and the subject goes under the name title.
		ForumActionServerRequest request = new ForumActionServerRequest("editpost_updatepost", null);
		request.setServerRequestParams(ForumActionServerRequest.createActionRequestParams("postid", postId, "title",
				subject, "message", message));
		request.setServerRequestListener(listener);
		return request;
	}

	public SearchCompleteServerRequest<List<com.ixvetec.model.beans.Thread>> buildSearchThreadCompleteServerRequest(
			String query, ServerRequestListener<PaginableServerResponse<List<com.ixvetec.model.beans.Thread>>> listener) {
		// ThreadFactory must match the list's element type, since SearchCompleteServerRequest
		// casts the parsed list unchecked. The bean is written fully qualified because an
		// unqualified Thread would mean java.lang.Thread.
		SearchCompleteServerRequest<List<com.ixvetec.model.beans.Thread>> request =
				new SearchCompleteServerRequest<List<com.ixvetec.model.beans.Thread>>(ThreadFactory.getFactory());
		// A null threadId leaves threadid out of the parameters.
		request.setServerRequestParams(SearchCompleteServerRequest.createSearchRequestParams(
				SearchCompleteServerRequest.TYPE_THREAD, query, null));
		request.setServerRequestListener(listener);
		return request;
	}

	public SearchCompleteServerRequest<List<Post>> buildSearchPostCompleteServerRequest(String threadId, String query,
			ServerRequestListener<PaginableServerResponse<List<Post>>> listener) {
		SearchCompleteServerRequest<List<Post>> request = new SearchCompleteServerRequest<List<Post>>(
				PostFactory.getFactory());
		// threadId narrows the post search to one thread; when it is null, threadid is left out,
		// as in the thread search.
		request.setServerRequestParams(SearchCompleteServerRequest.createSearchRequestParams(
				SearchCompleteServerRequest.TYPE_POST, query, threadId));
		request.setServerRequestListener(listener);
		return request;
	}

	// Private messages and notifications

	public PaginableServerRequest<PrivateMessageListResponse> buildPrivateMessageListServerRequest(int folderId,
			ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> listener) {
		// Declared as PaginableServerRequest, so callers see only the paged type. folderId is an
		// int here, unlike the string ids of the forum builders.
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

	/**
	 * pmIds is a list of ints, while buildPrivateMovePMServerRequest below takes its message ids
	 * already joined into one string. doWhat is passed on unchanged.
	 */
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
		// Builds an ApiForumServerRequest, a different class from the one
		// buildForumListServerRequest builds. Its parameters come from createForumRequestParams.
		ApiForumServerRequest request = new ApiForumServerRequest();
		request.setServerRequestParams(ApiForumServerRequest.createForumRequestParams());
		request.setServerRequestListener(listener);
		return request;
	}

	// Profiles, friends, visitor messages and albums

	/**
	 * @param tab - "visitor_messaging" or "friends": the page the request reads
	 */
	public MemberServerRequest buildMemberServerRequest(
			ServerRequestListener<PaginableServerResponse<MemberResponse>> listener, String userId, String tab) {
		// tab goes both to the constructor and into the parameters, so one value serves both the
		// request object and what it sends.
		MemberServerRequest request = new MemberServerRequest(tab);
		request.setServerRequestParams(MemberServerRequest.createMemberRequestParams(userId, tab));
		request.setServerRequestListener(listener);
		return request;
	}

	public ServerRequest<Boolean> buildProfileDoAddListServerRequest(String userId, String list, boolean add,
			ServerRequestListener<Boolean> listener) {
		// Profile list changes and visitor messages share ProfileActionServerRequest. They differ
		// only in the method constant and the parameter factory.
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
		// One generic AlbumPageServerRequest class serves the user, album and picture pages. The
		// factory passed with the method constant must make the response type named in the type
		// argument.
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
		// Both albumId and pictureId go into the parameters.
		request.setServerRequestParams(AlbumPageServerRequest.createAlbumPictureRequestParams(albumId, pictureId));
		request.setServerRequestListener(listener);
		return request;
	}

	public AlbumUpdateAlbumServerRequest buildAlbumUpdateAlbumServerRequest(String title, String description,
			String type, ServerRequestListener<Boolean> listener) {
		// AlbumUpdateAlbumServerRequest goes through the generic helper, which returns it as its
		// own class. The declared return type therefore needs no cast.
		return buildProfileActionServerRequest(new AlbumUpdateAlbumServerRequest(),
				AlbumUpdateAlbumServerRequest.createAlbumUpdateAlbumRequestParams(title, description, type), listener);
	}

	public ServerRequest<AttachmentTypeInfoResponse> buildAttachmentTypeInfoRequest(int albumId,
			String poststarttime, String posthash, ServerRequestListener<AttachmentTypeInfoResponse> listener) {
		// albumId, poststarttime and posthash go into the parameters. The upload and new-picture
		// builders below also take a poststarttime and a posthash.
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
		// Takes an UploadServerRequestListener rather than a plain listener, and the result is an
		// Integer. filePath is handed to the parameter factory as given.
		AlbumUploadPictureServerRequest request = new AlbumUploadPictureServerRequest();
		request.setServerRequestParams(AlbumUploadPictureServerRequest.createAlbumUploadPictureRequestParams(albumId,
				filePath, poststarttime, posthash));
		request.setServerRequestListener(listener);
		return request;
	}

	public ServerRequest<Boolean> buildAlbumNewPictureRequest(int albumId, int pictureId, String caption,
			String poststarttime, String posthash, ServerRequestListener<Boolean> listener) {
		// The new picture is described by albumId, pictureId and caption, along with poststarttime
		// and posthash.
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

	/**
	 * Generic over the request subclass, so each caller gets back the exact class it passed in.
	 * Every request built through here reports a Boolean, fixed by the listener type.
	 */
	private <R extends ProfileActionServerRequest> R buildProfileActionServerRequest(R request,
			ServerRequestParams params, ServerRequestListener<Boolean> listener) {
		request.setServerRequestParams(params);
		request.setServerRequestListener(listener);
		return request;
	}

	// Blogs and comments

	/**
	 * @param type - "recent", "best", or null when the category id or the user id picks the list
	 */
	public PaginableServerRequest<BlogListResponse> buildBlogListServerRequest(
			ServerRequestListener<PaginableServerResponse<BlogListResponse>> listener, String type,
			String blogCategoryId, String userId) {
		// All three selectors go to createBlogListRequestParams as given; this method chooses none
		// of them.
		BlogListServerRequest request = new BlogListServerRequest();
		request.setServerRequestParams(BlogListServerRequest.createBlogListRequestParams(type, blogCategoryId, userId));
		request.setServerRequestListener(listener);
		return request;
	}

	public PaginableServerRequest<BlogBlogResponse> buildBlogBlogServerRequest(
			ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> listener, String blogId) {
		BlogBlogServerRequest request = new BlogBlogServerRequest();
		request.setServerRequestParams(BlogBlogServerRequest.createBlogBlogRequestParams(blogId));
		request.setServerRequestListener(listener);
		return request;
	}

	public ServerRequest<List<BlogCategory>> buildBlogCategoryListServerRequest(
			ServerRequestListener<List<BlogCategory>> listener, String userId) {
		BlogCategoryListServerRequest request = new BlogCategoryListServerRequest();
		request.setServerRequestParams(BlogCategoryListServerRequest.createBlogCategoryListRequestParams(userId));
		request.setServerRequestListener(listener);
		return request;
	}

	public ServerRequest<HashInfo> buildBlogPostCommentServerRequest(ServerRequestListener<HashInfo> listener,
			String blogId) {
		// The comment form and the edit form share BlogFormServerRequest and
		// createBlogFormRequestParams, differing only in method constant and factory. So the
		// comment form yields a HashInfo and the edit form a BlogPostEditBlogResponse.
		BlogFormServerRequest<HashInfo> request = new BlogFormServerRequest<HashInfo>(
				BlogFormServerRequest.BLOG_POST_COMMENT_API_METHOD, HashInfoFactory.getFactory());
		request.setServerRequestParams(BlogFormServerRequest.createBlogFormRequestParams(blogId));
		request.setServerRequestListener(listener);
		return request;
	}

	public ServerRequest<Boolean> buildBlogPostPostCommentsServerRequest(String message, String blogId,
			ServerRequestListener<Boolean> listener) {
		// Posting a comment, updating an entry and creating one all share BlogPostServerRequest,
		// each with its own method constant and parameter factory. All three report a Boolean.
		BlogPostServerRequest request = new BlogPostServerRequest(BlogPostServerRequest.BLOG_POST_POSTCOMMENT_API_METHOD);
		request.setServerRequestParams(BlogPostServerRequest.createPostCommentRequestParams(message, blogId));
		request.setServerRequestListener(listener);
		return request;
	}

	public ServerRequest<BlogPostEditBlogResponse> buildBlogPostEditBlogServerRequest(
			ServerRequestListener<BlogPostEditBlogResponse> listener, String blogId) {
		BlogFormServerRequest<BlogPostEditBlogResponse> request = new BlogFormServerRequest<BlogPostEditBlogResponse>(
				BlogFormServerRequest.BLOG_POST_EDITBLOG_API_METHOD, BlogPostEditBlogResponseFactory.getFactory());
		request.setServerRequestParams(BlogFormServerRequest.createBlogFormRequestParams(blogId));
		request.setServerRequestListener(listener);
		return request;
	}

	public ServerRequest<Boolean> buildBlogPostUpdateBlogServerRequest(String title, String message, String blogId,
			ServerRequestListener<Boolean> listener) {
		BlogPostServerRequest request = new BlogPostServerRequest(BlogPostServerRequest.BLOG_POST_UPDATEBLOG_API_METHOD);
		request.setServerRequestParams(BlogPostServerRequest.createUpdateBlogRequestParams(title, message, blogId));
		request.setServerRequestListener(listener);
		return request;
	}

	/**
	 * A new entry of the logged-in member, filed under the chosen category ids.
	 */
	public ServerRequest<Boolean> buildBlogPostNewBlogServerRequest(String title, String message,
			List<String> categoryIds, ServerRequestListener<Boolean> listener) {
		BlogPostServerRequest request = new BlogPostServerRequest(BlogPostServerRequest.BLOG_POST_NEWBLOG_API_METHOD);
		// categoryIds is handed on as a list; how it is written into the parameters is up to
		// createNewBlogRequestParams.
		request.setServerRequestParams(BlogPostServerRequest.createNewBlogRequestParams(title, message, categoryIds));
		request.setServerRequestListener(listener);
		return request;
	}

	public SearchCompleteServerRequest<List<Blog>> buildSearchBlogCompleteServerRequest(String query,
			ServerRequestListener<PaginableServerResponse<List<Blog>>> listener) {
		// BlogFactory makes the Blog items of the results. TYPE_BLOG takes no thread id, so the
		// list holds only type and query.
		SearchCompleteServerRequest<List<Blog>> request = new SearchCompleteServerRequest<List<Blog>>(
				BlogFactory.getFactory());
		request.setServerRequestParams(
				SearchCompleteServerRequest.createSearchRequestParams(SearchCompleteServerRequest.TYPE_BLOG, query, null));
		request.setServerRequestListener(listener);
		return request;
	}

	// Articles

	public PaginableServerRequest<CmsListResponse> buildCmsFrontpageRequest(
			ServerRequestListener<PaginableServerResponse<CmsListResponse>> listener) {
		// The front page and the category article list share CmsListServerRequest. The front page
		// carries no parameters, while buildCmsListServerRequest adds the category's id.
		CmsListServerRequest request = new CmsListServerRequest(CmsListServerRequest.CMS_FRONTPAGE_API_METHOD);
		request.setServerRequestListener(listener);
		return request;
	}

	public PaginableServerRequest<List<Article>> buildCmsPopularServerRequest(
			ServerRequestListener<PaginableServerResponse<List<Article>>> listener) {
		CmsPopularServerRequest request = new CmsPopularServerRequest();
		request.setServerRequestListener(listener);
		return request;
	}

	public ServerRequest<List<CmsCategory>> buildCmsCategoryListServerRequest(
			ServerRequestListener<List<CmsCategory>> listener) {
		// Categories and sections share CmsTermListServerRequest, each with its own method
		// constant, string argument and item factory.
		CmsTermListServerRequest<CmsCategory> request = new CmsTermListServerRequest<CmsCategory>(
				CmsTermListServerRequest.CMS_CATEGORIES_API_METHOD, "categories", CmsCategoryFactory.getFactory());
		request.setServerRequestListener(listener);
		return request;
	}

	/**
	 * The sections an article may be published in.
	 */
	public ServerRequest<List<CmsSection>> buildCmsSectionListServerRequest(
			ServerRequestListener<List<CmsSection>> listener) {
		CmsTermListServerRequest<CmsSection> request = new CmsTermListServerRequest<CmsSection>(
				CmsTermListServerRequest.CMS_SECTIONS_API_METHOD, "sections", CmsSectionFactory.getFactory());
		request.setServerRequestListener(listener);
		return request;
	}

	public PaginableServerRequest<CmsListResponse> buildCmsListServerRequest(
			ServerRequestListener<PaginableServerResponse<CmsListResponse>> listener, CmsCategory category) {
		CmsListServerRequest request = new CmsListServerRequest(CmsListServerRequest.CMS_LIST_API_METHOD);
		// A null category throws NullPointerException here, since its id is read while the
		// parameters are built.
		request.setServerRequestParams(CmsListServerRequest.createCmsListRequestParams(category.getId()));
		request.setServerRequestListener(listener);
		return request;
	}

	/**
	 * @param page - the page of the article, from 1; the request's own pages are those of the
	 * comments
	 */
	public PaginableServerRequest<CmsViewResponse> buildCmsViewServerRequest(
			ServerRequestListener<PaginableServerResponse<CmsViewResponse>> listener, String contentId, int page) {
		CmsViewServerRequest request = new CmsViewServerRequest();
		request.setServerRequestParams(CmsViewServerRequest.createCmsViewRequestParams(contentId, page));
		request.setServerRequestListener(listener);
		return request;
	}

	/**
	 * @param options - the content and node ids of the article to edit
	 */
	public ServerRequest<ArticlePublishOptions> buildCmsEditArticleGetOptionsServerRequest(
			ServerRequestListener<ArticlePublishOptions> listener, ArticlePublishOptions options) {
		CmsEditArticleGetOptionsServerRequest request = new CmsEditArticleGetOptionsServerRequest();
		// createGetOptionsRequestParams reads the ids from options, and the listener is told an
		// ArticlePublishOptions.
		request.setServerRequestParams(CmsEditArticleGetOptionsServerRequest.createGetOptionsRequestParams(options));
		request.setServerRequestListener(listener);
		return request;
	}

	/**
	 * @param attachments - local paths of the files to attach
	 */
	public ServerRequest<CmsViewResponse> buildCmsAddServerRequest(ServerRequestListener<CmsViewResponse> listener,
			ArticlePublishOptions options, List<String> attachments) {
		// Adding and editing an article differ only in the method constant passed to
		// buildCmsPublishServerRequest.
		return buildCmsPublishServerRequest(CmsPublishServerRequest.CMS_ADDARTICLE_API_METHOD, listener, options,
				attachments);
	}

	/**
	 * @param attachments - local paths of the files to attach
	 */
	public ServerRequest<CmsViewResponse> buildCmsEditServerRequest(ServerRequestListener<CmsViewResponse> listener,
			ArticlePublishOptions options, List<String> attachments) {
		return buildCmsPublishServerRequest(CmsPublishServerRequest.CMS_EDITARTICLE_API_METHOD, listener, options,
				attachments);
	}

	private ServerRequest<CmsViewResponse> buildCmsPublishServerRequest(String apiMethod,
			ServerRequestListener<CmsViewResponse> listener, ArticlePublishOptions options, List<String> attachments) {
		// options and attachments both go to createPublishRequestParams, and the listener gets a
		// CmsViewResponse for add and edit alike.
		CmsPublishServerRequest request = new CmsPublishServerRequest(apiMethod);
		request.setServerRequestParams(CmsPublishServerRequest.createPublishRequestParams(options, attachments));
		request.setServerRequestListener(listener);
		return request;
	}

	public SearchCompleteServerRequest<List<Article>> buildSearchCmsCompleteServerRequest(String query,
			ServerRequestListener<PaginableServerResponse<List<Article>>> listener) {
		// ArticleFactory makes the items. TYPE_CMS takes no thread id, so the list holds only type
		// and query.
		SearchCompleteServerRequest<List<Article>> request = new SearchCompleteServerRequest<List<Article>>(
				ArticleFactory.getFactory());
		request.setServerRequestParams(
				SearchCompleteServerRequest.createSearchRequestParams(SearchCompleteServerRequest.TYPE_CMS, query, null));
		request.setServerRequestListener(listener);
		return request;
	}
}
