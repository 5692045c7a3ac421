/*
 * Drives a forum editor screen in one of four modes chosen by the launching intent's action: new
 * thread, reply, edit or quote. onCreate reads the forum, thread or post from intent extras and
 * fills the inherited editor fields. It then fires an asynchronous server request whose success
 * stores title and length limits and is what makes the hidden submit button visible. onClickSubmit
 * checks the text against those limits and against minimums learned from earlier server errors,
 * then sends the matching create, reply or edit request. Choosing another forum goes through
 * ForumSimpleSelectListActivity and returns in onActivityResult.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Post;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.HashInfo;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

import java.util.Map;

public class ForumPublishFormActivity extends PublishFormActivity {
	/**
	 * Each action string selects one mode; onCreate, getActivityTitle, onError and onClickSubmit
	 * all compare against these same literals, so a caller must use them exactly.
	 */
	public static final String INTENT_ACTION_NEW_THREAD = "com.ixvetec.activity.PublishFormActivity.NEW_THREAD";
	public static final String INTENT_ACTION_REPLY_THREAD = "com.ixvetec.activity.PublishFormActivity.REPLY_THREAD";
	public static final String INTENT_ACTION_EDIT_POST = "com.ixvetec.activity.PublishFormActivity.EDIT_POST";
	public static final String INTENT_ACTION_QUOTE_POST = "com.ixvetec.activity.PublishFormActivity.QUOTE_POST";
	
	/**
	 * Same literal as ForumSimpleSelectListActivity.INTENT_EXTRA_FORUM, so one key serves both the
	 * launching intent and the picker's result intent.
	 */
	public static final String INTENT_EXTRA_FORUM = "com.ixvetec.activity.INTENT_EXTRA.forum";
	public static final String INTENT_EXTRA_THREAD = "com.ixvetec.activity.PublishFormActivity.thread";
	public static final String INTENT_EXTRA_POST = "com.ixvetec.activity.PublishFormActivity.post";

	/**
	 * Request code shared by onClickChange, which starts the picker, and onActivityResult, which
	 * matches the reply.
	 */
	public static final int ACTIVITY_FOR_RESULT_FORUM_LIST = 2001;

	/**
	 * These four limits are set only by the server success listeners, so they stay 0 until a
	 * response arrives; the submit button stays hidden until then.
	 */
	private int threadTitleMaxChars;
	private int postTitleMaxChars;
	private int threadPostMinChars;
	private int postPostMinChars;
	/**
	 * Learned from server error replies in onClickSubmit; starting at 0 means the local checks
	 * pass on the first attempt, and later attempts are rejected locally once the server has
	 * reported a minimum.
	 */
	private int tagMinLength = 0;
	private int messageMinLength = 0;

	private com.ixvetec.model.beans.Thread originalThread;
	private Post originalPost;

	private Forum parentForum;
	private String action;
	private Button submitButton;

	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.submitButton = (Button) findViewById(R.id.bottom_button);
		
		// If we are creating a new thread, pick the parent forum based on the intent data
		// If we are replying to a post, pick the thread based on the intent data
		Intent intent = getIntent();
		action = intent.getAction();
		
		// For a new thread the forum extra must be present, because setParentForum reads its title
		// and id at once.
		if (INTENT_ACTION_NEW_THREAD.equals(action)) {
			//create the thread, can be posted into the forum provided in the intent data.
			// Sets up the parent forum information
			Forum forum = (Forum) intent.getSerializableExtra(INTENT_EXTRA_FORUM);
			setParentForum(forum);
		}else if (INTENT_ACTION_REPLY_THREAD.equals(action)) {
			//reply the thread with a new post. Thread object is required in intent data
			editorTags.setVisibility(View.GONE);
			com.ixvetec.model.beans.Thread thread = (com.ixvetec.model.beans.Thread) intent
					.getSerializableExtra(INTENT_EXTRA_THREAD);
			setThread(thread);
			// Must follow setThread, because the limits request reads originalThread's id.
			setPostCharsLimits();
			// A reply stays in its thread, so the forum-change button is removed.
			this.findViewById(R.id.publish_button_change).setVisibility(View.GONE);
		} else if (INTENT_ACTION_EDIT_POST.equals(action)
				|| INTENT_ACTION_QUOTE_POST.equals(action)) {
			// Changes the post content from the initial value
			// This can be seen either as editing a post, or quoting a post, and then posting the response.
			editorTags.setVisibility(View.GONE);
			com.ixvetec.model.beans.Thread thread = (com.ixvetec.model.beans.Thread) intent
					.getSerializableExtra(INTENT_EXTRA_THREAD);
			setThread(thread);
			
			Post post = (Post) intent
					.getSerializableExtra(INTENT_EXTRA_POST);
			// The editor is pre-filled from the post, which serves both editing and quoting.
			setPost(post);
			setPostCharsLimits();
			this.findViewById(R.id.publish_button_change).setVisibility(View.GONE);
		}
		
		// Hidden until one of the limit requests succeeds; with an unrecognised action no request
		// is made and it never appears.
		submitButton.setVisibility(View.GONE);
	}

	@Override
	protected int getActivityTitle() {
		Intent intent = getIntent();
		String action = intent.getAction();
		
		if (INTENT_ACTION_NEW_THREAD.equals(action)) {
			return R.string.publish_title_new_thread;
		}else if (INTENT_ACTION_REPLY_THREAD.equals(action) || INTENT_ACTION_QUOTE_POST.equals(action)) {
			return R.string.publish_title_reply_thread;
		} else if (INTENT_ACTION_EDIT_POST.equals(action)) {
			return R.string.publish_title_edit_post;
		}
		
		// A quote is a reply; any unknown action falls back to the new-thread title.
		return R.string.publish_title_new_thread;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the forum picker's result is handled here; a cancelled pick leaves the current
		// forum unchanged.
		switch (requestCode) {
		// Get the forum selected
		case ACTIVITY_FOR_RESULT_FORUM_LIST:
			if (resultCode == RESULT_OK) {
				Forum forum = (Forum) data
						.getSerializableExtra(INTENT_EXTRA_FORUM);
				// Switching forums repeats the settings request, so the tag option and thread
				// limits follow the newly chosen forum.
				setParentForum(forum);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Stores the forum, shows its title and asks the server for that forum's new-thread settings;
	 * the reply decides whether the tag field and its warning show.
	 */
	private void setParentForum(Forum f) {
		
		parentForum = f;
		publishAtTitle.setText(parentForum.getTitle());
		
		//invoke  the API newthread to check tag option
		IServerRequest.ServerRequestListener<HashInfo> listener = new IServerRequest.ServerRequestListener<HashInfo>() {

			@Override
			public void onServerRequestSuccess(HashInfo requestOutput) {
				boolean tagOption = requestOutput.isTagOption();
				threadTitleMaxChars = requestOutput.getTitleMaxChars();
				threadPostMinChars  = requestOutput.getPostMinChars();
				if(tagOption){
					editorTags.setVisibility(View.VISIBLE);
					tagsWarning.setVisibility(View.VISIBLE);
					
				} else {
					editorTags.setVisibility(View.GONE);
					tagsWarning.setVisibility(View.GONE);
				}
				// Submission becomes possible only after the limits above are stored.
				submitButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onServerRequestError(AppError errors) {
				onError(errors);
			}

			@Override
			public void onServerRequestCanceled() {
				// A cancelled request leaves the submit button hidden.
				return;
			}
		};
		ServicesManager.getServerRequestBuilder()
				.buildNewThreadServerRequest(listener, f.getForumid(), null)
				.asyncExecute();
	}
	
	/**
	 * Shared by both limit requests; the tag field is hidden for every error. Access and
	 * closed-state codes end the screen after a toast whose text depends on the mode (quote falls
	 * to the generic text); any other code gets a dialog and the screen stays.
	 */
	protected void onError(AppError error) {
		
		editorTags.setVisibility(View.GONE);
		if (error.getCode().equals(ErrorCodes.INVALIDID_ERROR_CODE)
				|| error.getCode().equals(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE)
				|| error.getCode().equals(ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE)
				|| error.getCode().equals("threadclosed")
				|| error.getCode().equals(ErrorCodes.FORUMCLOSED_ERROR_CODE)) {

			submitButton.setVisibility(View.GONE);
			String message;
			if (INTENT_ACTION_NEW_THREAD.equals(action)) {
				message = getString(R.string.forums_no_permission_create_thread);
			} else if (INTENT_ACTION_REPLY_THREAD.equals(action)) {
				message = getString(R.string.forums_no_permission_reply_thread);
			} else if (INTENT_ACTION_EDIT_POST.equals(action)) {
				message = getString(R.string.forums_no_permission_edit_post);
			} else {
				message = getString(R.string.forums_no_permission_generic);
			}

			showToast(message, new Runnable() {

				@Override
				public void run() {
					ForumPublishFormActivity.this.finish();
				}
			});
		} else if(error.getCode().equals("prefixes_not_supported_on_android")) {
			
			showToast(getString(R.string.prefixes_not_supported), new Runnable() {

				@Override
				public void run() {
					ForumPublishFormActivity.this.finish();
				}
			});
		}else {
			showDialog(error);
		}
	}

	/**
	 * Loads the BBCode form of the message so markup survives editing or quoting.
	 */
	private void setPost(Post p) {
		originalPost = p;
		editorBody.setText(p.getMessage_bbcode());
		editorSubject.setText(p.getTitle());
	}

	private void setThread(com.ixvetec.model.beans.Thread t) {
		originalThread = t;
		publishAtTitle.setText(t.getThreadtitle());
	}

	/**
	 * Fetches the thread's reply settings, used for the edit and quote modes too; title maximum
	 * and content minimum land in the post fields.
	 */
	private void setPostCharsLimits(){
		IServerRequest.ServerRequestListener<HashInfo> listener = new IServerRequest.ServerRequestListener<HashInfo>() {
			@Override
			public void onServerRequestSuccess(HashInfo requestOutput) {
				postTitleMaxChars = requestOutput.getTitleMaxChars();
				postPostMinChars = requestOutput.getPostMinChars();
				submitButton.setVisibility(View.VISIBLE);
			}
			@Override
			public void onServerRequestError(AppError errors) {
				onError(errors);
			}
			@Override
			public void onServerRequestCanceled() {
				return;
			}
		};
		
		ServicesManager.getServerRequestBuilder()
		    .buildNewReplyServerRequest(listener, originalThread.getThreadid(), null)
		    .asyncExecute();
	}
	
	/**
	 * Builds the result listener first, then validates locally; a request is sent only if every
	 * check passes.
	 */
	@Override
	public void onClickSubmit(View v) {

		final Intent intent = getIntent();
		final String action = intent.getAction();
		
		IServerRequest.ServerRequestListener<Boolean> listener = new IServerRequest.ServerRequestListener<Boolean>() {

			@Override
			public void onServerRequestSuccess(Boolean requestOutput) {

				hideModalProgressDialog();

				// Both dirty flags are set in shared preferences before the success toast.
				SharedPreferencesHelper.setPreference(
						getApplicationContext(),
						"threadListDirty", true);
				SharedPreferencesHelper.setPreference(
						getApplicationContext(),
						"postListDirty", true);

				if (INTENT_ACTION_EDIT_POST.equals(action)) {
					showToast(R.string.edit_post_success,
							new Runnable() {
								@Override
								public void run() {
									ForumPublishFormActivity.this.finish();
								}
							});
				} else if (INTENT_ACTION_NEW_THREAD.equals(action)) {
					showToast(R.string.new_thread_success,
							new Runnable() {
								@Override
								public void run() {
									ForumPublishFormActivity.this.finish();
								}
							});
				} else if (INTENT_ACTION_REPLY_THREAD.equals(action)){
					showToast(R.string.reply_thread_success, new Runnable() {
						
						@Override
						public void run() {
							ForumPublishFormActivity.this.finish();
						}
					});
				}else {
					ForumPublishFormActivity.this.finish();
				}
			}

			@Override
			public void onServerRequestError(AppError errors) {
				// The generic error dialog appears only when no key below was recognised. Example:
				// errors {"tooshort": "10"} stores messageMinLength = 10 and shows the too-short
				// dialog, so a later 5-character message is refused before any request.
				boolean showall = true;
				hideModalProgressDialog();
				for (Map.Entry<String, String> error : errors.getErrors()
						.entrySet()) {
					if(error.getKey().equals("tag_too_short_min_x")){
						tagMinLength = Integer.parseInt(error.getValue());
						showDialog(R.string.new_thread_tag_too_short);
						showall = false;
					}else if(error.getKey().equals("tooshort")){
						if(error.getValue() != null)
							messageMinLength = Integer.parseInt(error.getValue());
						showDialog(R.string.new_thread_message_too_short);
						showall = false;
					}else if(error.getKey().equals("nosubject")){
						showDialog(R.string.new_thread_subject_missing);
						showall = false;
					}
				}
				
				if(showall){
					showDialog(errors);
				}
			}

			@Override
			public void onServerRequestCanceled() {
				hideModalProgressDialog();
			}
		};

		// If we have a new thread, the parent forum need to be set. If it is a
		// reply, the thread is set
		String subject = editorSubject.getText().toString().trim();

		String message = editorBody.getText().toString().trim();

		
		boolean validationError = false;
		
		// All checks run and each failure shows its own dialog, so several dialogs can appear;
		// only the tag loop stops at its first short tag.
		if (INTENT_ACTION_NEW_THREAD.equals(action)) {
			String forumId = parentForum.getForumid();
			String taglist = editorTags.getText().toString();			
			// Example: "a, bb" with tagMinLength 2 gives "a" and " bb"; trimmed, "a" has length 1
			// < 2 and fails. An empty field splits to one empty string, which fails only when
			// tagMinLength is above 0.
			String[] tags = taglist.split(",");			
			for(String s: tags ){
				if(s.trim().length() < tagMinLength){
					showDialog(R.string.new_thread_tag_too_short);
					validationError = true;
					break;
				}
			}			
			if(subject.length() > threadTitleMaxChars){
				showDialog(R.string.forum_post_title_exceeds_max);
				validationError = true;
			}			
			if(message.length() < messageMinLength){
				showDialog(R.string.new_thread_message_too_short);
				validationError = true;
			}
			// A minimum of 0 from the server means no content minimum.
			if(threadPostMinChars > 0 && message.length() < threadPostMinChars){
				showDialog(R.string.forum_post_content_less_than_min);
				validationError = true;
			}
			
			if(!validationError){
				showModalProgressDialog();
				request = ServicesManager.getServerRequestBuilder()
						.buildNewThreadCompleteServerRequest(listener, forumId, null, message, subject, taglist, attachments);
				request.asyncExecute();
			}

		} else {
						
			if(subject.length() > postTitleMaxChars){
				showDialog(R.string.forum_post_title_exceeds_max);
				validationError = true;
			}			
			if(message.length() < messageMinLength){
				showDialog(R.string.new_thread_message_too_short);
				validationError = true;
			}
			
			// Only the minimum-length check uses the quote-stripped text; the full message is what
			// gets sent.
			String messageNoQuote = message;
			if(INTENT_ACTION_QUOTE_POST.equals(action)){
				// Quoted text does not count toward the reply minimum. "[QUOTE=name:42]abc[/QUOTE]hi"
				// leaves "hi", length 2, over several lines and in any case.
				messageNoQuote= messageNoQuote.replaceAll("(?is)\\[quote(=[^\\]]*)?\\].*?\\[/quote\\]", "");				
			}			
			if(postPostMinChars > 0 && messageNoQuote.length() < postPostMinChars){
				showDialog(R.string.forum_post_content_less_than_min);
				validationError = true;
			}
			
			if(!validationError){
				// Build a request to add the new reply to the existing thread.
				String loggedInUser = ServicesManager.getAuthenticator()
						.getUserId();
	
				if (INTENT_ACTION_REPLY_THREAD.equals(action) || INTENT_ACTION_QUOTE_POST.equals(action)) {
					
					String threadId = originalThread.getThreadid();
					showModalProgressDialog();
					
					// The thread's current subscription state is passed with the reply.
					request = ServicesManager.getServerRequestBuilder().buildNewReplyCompleteServerRequest(listener, threadId, null, message, subject, originalThread.isSubscribed(), attachments);
					request.asyncExecute();
	
				} else if (INTENT_ACTION_EDIT_POST.equals(action)) {
					
					String postId = originalPost.getPostid();
					showModalProgressDialog();
					request = ServicesManager.getServerRequestBuilder().buildEditPostCompleteServerRequest(loggedInUser , postId, subject, message, null, listener);
					request.asyncExecute();
				}
			}
		}
	}

	@Override
	public void onClickChange(View v){
		// The picker's choice comes back in onActivityResult under ACTIVITY_FOR_RESULT_FORUM_LIST.
		Intent getForumList = new Intent(this, ForumSimpleSelectListActivity.class);
		startActivityForResult( getForumList, ACTIVITY_FOR_RESULT_FORUM_LIST);
	}
}
