/*
 * getView only delegates to the row adapter built in the constructor; the inherited ArrayAdapter
 * just holds the messages given to onDataChanged.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.VisitorMessage;

import java.util.ArrayList;

/**
 * The visitor messages on a member's profile. Rows are drawn and tapped through
 * VisitorMessageViewAdapter, which is given the profile owner's id.
 */
public class MessageListAdapter extends UpdatableArrayAdapter<VisitorMessage> {

	private VisitorMessageViewAdapter viewAdapter;

	public MessageListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener, String userId) {
		// username_text is the id handed to ArrayAdapter. getView is overridden, so rows always
		// come from the row adapter instead.
		super(activity.getApplicationContext(), R.id.username_text, new ArrayList<VisitorMessage>());
		// The profile owner's id passes unchanged to the row adapter.
		viewAdapter = new VisitorMessageViewAdapter(activity, avatarDownloadImageListener, userId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return viewAdapter.getView(getItem(position), convertView, parent);
	}
}
