/*
 * Builds a one-line row for a Forum from the forum_category_item layout: buildViewHolder finds the
 * title view, and fillView writes the forum's title into it.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.Forum;

/**
 * Title row of a category, or of the forum a thread list shows. It only displays: it may get the
 * application context, from which no screen can be started.
 */
public class ForumCategoryViewAdapter extends ViewAdapter<Forum> {

	public ForumCategoryViewAdapter(Context context) {
		super(R.layout.forum_category_item, context);
	}

	@Override
	protected BaseViewHolder<Forum> buildViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
		return viewHolder;
	}

	@Override
	protected View fillView(Forum forum, BaseViewHolder<Forum> baseViewHolder, View view) {
		((ViewHolder) baseViewHolder).titleText.setText(forum.getTitle());
		return view;
	}

	/**
	 * Inner class, so each holder refers to its adapter. The cast in fillView relies on holders
	 * coming only from this class's buildViewHolder.
	 */
	protected class ViewHolder extends BaseViewHolder<Forum> {
		TextView titleText;
	}
}
