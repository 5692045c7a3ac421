/*
 * Shows a multiple-choice list of blog categories fetched for the logged-in user and sends the
 * checked ones back to the caller. onCreate reads the ids chosen before, installs an empty adapter
 * and starts the category request. On success, onDataChanged fills the adapter and checks again
 * the rows whose id was chosen before. onClickDone walks the same categories list by position, so
 * row i always matches categories.get(i). It returns ids and titles as two parallel lists.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the author of a new blog entry pick its categories: the forum's and the author's own. It
 * is started for a result with the ids chosen so far and answers RESULT_OK with the new ids and
 * their titles; Back leaves the choice unchanged.
 */
public class BlogPublishOptionsActivity extends BaseListActivity {

	/**
	 * Extra keys shared with BlogPublishFormActivity: the ids travel both ways, the titles only
	 * back to the form.
	 */
	public static final String INTENT_EXTRA_CATEGORIES = "BLOG_OPTIONS_CATEGORIES";
	public static final String INTENT_EXTRA_CATEGORY_TITLES = "BLOG_OPTIONS_CATEGORY_TITLES";

	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = BlogsTab.class;

	/**
	 * Ids checked before this screen opened; they are used only to check rows again once the list
	 * arrives.
	 */
	private ArrayList<String> chosenIds;
	private List<BlogCategory> categories = new ArrayList<BlogCategory>();
	private ArrayAdapter<String> listAdapter;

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
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_publish_options);
		((TextView) findViewById(R.id.title_text)).setText(R.string.blogs_post_options_title);

		// The form may send none; an empty list then means no row starts checked.
		chosenIds = (ArrayList<String>) getIntent().getSerializableExtra(INTENT_EXTRA_CATEGORIES);
		if (chosenIds == null) {
			chosenIds = new ArrayList<String>();
		}
		// The list starts empty, so the screen shows nothing until the request answers and
		// onDataChanged fills it.
		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		setListAdapter(listAdapter);

		showIndeterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildBlogCategoryListServerRequest(
				createBlogCategoryListServerRequestListener(), ServicesManager.getAuthenticator().getUserId()).asyncExecute();
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	/**
	 * Lists the categories and checks those chosen before.
	 */
	private void onDataChanged(List<BlogCategory> response) {
		categories = response;
		listAdapter.clear();
		for (BlogCategory category : categories) {
			listAdapter.add(category.getTitle());
		}
		// Rows are checked only after all of them are added, so each position exists. For example,
		// chosen ["7"] with category ids ["3","7"] checks only row 1.
		for (int i = 0; i < categories.size(); i++) {
			getListView().setItemChecked(i, chosenIds.contains(categories.get(i).getBlogcategoryid()));
		}
	}

	/**
	 * Returns the checked categories to the form and closes.
	 */
	public void onClickDone(View v) {
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> titles = new ArrayList<String>();
		SparseBooleanArray checked = getListView().getCheckedItemPositions();
		// If Done is tapped before the list loads, categories is empty and an empty choice is
		// returned.
		for (int i = 0; i < categories.size(); i++) {
			if (checked.get(i)) {
				ids.add(categories.get(i).getBlogcategoryid());
				titles.add(categories.get(i).getTitle());
			}
		}
		Intent result = new Intent();
		result.putExtra(INTENT_EXTRA_CATEGORIES, ids);
		result.putExtra(INTENT_EXTRA_CATEGORY_TITLES, titles);
		setResult(RESULT_OK, result);
		finish();
	}

	private IServerRequest.ServerRequestListener<List<BlogCategory>> createBlogCategoryListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<List<BlogCategory>>() {

			@Override
			public void onServerRequestSuccess(List<BlogCategory> response) {
				hideIndeterminateProgressBar();
				onDataChanged(response);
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
		};
	}
}
