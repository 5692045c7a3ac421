/*
 * Flattens profile categories and their fields into one list, with each category row followed by
 * its field rows. Each row's view is built by either the category or the field view adapter. add
 * expands a category as it is added. getItemViewType tells the list which of the two kinds a
 * position holds, so a recycled view is only reused for a row of the same kind.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.ProfileCategory;
import com.ixvetec.model.beans.ProfileField;

import java.util.ArrayList;

/**
 * The About list of a profile: each category's title row followed by a row for each of its
 * fields. onDataChanged takes the categories; add puts each one's fields after it.
 */
public class AboutListAdapter extends UpdatableArrayAdapter<Object> {

	private static final int CATEGORY_VIEW_TYPE = 0;
	private static final int FIELD_VIEW_TYPE = 1;

	private ProfileCategoryViewAdapter categoryViewAdapter;
	private ProfileFieldViewAdapter fieldViewAdapter;

	public AboutListAdapter(Activity activity) {
		super(activity.getApplicationContext(), R.id.title_text, new ArrayList<Object>());
		categoryViewAdapter = new ProfileCategoryViewAdapter(activity);
		fieldViewAdapter = new ProfileFieldViewAdapter(activity);
	}

	@Override
	public void add(Object item) {
		super.add(item);
		// A category with a null field list adds only its title row. An item that is not a
		// category is added alone.
		if (item instanceof ProfileCategory && ((ProfileCategory) item).getFields() != null) {
			for (ProfileField field : ((ProfileCategory) item).getFields()) {
				super.add(field);
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof ProfileCategory ? CATEGORY_VIEW_TYPE : FIELD_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof ProfileCategory) {
			return categoryViewAdapter.getView((ProfileCategory) item, convertView, parent);
		}
		// Every item that is not a category is cast to ProfileField.
		return fieldViewAdapter.getView((ProfileField) item, convertView, parent);
	}
}
