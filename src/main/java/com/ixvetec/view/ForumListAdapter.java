/*
 * Chooses a row builder per item: a forum whose isCategory is true goes to the category adapter,
 * any other forum to the item adapter. getItemViewType makes the same split, so the list recycles
 * a row only into a position of the same kind.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.Forum;

import java.util.ArrayList;

/**
 * List of forums: a category shows as a title row, any other forum as a row drawn by the item view
 * adapter.
 */
public class ForumListAdapter extends UpdatableArrayAdapter<Forum> {

	/**
	 * ListView requires view types to run from 0 to VIEW_TYPE_COUNT minus one.
	 */
	private static final int CATEGORY_ITEM_VIEW_TYPE = 0;
	private static final int FORUM_ITEM_VIEW_TYPE = 1;
	private static final int VIEW_TYPE_COUNT = 2;

	private ViewAdapter<Forum> categoryViewAdapter;
	private ViewAdapter<Forum> itemViewAdapter;

	public ForumListAdapter(Activity activity) {
		super(activity.getApplicationContext(), R.id.title_text, new ArrayList<Forum>());
		categoryViewAdapter = new ForumCategoryViewAdapter(activity);
		itemViewAdapter = createItemViewAdapter(activity);
	}

	/**
	 * Called from the constructor, so an override must not use its own fields.
	 */
	protected ViewAdapter<Forum> createItemViewAdapter(Activity activity) {
		return new ForumItemViewAdapter(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Forum forum = getItem(position);
		if (forum.isCategory()) {
			return categoryViewAdapter.getView(forum, convertView, parent);
		}
		return itemViewAdapter.getView(forum, convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		// Must agree with the branch in getView. If the two differed, a row built by one adapter
		// could be handed to the other as convertView.
		return getItem(position).isCategory() ? CATEGORY_ITEM_VIEW_TYPE : FORUM_ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
}
