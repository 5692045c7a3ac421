/*
 * Collects a new blog entry's title and body, plus a category choice, and posts them with an
 * asynchronous server request. The category ids and titles live in two parallel lists. onCreate
 * shows them empty, onClickChange sends the ids to BlogPublishOptionsActivity, and
 * onActivityResult replaces both lists with its answer and redraws the label. onClickSubmit checks
 * that title and body are not blank before it builds the request. The request's listener closes
 * the progress dialog on every outcome and, on success, sets the shared "blogEntryListDirty"
 * preference before finishing.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;

/**
 * Form for a new blog entry: title, body and the categories chosen on BlogPublishOptionsActivity.
 */
public class BlogPublishFormActivity extends PublishFormActivity {

	/**
	 * Request code that lets onActivityResult tell the options screen's answer apart from results
	 * the base class handles.
	 */
	public static final int ACTIVITY_BLOG_OPTIONS = 1002;

	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = BlogsTab.class;

	/**
	 * The ids are sent to the server and the titles are shown in the label. Both come from the
	 * same answer of the options screen, so they stay in step by index. They are empty until the
	 * first choice, so an entry can be sent with no category.
	 */
	private ArrayList<String> categoryIds = new ArrayList<String>();
	private ArrayList<String> categoryTitles = new ArrayList<String>();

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
		// The new-entry request sends no files, so nothing can be attached.
		findViewById(R.id.images).setVisibility(View.GONE);
		findViewById(R.id.videos).setVisibility(View.GONE);
		((TextView) findViewById(R.id.publish_content_type_title)).setText(R.string.blogs_post_options_categories);
		displayCategories();
	}

	@Override
	protected int getActivityTitle() {
		return R.string.blogs_new_entry_title;
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	@Override
	public void onClickSubmit(View v) {
		// Both texts are trimmed, so an entry of only spaces counts as empty and gets the
		// minimum-characters error before any request is built.
		String title = editorSubject.getText().toString().trim();
		String message = editorBody.getText().toString().trim();
		if (StringUtils.isEmpty(title) || StringUtils.isEmpty(message)) {
			showDialog(new AppError(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE));
			return;
		}
		// The modal dialog stays up until one of the listener's three callbacks hides it.
		showModalProgressDialog();
		// The request is kept in the inherited request field; the listener built below receives
		// its outcome.
		request = ServicesManager.getServerRequestBuilder().buildBlogPostNewBlogServerRequest(title, message,
				categoryIds, createBlogPostNewBlogServerRequestListener());
		request.asyncExecute();
	}

	/**
	 * Opens the options screen with the categories chosen so far; onActivityResult takes the new
	 * choice.
	 */
	@Override
	public void onClickChange(View v) {
		Intent intent = new Intent(this, BlogPublishOptionsActivity.class);
		intent.putExtra(BlogPublishOptionsActivity.INTENT_EXTRA_CATEGORIES, categoryIds);
		startActivityForResult(intent, ACTIVITY_BLOG_OPTIONS);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != ACTIVITY_BLOG_OPTIONS) {
			super.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == RESULT_OK) {
			// BlogPublishOptionsActivity.onClickDone always sets both extras, so both lists are
			// replaced together. A cancelled result (Back) skips this branch and keeps the earlier
			// choice.
			categoryIds = (ArrayList<String>) data.getSerializableExtra(BlogPublishOptionsActivity.INTENT_EXTRA_CATEGORIES);
			categoryTitles = (ArrayList<String>) data.getSerializableExtra(BlogPublishOptionsActivity.INTENT_EXTRA_CATEGORY_TITLES);
			displayCategories();
		}
	}

	/**
	 * The chosen categories' titles joined with ", ", e.g. "Travel, Cooking".
	 */
	private void displayCategories() {
		// With no category chosen, the label shows the no-category text instead of an empty
		// string.
		if (categoryTitles.isEmpty()) {
			publishAtTitle.setText(R.string.blogs_post_options_no_category);
			return;
		}
		StringBuilder titles = new StringBuilder();
		for (String title : categoryTitles) {
			if (titles.length() > 0) {
				titles.append(", ");
			}
			titles.append(title);
		}
		publishAtTitle.setText(titles);
	}

	/**
	 * Success marks the entry lists for a reload and closes the form. An error shows its dialog and
	 * keeps the form.
	 */
	private IServerRequest.ServerRequestListener<Boolean> createBlogPostNewBlogServerRequestListener() {
		return new IServerRequest.ServerRequestListener<Boolean>() {

			@Override
			public void onServerRequestSuccess(Boolean response) {
				hideModalProgressDialog();
				SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryListDirty", true);
				finish();
			}

			@Override
			public void onServerRequestError(AppError error) {
				hideModalProgressDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				hideModalProgressDialog();
			}
		};
	}
}
