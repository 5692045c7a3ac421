/*
 * Draws forum rows and turns a tap into a call to onForumClicked. By default that call opens the
 * forum's thread list; subclasses override it to react in another way. The adapter itself is the
 * click listener of every row it fills.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.StringUtils;

/**
 * Row of a forum: its title and description. A tap opens the forum's thread list.
 */
public class ForumItemViewAdapter extends ViewAdapter<Forum> implements View.OnClickListener {

	public ForumItemViewAdapter(Activity activity) {
		super(R.layout.forum_list_item, activity);
	}

	@Override
	protected BaseViewHolder<Forum> buildViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
		viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.description_text);
		return viewHolder;
	}

	@Override
	protected View fillView(Forum forum, BaseViewHolder<Forum> baseViewHolder, View view) {
		ViewHolder viewHolder = (ViewHolder) baseViewHolder;
		viewHolder.titleText.setText(forum.getTitle());
		viewHolder.descriptionText.setText(forum.getDescription());
		// A description that StringUtils.isEmpty reports as empty hides its view. Visibility is
		// set on every fill because a reused row may still carry the state left by an earlier
		// forum.
		viewHolder.descriptionText.setVisibility(StringUtils.isEmpty(forum.getDescription()) ? View.GONE : View.VISIBLE);
		view.setOnClickListener(this);
		return view;
	}

	/**
	 * The forum comes from the holder stored on the row.
	 */
	public void onClick(View view) {
		onForumClicked(getData(view));
	}

	/**
	 * Hook for subclasses. The Context here is the Activity given to the constructor.
	 */
	protected void onForumClicked(Forum forum) {
		NavigationActivityHelper.startForumsThreadList(getContext(), forum);
	}

	protected class ViewHolder extends BaseViewHolder<Forum> {
		TextView titleText;
		TextView descriptionText;
	}
}
