/*
 * Binds a list of private-message folder items to a list view, starting from an empty list when
 * none is given. Each row is built by a PrivateMessagesFoldersViewAdapter that gets the Activity,
 * while the superclass keeps only the application context.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.PrivateEditFoldersItem;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessagesFoldersListAdapter
		extends
		UpdatableArrayAdapter<PrivateEditFoldersItem> {
	private PrivateMessagesFoldersViewAdapter viewAdapter;

	public PrivateMessagesFoldersListAdapter(Activity context) {
		this(context, new ArrayList<PrivateEditFoldersItem>());
	}

	public PrivateMessagesFoldersListAdapter(Activity context,
			List<PrivateEditFoldersItem> objects) {
		super(context.getApplicationContext(), R.id.title_text, objects);
		viewAdapter = new PrivateMessagesFoldersViewAdapter(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrivateEditFoldersItem privateEditFoldersItem = getItem(position);
		return viewAdapter.getView(privateEditFoldersItem, convertView, parent);
	}
}
