/*
 * Adapts a list of Post objects for a ListView by handing row building to a
 * ShowThreadItemViewAdapter, which also holds the moderate-mode flag and the current thread and
 * page. getView only fetches the post at a position and passes it on. Moderate-mode and thread
 * changes are forwarded the same way, so they apply to rows built after the change.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.Thread;

import java.util.ArrayList;
import java.util.List;

/**
 * The PostListAdapter class provides access to the post list in a list view.
 * 
 */
public class PostListAdapter extends ModerateArrayAdapter<Post> {
	private ShowThreadItemViewAdapter postViewAdapter;

	public PostListAdapter(Activity context, Thread thread,
			DownloadImageListener avatarDownloadImageListener,
			CompoundButton.OnCheckedChangeListener checkedListener) {
		this(context, thread, avatarDownloadImageListener,
				new ArrayList<Post>(), checkedListener);
	}

	public PostListAdapter(Activity context, Thread thread,
			DownloadImageListener avatarDownloadImageListener,
			List<Post> objects, CompoundButton.OnCheckedChangeListener checkedListener) {
		// The superclass keeps the application context, while the row adapter gets the Activity
		// itself, which its constructor requires.
		super(context.getApplicationContext(), R.id.title_text, objects);
		postViewAdapter = new ShowThreadItemViewAdapter(context,
				avatarDownloadImageListener, thread, checkedListener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Post currentPost = getItem(position);
		return postViewAdapter.getView(currentPost, convertView, parent);
	}

	@Override
	public void setModerateMode(boolean moderateMode) {
		postViewAdapter.setModerateMode(moderateMode);
	}

	@Override
	public boolean isModerateMode() {
		return postViewAdapter.isModerateMode();
	}

	public void setThread(Thread thread, int page) {
		postViewAdapter.setThread(thread, page);
	}
}
