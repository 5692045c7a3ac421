/*
 * Draws a comment row and sends taps on its author to the profile screen. buildViewHolder looks up
 * the four views; fillView writes a comment's name, date and message into them. It also starts the
 * avatar download and attaches one profile listener to both the avatar and the name.
 */
package com.ixvetec.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

/**
 * Comment row: author, date, HTML body and avatar. The avatar and the author's name open the
 * author's profile.
 */
public class CommentViewAdapter extends ViewAdapter<Comment> {

	private DownloadImageListener avatarDownloadImageListener;

	public CommentViewAdapter(Context context, DownloadImageListener avatarDownloadImageListener) {
		super(R.layout.comment_list_item, context);
		this.avatarDownloadImageListener = avatarDownloadImageListener;
	}

	@Override
	protected BaseViewHolder<Comment> buildViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.usernameText = (TextView) convertView.findViewById(R.id.username_text);
		viewHolder.dateText = (TextView) convertView.findViewById(R.id.date_text);
		viewHolder.messageText = (TextView) convertView.findViewById(R.id.message_text);
		viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar);
		return viewHolder;
	}

	@Override
	protected View fillView(final Comment comment, BaseViewHolder<Comment> baseViewHolder, View view) {
		ViewHolder viewHolder = (ViewHolder) baseViewHolder;
		viewHolder.usernameText.setText(comment.getUsername());
		viewHolder.dateText.setText(comment.getFormattedDate());
		// The message is parsed as HTML, so its markup is rendered as styled text instead of being
		// shown literally.
		viewHolder.messageText.setText(Html.fromHtml(comment.getMessage()));
		// The avatar arrives later through the image cache; the listener from the constructor
		// travels with every request.
		ServicesManager.getImageCache().asyncDownloadImage(comment.getAvatarurl(), avatarDownloadImageListener, viewHolder.avatarImageView);

		// Bound again on every fill, so a recycled row opens the profile of the comment it shows.
		View.OnClickListener avatarOrUsernameClicked = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationActivityHelper.startProfile(getContext(), comment.getUserid());
			}
		};
		// One listener object serves both views and captures the comment passed to this fill.
		viewHolder.avatarImageView.setOnClickListener(avatarOrUsernameClicked);
		viewHolder.usernameText.setOnClickListener(avatarOrUsernameClicked);
		return view;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to the adapter that built it.
	 */
	protected class ViewHolder extends BaseViewHolder<Comment> {
		TextView usernameText;
		TextView dateText;
		TextView messageText;
		ImageView avatarImageView;
	}
}
