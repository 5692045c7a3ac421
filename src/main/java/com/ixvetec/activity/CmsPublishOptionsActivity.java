/*
 * Edits an ArticlePublishOptions object passed in the intent and returns it changed. onCreate
 * fills the widgets from the options, then starts up to two asynchronous requests: the section
 * list, skipped when the section is locked, and the category list. Each request shows the
 * indeterminate progress bar and hides it in every callback. Loaded sections and categories are
 * matched to the options by id, so the earlier choice starts selected. onClickOk writes the
 * widgets back into the same options object and returns it; Cancel returns RESULT_CANCELED with no
 * data.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lets the author choose an article's section, categories, publish mode and date, and whether it
 * takes comments. It gets the options from CmsPublishFormActivity and, on OK, returns the changed
 * copy under the same extra. When editing, the section cannot be changed.
 */
public class CmsPublishOptionsActivity extends BaseActivity {

	/**
	 * With the lock-section action, onCreate shows only the options' own section and disables the
	 * spinner. Any other action, including none, requests the full section list.
	 */
	public static final String INTENT_ACTION_EDIT_CMS_OPTIONS = "INTENT_ACTION_EDIT_CMS_OPTIONS";
	public static final String INTENT_ACTION_EDIT_CMS_OPTIONS_LOCK_SECTION = "INTENT_ACTION_EDIT_CMS_OPTIONS_LOCK_SECTION";
	public static final String INTENT_CMS_OPTION_DATA = "INTENT_CMS_OPTION_DATA";

	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = CmsTab.class;

	/**
	 * The options being edited; a new default object when the intent carries none.
	 */
	private ArticlePublishOptions options;
	private Spinner sectionSpinner;
	private ArrayAdapter<CmsSection> sectionAdapter;
	private ViewGroup categoriesPanel;
	/**
	 * The categories shown, in the order of their check boxes; null until they are loaded.
	 */
	private List<CmsCategory> categories;
	private RadioGroup publishModeGroup;
	private DatePicker publishDatePicker;
	private CheckBox enableComments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_publish_options);
		options = (ArticlePublishOptions) getIntent().getSerializableExtra(INTENT_CMS_OPTION_DATA);
		if (options == null) {
			options = new ArticlePublishOptions();
		}

		sectionSpinner = (Spinner) findViewById(R.id.section_spinner);
		sectionAdapter = new ArrayAdapter<CmsSection>(this, android.R.layout.simple_spinner_item);
		sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sectionSpinner.setAdapter(sectionAdapter);
		categoriesPanel = (ViewGroup) findViewById(R.id.categories_panel);
		publishModeGroup = (RadioGroup) findViewById(R.id.publish_mode_group);
		publishDatePicker = (DatePicker) findViewById(R.id.publish_date_picker);
		enableComments = (CheckBox) findViewById(R.id.enable_comments_checkbox);

		publishModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The date is asked for only when the article waits for it.
				publishDatePicker.setVisibility(checkedId == R.id.publish_on_date ? View.VISIBLE : View.GONE);
			}
		});
		// Any mode other than on-date or never selects the publish-now button.
		int mode = options.getPublishMode();
		publishModeGroup.check(mode == ArticlePublishOptions.PUBLISH_ON_DATE ? R.id.publish_on_date
				: mode == ArticlePublishOptions.PUBLISH_NEVER ? R.id.publish_never : R.id.publish_now);
		// Without a stored date, the picker shows today.
		Calendar date = Calendar.getInstance();
		if (options.getPublishDate() != null) {
			date.setTime(options.getPublishDate());
		}
		publishDatePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		enableComments.setChecked(options.isEnableComments());

		if (INTENT_ACTION_EDIT_CMS_OPTIONS_LOCK_SECTION.equals(getIntent().getAction())) {
			// The article keeps its section: it is the only one shown.
			if (options.getSection() != null) {
				sectionAdapter.add(options.getSection());
			}
			sectionSpinner.setEnabled(false);
		} else {
			showIndeterminateProgressBar();
			ServicesManager.getServerRequestBuilder().buildCmsSectionListServerRequest(
					createCmsSectionListServerRequestListener()).asyncExecute();
		}
		// The category list is requested whatever the action, so when the section list is
		// requested too, two requests run at once.
		showIndeterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildCmsCategoryListServerRequest(
				createCmsCategoryListServerRequestListener()).asyncExecute();
	}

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
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	/**
	 * Returns the chosen options to the form. A section or categories not yet loaded stay as they
	 * were.
	 */
	public void onClickOk(View v) {
		// Null when the spinner has no item, for example when the section list failed or a locked
		// options object had no section.
		CmsSection section = (CmsSection) sectionSpinner.getSelectedItem();
		if (section != null) {
			options.setSection(section);
		}
		if (categories != null) {
			List<CmsCategory> chosen = new ArrayList<CmsCategory>();
			// Check box i is the panel's i-th child, added in the same order as categories, so the
			// index pairs them. This relies on the panel holding only the check boxes added by the
			// category listener.
			for (int i = 0; i < categories.size(); i++) {
				if (((CheckBox) categoriesPanel.getChildAt(i)).isChecked()) {
					chosen.add(categories.get(i));
				}
			}
			options.setCategories(chosen);
		}
		int checkedId = publishModeGroup.getCheckedRadioButtonId();
		if (checkedId == R.id.publish_on_date) {
			options.setPublishMode(ArticlePublishOptions.PUBLISH_ON_DATE);
			// clear() drops the time of day, so the stored date is 00:00:00.000 of the picked day
			// in the default time zone. The picker's month is zero-based like Calendar's, so it is
			// passed through unchanged.
			Calendar date = Calendar.getInstance();
			date.clear();
			date.set(publishDatePicker.getYear(), publishDatePicker.getMonth(), publishDatePicker.getDayOfMonth());
			options.setPublishDate(date.getTime());
		} else if (checkedId == R.id.publish_never) {
			options.setPublishMode(ArticlePublishOptions.PUBLISH_NEVER);
			// A never-published article carries no date.
			options.setPublishDate(null);
		} else {
			options.setPublishMode(ArticlePublishOptions.PUBLISH_NOW);
			// A published article keeps its date; any other is published when it is sent.
			if (!options.isPublished()) {
				options.setPublishDate(null);
			}
		}
		options.setEnableComments(enableComments.isChecked());
		setResult(RESULT_OK, new Intent().putExtra(INTENT_CMS_OPTION_DATA, options));
		finish();
	}

	public void onClickCancel(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	private IServerRequest.ServerRequestListener<List<CmsSection>> createCmsSectionListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<List<CmsSection>>() {
			@Override
			public void onServerRequestSuccess(List<CmsSection> sections) {
				for (CmsSection section : sections) {
					sectionAdapter.add(section);
					// Sections are compared by id, so the section object from the intent matches
					// its freshly loaded copy; the last match wins the selection.
					if (options.getSection() != null && section.getId().equals(options.getSection().getId())) {
						sectionSpinner.setSelection(sectionAdapter.getCount() - 1);
					}
				}
				hideIndeterminateProgressBar();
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

	/**
	 * One check box per category, checked when the options hold it.
	 */
	private IServerRequest.ServerRequestListener<List<CmsCategory>> createCmsCategoryListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<List<CmsCategory>>() {
			@Override
			public void onServerRequestSuccess(List<CmsCategory> response) {
				// A box is checked when any category already in the options has the same id.
				for (CmsCategory category : response) {
					CheckBox checkBox = new CheckBox(CmsPublishOptionsActivity.this);
					checkBox.setText(category.getTitle());
					for (CmsCategory selected : options.getCategories()) {
						if (selected.getId().equals(category.getId())) {
							checkBox.setChecked(true);
						}
					}
					categoriesPanel.addView(checkBox);
				}
				// Assigned only after every check box is added, so onClickOk never sees the list
				// without its boxes.
				categories = response;
				hideIndeterminateProgressBar();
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
