package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.model.factories.BlogFactory;
import com.ixvetec.model.factories.BlogPostEditBlogResponseFactory;
import com.ixvetec.model.factories.HashInfoFactory;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;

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

	/**
	 * @param type - "recent", "best", or null when the category id or the user id picks the list
	 */
	public PaginableServerRequest<BlogListResponse> buildBlogListServerRequest(
			ServerRequestListener<PaginableServerResponse<BlogListResponse>> listener, String type,
			String blogCategoryId, String userId) {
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
		BlogFormServerRequest<HashInfo> request = new BlogFormServerRequest<HashInfo>(
				BlogFormServerRequest.BLOG_POST_COMMENT_API_METHOD, HashInfoFactory.getFactory());
		request.setServerRequestParams(BlogFormServerRequest.createBlogFormRequestParams(blogId));
		request.setServerRequestListener(listener);
		return request;
	}

	public ServerRequest<Boolean> buildBlogPostPostCommentsServerRequest(String message, String blogId,
			ServerRequestListener<Boolean> listener) {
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
		request.setServerRequestParams(BlogPostServerRequest.createNewBlogRequestParams(title, message, categoryIds));
		request.setServerRequestListener(listener);
		return request;
	}

	public SearchCompleteServerRequest<List<Blog>> buildSearchBlogCompleteServerRequest(String query,
			ServerRequestListener<PaginableServerResponse<List<Blog>>> listener) {
		SearchCompleteServerRequest<List<Blog>> request = new SearchCompleteServerRequest<List<Blog>>(
				BlogFactory.getFactory());
		request.setServerRequestParams(
				SearchCompleteServerRequest.createSearchRequestParams(SearchCompleteServerRequest.TYPE_BLOG, query, null));
		request.setServerRequestListener(listener);
		return request;
	}

	// Articles
}
