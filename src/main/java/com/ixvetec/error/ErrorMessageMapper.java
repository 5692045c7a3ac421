/*
 * Turns error code strings into user-facing messages. init must run first: it stores a context and
 * fills a static map from ErrorCodes constants to string resource ids. getErrorMessage then looks
 * a code up. A known code is resolved through the stored context. An unknown code is placed inside
 * a generic message that shows the code. Everything is static, so one mapping serves the whole
 * process, and each init call replaces both the context and the map.
 */
package com.ixvetec.error;

import android.content.Context;

import com.ixvetec.build_253.R;

import java.util.HashMap;

public class ErrorMessageMapper {

	/**
	 * Set by init and used for every getString call; null until init has run.
	 */
	private static Context context;

	/**
	 * Keys are ErrorCodes strings and values are string resource ids; if two constants held the
	 * same string, the later put would overwrite the earlier one.
	 */
	private static HashMap<String, Integer> errorMessageMap;

	/**
	 * Calling this before init throws NullPointerException, because the map is still null.
	 */
	public static String getErrorMessage(String errorCode) {

		Integer resId = errorMessageMap.get(errorCode);
		String message;
		
		if (resId != null) {
			// Mapped codes are resolved without format arguments, so their text is used exactly as
			// stored.
			message = context.getString(resId);
		}
		else {
			// Example: a code that is not in the map becomes the format argument of
			// generic_unknown_error_message, so the raw code appears in the text the user sees.
			message = context.getString(R.string.generic_unknown_error_message, errorCode);
		}
		
		return message;
	}

	/**
	 * Builds a fresh map on every call, so calling it again is harmless and simply rebinds the
	 * context.
	 */
	public static void init(Context context) {
		ErrorMessageMapper.context = context;

		errorMessageMap = new HashMap<String, Integer>();
		
		// Client-side failures come first: connection errors, too many pending requests and
		// unexpected server responses.
		errorMessageMap.put(ErrorCodes.CONNECTION_ERROR_CODE,
				R.string.connection_error_message);
		
		errorMessageMap.put(ErrorCodes.TOO_MANY_PENDING_REQUESTS_ERROR_CODE,
				R.string.too_many_pending_requests_error_message);
		
		errorMessageMap.put(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE,
				R.string.unexpected_server_response_error_message);

		// Credential and session codes, followed by the login failure variants.
		errorMessageMap.put(ErrorCodes.INVALID_ACCESS_TOKEN_ERROR_CODE,
				R.string.invalid_access_token_error_message);

		errorMessageMap.put(ErrorCodes.INVALID_SESSION_HASH_ERROR_CODE,
				R.string.invalid_session_hash_error_message);

		errorMessageMap.put(ErrorCodes.APICLIENTINFOMISSING_ERROR_CODE,
				R.string.apiclientinfomissing_error_message);

		errorMessageMap.put(ErrorCodes.BADLOGIN_ERROR_CODE,
				R.string.badlogin_error_message);

		errorMessageMap.put(ErrorCodes.BADLOGIN_STRIKES_ERROR_CODE,
				R.string.badlogin_strikes_error_message);

		errorMessageMap.put(ErrorCodes.BADLOGIN_PASSTHRU_ERROR_CODE,
				R.string.badlogin_passthru_error_message);

		// HEADER_REDIRECT and several constants below lack the _ERROR_CODE suffix but are mapped
		// the same way.
		errorMessageMap.put(ErrorCodes.HEADER_REDIRECT,
				R.string.headerredirect_error_message);
		
		// Validation codes for title length, minimum post length and section.
		errorMessageMap.put(ErrorCodes.TITLEMAXCHARS_LIMIT_EXCEEDED_ERROR_CODE,
				R.string.client_titlemaxchars_limit_exceeded);
		
		errorMessageMap.put(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE,
				R.string.client_postminchars_validation);

		errorMessageMap.put(ErrorCodes.INVALID_SECTION_ERROR_CODE,
				R.string.client_invalid_section_validation);

		

		// Access codes for unregistered, banned, logged-in and logged-out users.
		errorMessageMap.put(ErrorCodes.UNREGISTEREDUSER,
				R.string.unregistereduser_error_message);

		errorMessageMap.put(ErrorCodes.NOPERMISSION_BANNED_ERROR_CODE,
				R.string.nopermission_banned_error_message);

		errorMessageMap.put(ErrorCodes.NOPERMISSION_BANNED_INFRACTION_ERROR_CODE,
				R.string.nopermission_banned_infraction_error_message);

		errorMessageMap.put(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE,
				R.string.nopermission_loggedin_error_message);

		errorMessageMap.put(ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE,
				R.string.nopermission_loggedout_error_message);

		// Codes for search, forum access, older and newer navigation, and blogs.
		errorMessageMap.put(ErrorCodes.SEARCHDISABLED_ERROR_CODE,
				R.string.searchdisabled_error_message);

		errorMessageMap.put(ErrorCodes.WORDS_VERY_COMMON_ERROR_CODE,
				R.string.words_very_common_error_message);

		errorMessageMap.put(ErrorCodes.FORUMPASSWORDMISSING,
				R.string.forumpasswordmissing_error_message);

		errorMessageMap.put(ErrorCodes.FORUMCLOSED_ERROR_CODE,
				R.string.forumclosed_error_message);

		errorMessageMap.put(ErrorCodes.NONEXTOLDEST,
				R.string.nonextoldest_error_message);

		errorMessageMap.put(ErrorCodes.NONEXTNEWEST,
				R.string.nonextnewest_error_message);

		errorMessageMap.put(ErrorCodes.BLOG_NOBLOG_ERROR_CODE,
				R.string.blog_noblog_error_message);

		errorMessageMap.put(ErrorCodes.BLOG_NO_ENTRIES_ERROR_CODE,
				R.string.blog_no_entries_error_message);

		errorMessageMap.put(ErrorCodes.BLOG_NO_COMMENTS_ERROR_CODE,
				R.string.blog_no_comments_error_message);

		// Redirect codes for disabled email and for invalid or missing ids.
		errorMessageMap.put(ErrorCodes.REDIRECT_EMAILDISABLED_ERROR_CODE,
				R.string.redirect_emaildisabled_error_message);

		errorMessageMap.put(ErrorCodes.INVALIDID_ERROR_CODE,
				R.string.invalidid_error_message);

		errorMessageMap.put(ErrorCodes.NOID_ERROR_CODE,
				R.string.noid_error_message);

		// Each REDIRECT_INLINE code maps to the message for one inline moderation outcome, such as
		// opened, closed, stuck, moved, deleted or approved.
		errorMessageMap.put(
				ErrorCodes.REDIRECT_INLINE_OPENED_ERROR_CODE,
				R.string.redirect_inline_opened_error_message);

		errorMessageMap.put(
				ErrorCodes.REDIRECT_INLINE_UNAPPROVEDPOSTS_ERROR_CODE,
				R.string.redirect_inline_unapprovedposts_error_message);

		errorMessageMap.put(
				ErrorCodes.REDIRECT_INLINE_CLOSED_ERROR_CODE,
				R.string.redirect_inline_closed_error_message);

		errorMessageMap.put(
				ErrorCodes.REDIRECT_INLINE_APPROVEDTHREADS_ERROR_CODE,
				R.string.redirect_inline_approvedthreads_error_message);

		errorMessageMap.put(
				ErrorCodes.REDIRECT_INLINE_APPROVEDPOSTS_ERROR_CODE,
				R.string.redirect_inline_approvedposts_error_code);

		errorMessageMap.put(
				ErrorCodes.REDIRECT_INLINE_UNAPPROVEDTHREADS_ERROR_CODE,
				R.string.redirect_inline_unapprovedthreads_error_message);

		errorMessageMap.put(
				ErrorCodes.REDIRECT_INLINE_STUCK_ERROR_CODE,
				R.string.redirect_inline_stuck_error_message);

		errorMessageMap.put(
				ErrorCodes.REDIRECT_INLINE_UNSTUCK_ERROR_CODE,
				R.string.redirect_inline_unstuck_error_message);

		errorMessageMap.put(
				ErrorCodes.REDIRECT_INLINE_MOVED_ERROR_CODE,
				R.string.redirect_inline_moved_error_message);

		errorMessageMap.put(
				ErrorCodes.REDIRECT_INLINE_UNDELETED_ERROR_CODE,
				R.string.redirect_inline_undeleted_error_message);

		errorMessageMap.put(
				ErrorCodes.REDIRECT_INLINE_UNDELETEDPOSTS_ERROR_CODE,
				R.string.redirect_inline_undeletedposts_error_message);

		errorMessageMap.put(
				ErrorCodes.REDIRECT_INLINE_DELETED_ERROR_CODE,
				R.string.redirect_inline_deleted_error_message);

		errorMessageMap.put(
				ErrorCodes.REDIRECT_INLINE_DELETEDPOSTS_ERROR_CODE,
				R.string.redirect_inline_deletedposts_error_message);

		errorMessageMap.put(
				ErrorCodes.REDIRECT_INLINE_APPROVEDATTACHMENTS_ERROR_CODE,
				R.string.redirect_inline_approvedattachments_error_message);

		errorMessageMap.put(
				ErrorCodes.REDIRECT_INLINE_UNAPPROVEDATTACHMENTS_ERROR_CODE,
				R.string.redirect_inline_unapprovedattachments_error_message);

		// Moderation selection and permission codes follow, including limits on how many posts can
		// be worked with and permissions in the destination forum.
		errorMessageMap.put(
				ErrorCodes.YOU_DID_NOT_SELECT_ANY_VALID_THREADS_ERROR_CODE,
				R.string.you_did_not_select_any_valid_threads_error_message);

		errorMessageMap.put(
				ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_OPENCLOSE_THREADS_ERROR_CODE,
				R.string.you_do_not_have_permission_to_openclose_threads_error_message);

		errorMessageMap.put(
				ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_STICKUNSTICK_THREADS_ERROR_CODE,
				R.string.you_do_not_have_permission_to_stickunstick_threads_error_message);

		errorMessageMap.put(
				ErrorCodes.NO_APPLICABLE_POSTS_SELECTED_ERROR_CODE,
				R.string.no_applicable_posts_selected_error_message);

		errorMessageMap.put(
				ErrorCodes.YOU_ARE_LIMITED_TO_WORKING_WITH_X_POSTS_ERROR_CODE,
				R.string.you_are_limited_to_working_with_x_posts_error_message);

		errorMessageMap.put(
				ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_ERROR_CODE,
				R.string.you_do_not_have_permission_to_manage_moderated_threads_and_posts_error_message);

		errorMessageMap.put(
				ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_ERROR_CODE,
				R.string.you_do_not_have_permission_to_manage_deleted_threads_and_posts_error_message);

		errorMessageMap.put(
				ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_DELETE_THREADS_AND_POSTS_ERROR_CODE,
				R.string.you_do_not_have_permission_to_delete_threads_and_posts_error_message);

		errorMessageMap.put(
				ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE,
				R.string.you_do_not_have_permission_to_manage_deleted_threads_and_posts_in_destination_forum_error_message);

		errorMessageMap.put(
				ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE,
				R.string.you_do_not_have_permission_to_manage_moderated_threads_and_posts_in_destination_forum_error_message);

		errorMessageMap.put(
				ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_THREAD_REDIRECTS_ERROR_CODE,
				R.string.you_do_not_have_permission_to_manage_thread_redirects_error_message);

		// This is the last entry: a new code needs its constant, a string resource and a put here,
		// or it falls back to the generic message.
		errorMessageMap.put(
				ErrorCodes.YOU_DO_NOT_SHARE_DELETE_PERMISSION_ERROR_CODE,
				R.string.you_do_not_share_delete_permission_error_message);
	}
}
