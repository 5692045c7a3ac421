/*
 * Replaces a forum row's thread-list navigation with a selection result.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.Intent;

import com.ixvetec.activity.ForumSimpleSelectListActivity;
import com.ixvetec.model.beans.Forum;

/**
 * Forum row of a pick list: a tap returns the forum to the screen that asked for it.
 */
public class ForumSimpleItemViewAdapter extends ForumItemViewAdapter {

	private Activity activity;

	public ForumSimpleItemViewAdapter(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onForumClicked(Forum forum) {
		Intent result = new Intent();
		result.putExtra(ForumSimpleSelectListActivity.INTENT_EXTRA_FORUM, forum);
		// The forum travels as an intent extra under the picker screen's key. Finishing right
		// after setResult delivers RESULT_OK with it to the caller.
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
