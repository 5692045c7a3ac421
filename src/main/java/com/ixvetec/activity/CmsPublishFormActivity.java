/*
 * Form for writing a new CMS article or editing an existing one, with the mode taken from the
 * intent action. For editing, onCreate copies the passed article into an ArticlePublishOptions and
 * then fetches the full options from the server, which replace the copy and fill the subject and
 * body editors. The Change button sends the options to CmsPublishOptionsActivity, and the returned
 * copy replaces them and is summarised on screen. Submit copies the editor text into the options,
 * validates them and sends an add or edit request. On success it marks the list screens dirty in
 * shared preferences and shows a dialog that leads home or to the article.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;

public class CmsPublishFormActivity extends PublishFormActivity {

	public final static String INTENT_EDIT_DATA = "INTENT_EDIT_DATA";
	public final static String INTENT_SECTION_DATA = "INTENT_SECTION_DATA";

	private String action;
	private CmsViewResponse response;

	public final static String INTENT_ACTION_NEW_ARTICLE = "INTENT_ACTION_NEW_ARTICLE";
	public final static String INTENT_ACTION_EDIT_ARTICLE = "INTENT_ACTION_EDIT_ARTICLE";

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
	protected int getActivityTitle() {
		return INTENT_ACTION_NEW_ARTICLE.equals(action) ? R.string.cms_new_article
				: R.string.cms_edit_article;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final Intent intent = getIntent();
		action = intent.getAction();
		// action is assigned before super.onCreate so that getActivityTitle, which reads it,
		// already sees the right mode if the base class asks for the title while it is being
		// created.
		super.onCreate(savedInstanceState);

		options = new ArticlePublishOptions();

		if (INTENT_ACTION_NEW_ARTICLE.equals(action)) {

			// text ends up pointing at the publish_at_name view, which displayOptions later fills
			// with the summary.
			text = (TextView) findViewById(R.id.publish_content_type_title);
			text.setText("Article options");
			text = (TextView) findViewById(R.id.publish_at_name);
			text.setText("");

		} else if (INTENT_ACTION_EDIT_ARTICLE.equals(action)) {
			CmsViewResponse response = (CmsViewResponse) getIntent().getSerializableExtra(
					INTENT_EDIT_DATA);

			options.setAuthorid(response.getContent().getAuthorid());
			options.setAuthorname(response.getContent().getAuthorname());
			options.setAvatarurl(response.getContent().getAvatarurl());
			options.setCanEdit(response.getContent().canEdit());
			options.setComment(response.getContent().isCommentsEnabled());
			options.setCommentsEnabled(response.getContent().isCommentsEnabled());
			options.setCommentsTotal(response.getContent().getCommentsTotal());
			options.setEnableComments(response.getContent().isCommentsEnabled());
			options.setMessage(response.getContent().getMessage());
			options.setNodeId(response.getContent().getNodeId());
			options.setContentId(response.getContentId());
			options.setTitle(response.getContent().getTitle());
			options.setPreviewimage(response.getContent().getPreviewimageUrl());
			options.setPublishDate(response.getContent().getPublishDate());
			options.setPublished(response.getContent().isPublished());

			// A date that is set on an unpublished article means it is published on that date.
			if (options.getPublishDate() == null) {
				// This check comes first, so a missing date gives PUBLISH_NEVER even when
				// isPublished is true; a date gives PUBLISH_NOW only for a published article.
				options.setPublishMode(ArticlePublishOptions.PUBLISH_NEVER);
			}
			else if (options.isPublished()) {
				options.setPublishMode(ArticlePublishOptions.PUBLISH_NOW);
			}
			else {
				options.setPublishMode(ArticlePublishOptions.PUBLISH_ON_DATE);
			}
			
			// Change stays disabled until the server options arrive. Only success re-enables it,
			// so after an error or cancel the options screen cannot be opened.
			showIndeterminateProgressBar();
			change = (Button)findViewById(R.id.publish_button_change);
			change.setEnabled(false);

			// The copied options are the request input. On success the returned object replaces
			// them wholesale, and text is pointed at publish_at_name, which displayOptions needs.
			ServicesManager.getServerRequestBuilder()
					.buildCmsEditArticleGetOptionsServerRequest(
							new IServerRequest.ServerRequestListener<ArticlePublishOptions>() {
								@Override
								public void onServerRequestSuccess(ArticlePublishOptions response) {

									text = (TextView) findViewById(R.id.publish_content_type_title);
									text.setText("Article options");
									text = (TextView) findViewById(R.id.publish_at_name);
									text.setText("Unchanged");

									options = response;

									editorSubject.setText(response.getTitle());
									editorBody.setText(response.getMessage());
									hideIndeterminateProgressBar();
									change.setEnabled(true);
								}

								@Override
								public void onServerRequestError(AppError error) {
									hideIndeterminateProgressBar();					
									showDialog(error);
								}

								@Override
								public void onServerRequestCanceled() {
									hideIndeterminateProgressBar();
								}
							}, options).asyncExecute();

		}

	}

	/**
	 * The editor text is trimmed into the options first, so whitespace-only input such as "   "
	 * becomes empty and fails the first check. A missing section, or one with an empty id, fails
	 * the second. Only then is an add or edit request sent for the action; any other action sends
	 * nothing.
	 */
	public void onClickSubmit(android.view.View v) {
		options.setTitle(editorSubject.getText().toString().trim());
		options.setMessage(editorBody.getText().toString().trim());

		if (StringUtils.isEmpty(options.getTitle()) || StringUtils.isEmpty(options.getMessage())) {
			AppError appError = new AppError(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE);
			showDialog(appError);
		} else if (options.getSection() == null || StringUtils.isEmpty(options.getSection().getId())) {
			AppError appError = new AppError(ErrorCodes.INVALID_SECTION_ERROR_CODE);
			showDialog(appError);
		}

		else if (INTENT_ACTION_NEW_ARTICLE.equals(action)) {

			ServicesManager.getServerRequestBuilder()
					.buildCmsAddServerRequest(createCmsAddServerRequestListener(), options,
							attachments).asyncExecute();
			// The request is asynchronous; the shared listener hides this dialog on success, error
			// or cancel.
			showModalProgressDialog();
		}
		else if (INTENT_ACTION_EDIT_ARTICLE.equals(action)) {
			ServicesManager.getServerRequestBuilder()
			.buildCmsEditServerRequest(createCmsAddServerRequestListener(), options,
					attachments).asyncExecute();
	showModalProgressDialog();
		}

	}

	/**
	 * Add and edit share this listener.
	 */
	private IServerRequest.ServerRequestListener<CmsViewResponse> createCmsAddServerRequestListener() {
		// Every outcome hides the modal progress dialog, directly on cancel and through
		// onSendError or onSendSuccess otherwise.
		return new IServerRequest.ServerRequestListener<CmsViewResponse>() {

			@Override
			public void onServerRequestError(AppError error) {
				onSendError(error);
			}

			@Override
			public void onServerRequestSuccess(CmsViewResponse response) {
				onSendSuccess(response);
			}

			@Override
			public void onServerRequestCanceled() {
				hideModalProgressDialog();
			}
		};
	}

	private void onSendError(AppError error) {
		hideModalProgressDialog();
		showDialog(error);
	}

	private void onSendSuccess(CmsViewResponse response) {
		hideModalProgressDialog();
		// These flags make the list screens reload on their next resume. CmsEntriesList checks
		// articleListDirty followed by its action.
		SharedPreferencesHelper.setPreference(getApplicationContext(), "articleListDirty" + CmsEntriesList.LIST_CMS_FRONTPAGE_ACTION, true);
		SharedPreferencesHelper.setPreference(getApplicationContext(), "articleListDirty" + CmsEntriesList.LIST_CMS_POPULAR_ACTION, true);
		
		SharedPreferencesHelper.setPreference(getApplicationContext(), "articleCategoriesListDirty", true);
		SharedPreferencesHelper.setPreference(getApplicationContext(), "articleSectionListDirty", true);
		// The response is kept for the view-article button of the success dialog, which opens the
		// article by this response's content id.
		this.response = response;

		// The dialog id is a string resource id that also serves as the dialog's message; an
		// unexpected action falls back to the publish message.
		if (INTENT_ACTION_NEW_ARTICLE.equals(action)) {
			showDialog(R.string.cms_publish_success_dialog);
		} else if (INTENT_ACTION_EDIT_ARTICLE.equals(action)) {
			showDialog(R.string.cms_edit_success_dialog);
		}
		else {
			showDialog(R.string.cms_publish_success_dialog);
		}
	}

	public void onClickChange(View v) {

		// The options go as a serializable extra under INTENT_CMS_OPTION_DATA, the same key
		// onActivityResult reads back; edit mode uses the LOCK_SECTION action string instead.
		Intent intent = new Intent(this, CmsPublishOptionsActivity.class);
		if (INTENT_ACTION_NEW_ARTICLE.equals(action))
			intent.setAction("INTENT_ACTION_EDIT_CMS_OPTIONS");
		else if (INTENT_ACTION_EDIT_ARTICLE.equals(action))
			intent.setAction("INTENT_ACTION_EDIT_CMS_OPTIONS_LOCK_SECTION");
		intent.putExtra("INTENT_CMS_OPTION_DATA", options);
		startActivityForResult(intent, ACTIVITY_ARTICLE_OPTIONS);

	}

	/**
	 * Request code for the options screen; onActivityResult handles only this code and passes
	 * every other one to the base class.
	 */
	public static final int ACTIVITY_ARTICLE_OPTIONS = 1002;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		switch (requestCode) {

		case ACTIVITY_ARTICLE_OPTIONS:

			// A cancelled screen leaves the options as they were.
			if (resultCode == RESULT_OK) {
				// The returned copy replaces the options; without one they stay as they were.
				ArticlePublishOptions result = data == null ? null : (ArticlePublishOptions) data
						.getSerializableExtra("INTENT_CMS_OPTION_DATA");
				if (result == null)
					showToast("null");
				else {
					options = result;
					displayOptions();

				}
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	private TextView text;
	private ArticlePublishOptions options;
	private Button change;

	/**
	 * Builds the options summary into text as blank-line-separated paragraphs. For example,
	 * section News, categories A and B, a publish date and comments on give four paragraphs, while
	 * with no categories, no formatted date and comments off only the section line remains. It
	 * runs only after a result from the options screen, which in edit mode can be opened only
	 * after text was pointed at publish_at_name.
	 */
	private void displayOptions() {

		text.setText("");
		StringBuilder out = new StringBuilder();

		out.append(String.format(getString(R.string.options_selected_section_text),
				options.getSection()));

		if (!options.getCategories().isEmpty()) {

			StringBuilder categories = new StringBuilder();
			// The separator is added only once something is already written, so A and B join as
			// "A, B" with no leading comma.
			for (CmsCategory cat : options.getCategories()) {
				if (categories.length() > 0)
					categories.append(", ");
				categories.append(cat);
			}			out.append("\n\n");

			out.append(String.format(
					getString(R.string.options_selected_category_text), categories));
		}

		if (options.getFormattedPublishDate().length() > 0) {
			out.append("\n\n");
			out.append(String.format(getString(R.string.options_selected_publish_on_text),
					options.getFormattedPublishDate()));
		}

		if (options.isEnableComments()) {
			out.append("\n\n");
			out.append(getString(R.string.blogs_post_options_comments_yes));

		}

		text.setText(out);
	}

	/**
	 * Both success ids fall through to one builder. The platform creates a managed dialog once per
	 * id and reuses it, and the buttons read action and response only when clicked, so a reused
	 * dialog still uses the latest response.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		switch (id) {
		case R.string.cms_publish_success_dialog:

		case R.string.cms_edit_success_dialog:

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(id);
			alert.setPositiveButton(R.string.dialog_options_gohome,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							NavigationActivityHelper.startActivity(CmsPublishFormActivity.this,
									CmsTab.class);
							finish();
						}
					});
			alert.setNegativeButton(R.string.dialog_options_viewarticle,
					new DialogInterface.OnClickListener() {
						// For a new article, the saved response's content id opens it; for an
						// edit, the articleDirty flag is set before this form closes.
						public void onClick(DialogInterface dialog, int whichButton) {
							if (INTENT_ACTION_NEW_ARTICLE.equals(action)) {
								NavigationActivityHelper.startCmsActivity(
										CmsPublishFormActivity.this, response.getContentId());
								finish();
							} else if (INTENT_ACTION_EDIT_ARTICLE.equals(action)) {
								SharedPreferencesHelper.setPreference(getApplicationContext(),
										"articleDirty", true);
								finish();
							}
						}

					});
			dialog = alert.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;

	}
}
