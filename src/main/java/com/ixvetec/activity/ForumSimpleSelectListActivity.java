/*
 * Presents every forum and subforum as one flat list to pick from. It reuses ForumsMainList's
 * loading and swaps in a simpler item view adapter, and it overrides flattening to walk the whole
 * forum tree depth-first.
 */
package com.ixvetec.activity;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.view.ForumListAdapter;
import com.ixvetec.view.ForumSimpleItemViewAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;
import com.ixvetec.view.ViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An Activity class responsible for getting the list of forums and showing them,
 * subforums included, as one flat list the user can pick a forum from.
 */
public class ForumSimpleSelectListActivity extends ForumsMainList {
	/**
	 * Same key that ForumPublishFormActivity uses to read the chosen forum.
	 */
	public static final String INTENT_EXTRA_FORUM = "com.ixvetec.activity.INTENT_EXTRA.forum";

	@Override
	protected UpdatableArrayAdapter<Forum> createListAdapter() {
		return new ForumSimpleListAdapter(this);
	}
	
	@Override
	protected void onDataChanged(List<Forum> data) {
		getListViewAdapter().onDataChanged(getFlattenedForumList(data));
	}
	
	@Override
	public void onResume() {
	   super.onResume();
	   MobclickAgent.onResume(this);
	}
	
	
	
	@Override
	protected List<Forum> getFlattenedForumList(final List<Forum> data) {
		final List<Forum> flattenedForums = new ArrayList<Forum>();
		flattenForums(data, flattenedForums);
		return flattenedForums;
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	/**
	 * Depth-first, parent before children, at any depth. Example: A with subforums [B with [C]],
	 * then D, gives A, B, C, D. A null subforum list ends that branch.
	 */
	private void flattenForums(final List<Forum> forums, final List<Forum> flattenedForums) {
		for (Forum forum : forums) {
			flattenedForums.add(forum);
			final List<Forum> subForums = forum.getSubforums();
			if(subForums !=null){ 
				flattenForums(subForums, flattenedForums);
			}
		}
		
	}
	
	protected class ForumSimpleListAdapter extends ForumListAdapter {

		public ForumSimpleListAdapter(Activity activity) {
			super(activity);
		}

		@Override
		protected ViewAdapter<Forum> createItemViewAdapter(Activity activity) {
			return new ForumSimpleItemViewAdapter(activity);
		}

	}
	
}
