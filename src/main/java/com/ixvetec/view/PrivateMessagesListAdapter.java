/*
 * Binds private-message list items to a list view, starting from an empty list when none is given.
 * The superclass holds the application context, and a PrivateMessagesViewAdapter built with the
 * Activity fills each row from the item at its position.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.PrivateMessageListItem;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessagesListAdapter extends
		UpdatableArrayAdapter<PrivateMessageListItem> {

	private PrivateMessagesViewAdapter viewAdapter;

	public PrivateMessagesListAdapter(Activity activity) {
		this(activity, new ArrayList<PrivateMessageListItem>());
	}

	public PrivateMessagesListAdapter(Activity activity,
			List<PrivateMessageListItem> objects) {
		super(activity.getApplicationContext(), R.id.title_text, objects);
		viewAdapter = new PrivateMessagesViewAdapter(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrivateMessageListItem privateMessage = getItem(position);
		return viewAdapter.getView(privateMessage, convertView, parent);
	}
}
