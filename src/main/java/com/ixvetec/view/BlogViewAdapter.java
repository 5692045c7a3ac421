/*
 * Fills blog rows through the ViewAdapter base class. buildViewHolder finds the row's child views,
 * fillView writes one entry into them, and the adapter itself is the click listener. The by-author
 * prefix is read once in the constructor and reused for every row.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

/**
 * Blog entry row: the author's avatar, the entry's title, author and date, and its comment count.
 * A tap on a row opens the entry.
 */
public class BlogViewAdapter extends ViewAdapter<Blog> implements View.OnClickListener {

	private DownloadImageListener avatarDownloadImageListener;
	private String usernameBlogPrefix;

	/**
	 * A row shows no attachments (the entry's own screen does), so the attachment listener is not
	 * kept.
	 */
	public BlogViewAdapter(Activity context, DownloadImageListener avatarDownloadImageListener, DownloadImageListener attachDownloadImageListener) {
		super(R.layout.blog_list_item, context);
		this.avatarDownloadImageListener = avatarDownloadImageListener;
		this.usernameBlogPrefix = context.getString(R.string.by_username_blog_prefix);
	}

	@Override
	protected BaseViewHolder<Blog> buildViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		// The holder keeps these references, so fillView writes to them without searching the view
		// again.
		viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
		viewHolder.usernameAndDateText = (TextView) convertView.findViewById(R.id.by_username_and_date_text);
		viewHolder.countText = (TextView) convertView.findViewById(R.id.count_text);
		viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar);
		return viewHolder;
	}

	@Override
	protected View fillView(Blog blog, BaseViewHolder<Blog> baseViewHolder, View view) {
		ViewHolder viewHolder = (ViewHolder) baseViewHolder;
		viewHolder.titleText.setText(blog.getTitle());
		// The format string takes the prefix, the poster's name and the formatted date, in that
		// order.
		viewHolder.usernameAndDateText.setText(getContext().getString(R.string.by_username_and_date_tag,
				usernameBlogPrefix, blog.getPostedby_username(), blog.getFormattedPostDate()));
		// The comment count is the only format argument of blogs_comment_count.
		viewHolder.countText.setText(getContext().getString(R.string.blogs_comment_count, blog.getCommentcount()));
		// The avatar loads asynchronously into the row's image, using the listener from the
		// constructor.
		ServicesManager.getImageCache().asyncDownloadImage(blog.getAvatarurl(), avatarDownloadImageListener, viewHolder.avatarImageView);

		// One listener serves every row; onClick recovers the row's entry through getData(view).
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		// getData(view) gives the entry last written to this row, so a recycled row opens the blog
		// it now shows.
		NavigationActivityHelper.startBlogActivity(getContext(), getData(view).getBlogid());
	}

	/**
	 * Adds the row's four child views to the base holder.
	 */
	protected class ViewHolder extends BaseViewHolder<Blog> {
		TextView titleText;
		TextView usernameAndDateText;
		TextView countText;
		ImageView avatarImageView;
	}
}
