/*
 * Error codes as plain string constants. Each value is the constant's name in lower case, with the
 * _ERROR_CODE suffix dropped where the name has one.
 */
package com.ixvetec.error;

/**
 * Error codes: the ones the app makes itself and the ones the forum server reports, with the text
 * the server sends for each.
 */
public class ErrorCodes {
	public static final String APICLIENTINFOMISSING_ERROR_CODE = "apiclientinfomissing";
	public static final String BADLOGIN_ERROR_CODE = "badlogin";
	public static final String BADLOGIN_PASSTHRU_ERROR_CODE = "badlogin_passthru";
	public static final String BADLOGIN_STRIKES_ERROR_CODE = "badlogin_strikes";
	public static final String BLOG_NOBLOG_ERROR_CODE = "blog_noblog";
	public static final String BLOG_NO_COMMENTS_ERROR_CODE = "blog_no_comments";
	public static final String BLOG_NO_ENTRIES_ERROR_CODE = "blog_no_entries";
	public static final String CONNECTION_ERROR_CODE = "connection";
	public static final String FORUMCLOSED_ERROR_CODE = "forumclosed";
	/**
	 * This constant, HEADER_REDIRECT, NONEXTNEWEST, NONEXTOLDEST and UNREGISTEREDUSER have no
	 * _ERROR_CODE suffix, but their values follow the same lower-case rule.
	 */
	public static final String FORUMPASSWORDMISSING = "forumpasswordmissing";
	public static final String HEADER_REDIRECT = "header_redirect";
	public static final String INVALIDID_ERROR_CODE = "invalidid";
	public static final String INVALID_ACCESS_TOKEN_ERROR_CODE = "invalid_access_token";
	public static final String INVALID_SECTION_ERROR_CODE = "invalid_section";
	public static final String INVALID_SESSION_HASH_ERROR_CODE = "invalid_session_hash";
	public static final String NOID_ERROR_CODE = "noid";
	public static final String NONEXTNEWEST = "nonextnewest";
	public static final String NONEXTOLDEST = "nonextoldest";
	public static final String NOPERMISSION_BANNED_ERROR_CODE = "nopermission_banned";
	public static final String NOPERMISSION_BANNED_INFRACTION_ERROR_CODE = "nopermission_banned_infraction";
	public static final String NOPERMISSION_LOGGEDIN_ERROR_CODE = "nopermission_loggedin";
	public static final String NOPERMISSION_LOGGEDOUT_ERROR_CODE = "nopermission_loggedout";
	public static final String NOSELECT_PICTURES_ERROR_CODE = "noselect_pictures";
	public static final String NO_APPLICABLE_POSTS_SELECTED_ERROR_CODE = "no_applicable_posts_selected";
	public static final String POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE = "postminchars_limit_validation";
	public static final String REDIRECT_EMAILDISABLED_ERROR_CODE = "redirect_emaildisabled";
	public static final String REDIRECT_INLINE_APPROVEDATTACHMENTS_ERROR_CODE = "redirect_inline_approvedattachments";
	public static final String REDIRECT_INLINE_APPROVEDPOSTS_ERROR_CODE = "redirect_inline_approvedposts";
	public static final String REDIRECT_INLINE_APPROVEDTHREADS_ERROR_CODE = "redirect_inline_approvedthreads";
	public static final String REDIRECT_INLINE_CLOSED_ERROR_CODE = "redirect_inline_closed";
	public static final String REDIRECT_INLINE_DELETEDPOSTS_ERROR_CODE = "redirect_inline_deletedposts";
	public static final String REDIRECT_INLINE_DELETED_ERROR_CODE = "redirect_inline_deleted";
	public static final String REDIRECT_INLINE_MOVED_ERROR_CODE = "redirect_inline_moved";
	public static final String REDIRECT_INLINE_OPENED_ERROR_CODE = "redirect_inline_opened";
	public static final String REDIRECT_INLINE_STUCK_ERROR_CODE = "redirect_inline_stuck";
	public static final String REDIRECT_INLINE_UNAPPROVEDATTACHMENTS_ERROR_CODE = "redirect_inline_unapprovedattachments";
	public static final String REDIRECT_INLINE_UNAPPROVEDPOSTS_ERROR_CODE = "redirect_inline_unapprovedposts";
	public static final String REDIRECT_INLINE_UNAPPROVEDTHREADS_ERROR_CODE = "redirect_inline_unapprovedthreads";
	public static final String REDIRECT_INLINE_UNDELETEDPOSTS_ERROR_CODE = "redirect_inline_undeletedposts";
	public static final String REDIRECT_INLINE_UNDELETED_ERROR_CODE = "redirect_inline_undeleted";
	public static final String REDIRECT_INLINE_UNSTUCK_ERROR_CODE = "redirect_inline_unstuck";
	public static final String REDIRECT_LOGIN_ERROR_CODE = "redirect_login";
	public static final String SEARCHDISABLED_ERROR_CODE = "searchdisabled";
	public static final String TITLEMAXCHARS_LIMIT_EXCEEDED_ERROR_CODE = "titlemaxchars_limit_exceeded";
	public static final String TOO_MANY_PENDING_REQUESTS_ERROR_CODE = "too_many_pending_requests";
	public static final String UNEXPECTED_SERVER_RESPONSE_ERROR_CODE = "unexpected_server_response";
	public static final String UNREGISTEREDUSER = "unregistereduser";
	public static final String WORDS_VERY_COMMON_ERROR_CODE = "words_very_common";
	public static final String YOU_ARE_LIMITED_TO_WORKING_WITH_X_POSTS_ERROR_CODE = "you_are_limited_to_working_with_x_posts";
	public static final String YOU_DID_NOT_SELECT_ANY_VALID_THREADS_ERROR_CODE = "you_did_not_select_any_valid_threads";
	public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_DELETE_THREADS_AND_POSTS_ERROR_CODE = "you_do_not_have_permission_to_delete_threads_and_posts";
	public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_ERROR_CODE = "you_do_not_have_permission_to_manage_deleted_threads_and_posts";
	/**
	 * This value and the one two lines below each begin with the full text of the code just above
	 * them. Matching must therefore compare whole values, because a startsWith test for the
	 * shorter code would also match the longer one.
	 */
	public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE = "you_do_not_have_permission_to_manage_deleted_threads_and_posts_in_destination_forum";
	public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_ERROR_CODE = "you_do_not_have_permission_to_manage_moderated_threads_and_posts";
	public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE = "you_do_not_have_permission_to_manage_moderated_threads_and_posts_in_destination_forum";
	public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_THREAD_REDIRECTS_ERROR_CODE = "you_do_not_have_permission_to_manage_thread_redirects";
	public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_OPENCLOSE_THREADS_ERROR_CODE = "you_do_not_have_permission_to_openclose_threads";
	public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_STICKUNSTICK_THREADS_ERROR_CODE = "you_do_not_have_permission_to_stickunstick_threads";
	public static final String YOU_DO_NOT_SHARE_DELETE_PERMISSION_ERROR_CODE = "you_do_not_share_delete_permission";
}
