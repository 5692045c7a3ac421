/*
 * Edits an existing blog entry. It reads the entry from the launching intent, pre-fills the
 * subject and body editors, and asks the server for that entry's title and body length limits. On
 * submit it checks the trimmed text against those limits, then sends an update request under a
 * modal progress dialog. On success it sets the blog dirty flags in shared preferences and closes
 * with RESULT_OK. The limits arrive asynchronously, so a submit made before they come uses zeros.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

public class BlogEditEntryFormActivity extends PublishFormActivity {
	public static final String INTENT_EXTRA_BLOG_DATA = "INTENT_EXTRA_BLOG_DATA";

	private RelativeLayout PublishOptionsPanel;

	private String blogTitle;
	private String blogMessage;

	private String blogId;
	/**
	 * Both limits stay 0 until the limits response arrives. A maximum of 0 turns the title length
	 * check off, and a minimum of 0 is treated as 1.
	 */
	private int postTitleMaxChars;
	private int postPostMinChars;
	private Intent intent;
	private Blog blog;
	private BlogBlogResponse blogResponse;

	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intent = getIntent();

		// The launching intent must carry a BlogBlogResponse under INTENT_EXTRA_BLOG_DATA; its
		// blog supplies the title, message and id used below.
		blogResponse = (BlogBlogResponse) intent
				.getSerializableExtra(INTENT_EXTRA_BLOG_DATA);

		blog = blogResponse.getBlog();
		blogTitle = blog.getTitle();
		blogMessage = blog.getMessage();
		blogId = blog.getBlogid();

		PublishOptionsPanel = (RelativeLayout) findViewById(R.id.publish_content_type);
		// The publish form's content-type panel is hidden here, and onClickChange ignores
		// selection changes as well.
		PublishOptionsPanel.setVisibility(View.GONE);

		/* Insert the title and message of the blog into the EditText controls. */
		editorSubject.setText(blogTitle);
		editorBody.setText(blogMessage);
		
		IServerRequest.ServerRequestListener<BlogPostEditBlogResponse> serverRequestListener = new IServerRequest.ServerRequestListener<BlogPostEditBlogResponse>() {

			public void onServerRequestSuccess(
					BlogPostEditBlogResponse response) {
				BlogEditEntryFormActivity.this.postTitleMaxChars = response.getMaxTitleLength();
				BlogEditEntryFormActivity.this.postPostMinChars = response.getMinPostLength();
			}

			// An error or cancel leaves both limits at 0, so validation falls back to a non-empty
			// body and no title maximum.
			public void onServerRequestError(AppError error) {

			}

			public void onServerRequestCanceled() {

			}
		};

		ServerRequest<BlogPostEditBlogResponse> getLimitsRequest = ServicesManager.getServerRequestBuilder().buildBlogPostEditBlogServerRequest(
				serverRequestListener, blogId);
		getLimitsRequest.asyncExecute();
	}

	@Override
	protected int getActivityTitle() {
		return R.string.blogs_edit_title;
	}

	@Override
	public void onClickSubmit(View view) {
		
		IServerRequest.ServerRequestListener<Boolean> serverRequestListener = new IServerRequest.ServerRequestListener<Boolean>() {

			public void onServerRequestSuccess(Boolean response) {
				BlogEditEntryFormActivity.this.hideModalProgressDialog();
				BlogEditEntryFormActivity.this.blogPostEditBlogSuccessComplete();
				BlogEditEntryFormActivity.this.finish();
			}

			public void onServerRequestError(AppError error) {
				BlogEditEntryFormActivity.this.hideModalProgressDialog();
				BlogEditEntryFormActivity.this.showDialog(error);
			}

			public void onServerRequestCanceled() {
				BlogEditEntryFormActivity.this.hideModalProgressDialog();
			}
		};

		boolean validationError = false;
		
		String subject = editorSubject.getText().toString().trim();
		String message = editorBody.getText().toString().trim();
		
		// The trimmed subject must not be empty and the trimmed body must reach the minimum post
		// length: with a minimum of 5, four characters are rejected and five pass.
		if (subject.length() == 0
				|| message.length() < Math.max(1, postPostMinChars)) {
			AppError appError = new AppError(
					ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE);
			showDialog(appError);
			validationError = true;
		} else if (postTitleMaxChars > 0 && subject.length() > postTitleMaxChars) {
			showDialog(new AppError(ErrorCodes.TITLEMAXCHARS_LIMIT_EXCEEDED_ERROR_CODE));
			validationError = true;
		}
		if (!validationError) {
			// The request field comes from PublishFormActivity; the update carries the trimmed
			// subject and body, not the raw editor text.
			request = ServicesManager.getServerRequestBuilder()
					.buildBlogPostUpdateBlogServerRequest(subject, message,
							blogId, serverRequestListener);
			request.asyncExecute();
			// The success, error and cancel callbacks all hide this dialog.
			showModalProgressDialog();

		}

	}

	@Override
	public void onClickChange(View view) {
		// Ignores selection changes.
	}
	
	
	protected void blogPostEditBlogSuccessComplete() {
		// Marks the entry and the entry lists as changed for the screens that read these flags, then
		// returns RESULT_OK with the launching intent.
		SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryItemDirty", true);
		SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryListDirty", true);
		
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}


}
