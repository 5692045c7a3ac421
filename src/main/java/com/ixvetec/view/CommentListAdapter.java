/*
 * Lists comments by delegating every row to one CommentViewAdapter, while the inherited
 * ArrayAdapter holds the items that onDataChanged supplies.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Comment;

import java.util.ArrayList;

/**
 * Array adapter over the comments of a blog entry, an article or a picture. Rows are drawn through
 * CommentViewAdapter.
 */
public class CommentListAdapter extends UpdatableArrayAdapter<Comment> {

	private CommentViewAdapter viewAdapter;

	public CommentListAdapter(Activity context, DownloadImageListener avatarDownloadImageListener) {
		// The base adapter gets the application context; the row adapter keeps the Activity.
		super(context.getApplicationContext(), R.id.title_text, new ArrayList<Comment>());
		viewAdapter = new CommentViewAdapter(context, avatarDownloadImageListener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passes the comment at this position and the recycled row to the shared row adapter, so
		// all row layout and tap handling live there.
		return viewAdapter.getView(getItem(position), convertView, parent);
	}
}
