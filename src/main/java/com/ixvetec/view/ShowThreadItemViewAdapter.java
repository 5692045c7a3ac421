/*
 * Binds a forum Post to a thread row and routes taps on it. fillView sets the message text, date,
 * username and avatar, then branches on moderateMode. In moderate mode, tapping the row toggles
 * its checkbox and the attachment lists are shown. Otherwise the attachments are hidden and a row
 * tap opens the post through onClick. Taps on the avatar or username always go to onHeaderClicked.
 * moderateMode, the parent thread and the page are set from outside and read when rows are filled
 * or tapped.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.activity.ForumPostActivity;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.util.LastReadPostHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.bbcode.HtmlHelper;

import java.util.Iterator;
import java.util.List;

/**
 * The ShowThreadItemViewAdapter class provides access to the post information
 * for a UI view.
 * 
 */
public class ShowThreadItemViewAdapter extends ViewAdapter<Post> implements
		View.OnClickListener {

	/**
	 * Forwards a row tap to the row's checkbox, so tapping anywhere on a moderate-mode row toggles
	 * it and fires the checkbox's change listener.
	 */
	private View.OnClickListener moderateModeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v
					.findViewById(R.id.thread_checkbox);
			checkBox.performClick();
		}
	};
	/**
	 * Optional outside listener told after a post's moderate flag changes; it may be null.
	 */
	private CompoundButton.OnCheckedChangeListener moderateModeOnCheckedParentListener;
	private DownloadImageListener _downloadListener;
	private Thread _parentThread;
	/**
	 * Page passed to LastReadPostHelper. It stays 0 until setThread is called, because the
	 * constructor never sets it.
	 */
	private int _page;
	private boolean moderateMode;

	public ShowThreadItemViewAdapter(Activity context,
			DownloadImageListener downloadListener, Thread parentThread,
			CompoundButton.OnCheckedChangeListener checkedListener) {
		super(R.layout.thread_post_list_item, context);
		moderateModeOnCheckedParentListener = checkedListener;
		_downloadListener = downloadListener;
		_parentThread = parentThread;
	}

	@Override
	protected BaseViewHolder<Post> buildViewHolder(View convertView) {
		ViewHolder postHolder = new ViewHolder();
		postHolder.username = (TextView) convertView
				.findViewById(R.id.username_text);
		postHolder.postDate = (TextView) convertView
				.findViewById(R.id.date_text);
		postHolder.avatar = (ImageView) convertView
				.findViewById(R.id.avatar);
		postHolder.hasAttach = (ImageView) convertView
				.findViewById(R.id.has_attach);
		postHolder.postData = (TextView) convertView
				.findViewById(R.id.post_data_text);
		postHolder.attachList = (ViewGroup) convertView
				.findViewById(R.id.post_attach_data);
		postHolder.attachImageList = (ViewGroup) convertView
				.findViewById(R.id.post_attach_images_data);
		postHolder.attachimages = (TextView) convertView
				.findViewById(R.id.post_attach_images);
		postHolder.attachOtherList = (ViewGroup) convertView
				.findViewById(R.id.post_attach_other_data);
		postHolder.attachothers = (TextView) convertView
				.findViewById(R.id.post_attach_other);
		postHolder.attachApprovalList = (ViewGroup) convertView
				.findViewById(R.id.post_attach_pending_data);
		postHolder.attachapproval = (TextView) convertView
				.findViewById(R.id.post_attach_pending);
		postHolder.moderateCheckBox = (CheckBox) convertView
				.findViewById(R.id.thread_checkbox);

		return postHolder;
	}

	@Override
	protected View fillView(final Post post,
			BaseViewHolder<Post> baseViewHolder, View view) {
		ViewHolder postHolder = (ViewHolder) baseViewHolder;

		postHolder.postData.setText(HtmlHelper.bbCodeToSpanned(getContext(),
				post.getMessage_bbcode()));
		postHolder.postDate.setText(post.getLongFormattedPostDate());
		postHolder.username.setText(post.getUsername());
		// The attachment icon shows only for posts with attachments outside moderate mode; in
		// moderate mode the full attachment lists below take its place.
		postHolder.hasAttach
				.setVisibility(post.hasAttachments() && !moderateMode ? View.VISIBLE
						: View.INVISIBLE);
		postHolder.moderateCheckBox
				.setVisibility(moderateMode ? View.VISIBLE : View.INVISIBLE);

		ServicesManager.getImageCache().asyncDownloadImage(
				post.getAvatarurl(),
				_downloadListener,
				postHolder.avatar);

		if (moderateMode) {
			view.setOnClickListener(moderateModeOnClickListener);
			// Clears the old listener before setChecked. A recycled row still carries the listener
			// bound to its previous post, which would otherwise write this post's state onto that
			// post and notify the parent.
			postHolder.moderateCheckBox.setOnCheckedChangeListener(null);
			postHolder.moderateCheckBox.setChecked(post.isCheckedForModerate());
			postHolder.moderateCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							post.setCheckedForModerate(isChecked);
							if (moderateModeOnCheckedParentListener != null) {
								moderateModeOnCheckedParentListener
										.onCheckedChanged(buttonView, isChecked);
							}
						}
					});
			// Each of the three groups is then shown or hidden by its own flag; the outer block
			// shows only when the post has some attachment at all.
			if (post.hasAttachments() || post.hasModeratedAttachments()) {
				postHolder.attachList.setVisibility(View.VISIBLE);

				fillAttachments(
						post.hasModeratedAttachments(),
						post.getModeratedattachments(),
						postHolder.attachApprovalList,
						postHolder.attachapproval);
				fillAttachments(
						post.hasImageAttachments(),
						post.getAllImageAttachments(),
						postHolder.attachImageList,
						postHolder.attachimages);
				fillAttachments(
						post.hasOtherAttachments(),
						post.getOtherattachments(),
						postHolder.attachOtherList,
						postHolder.attachothers);
			} else {
				postHolder.attachList.setVisibility(View.GONE);
			}
		} else {
			postHolder.attachList.setVisibility(View.GONE);
			view.setOnClickListener(this);
		}

		// A new listener captures this post's user id, so avatar and username taps open the
		// profile of the post currently shown in the row.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onHeaderClicked(post.getUserid());
			}
		};

		postHolder.avatar.setOnClickListener(onClickListener);
		postHolder.username.setOnClickListener(onClickListener);

		return view;
	}

	public void onHeaderClicked(String userId) {
		NavigationActivityHelper.startProfile(getContext(), userId);
	}

	private void fillAttachments(boolean showAttach, List<Attachment> list,
			ViewGroup layout, TextView view) {
		if (showAttach) {
			SpannableStringBuilder attachmentLinks = new SpannableStringBuilder();

			for (Iterator<Attachment> it = list.iterator(); it.hasNext();) {
				Attachment attachment = it.next();

				// A size without a dot counts as bytes and one with a dot as kilobytes: "512"
				// shows as "512 bytes" and "3.4" as "3.4 KB".
				String units = attachment.getFilesize().indexOf(".") < 0 ? "bytes"
						: "KB";
				// The filename may hold HTML entities. It is decoded to plain text for display.
				String name = Html.fromHtml(attachment.getFilename())
						.toString();
				// Every entry but the last ends with a newline, so entries sit on separate lines
				// with no trailing blank line.
				String attachLink = String.format("%s (%s %s)%s", name,
						attachment.getFilesize(),
						units,
						it.hasNext() ? "\n" : "");

				// start marks where this entry begins in the builder, so the span covers only the
				// name and not the size text.
				int start = attachmentLinks.length();
				attachmentLinks.append(attachLink);
				if (null != attachment.getUrl()) {
					// The name links to the attachment's URL.
					attachmentLinks.setSpan(new URLSpan(attachment.getUrl()), start, start + name.length(), 0);
					addLinkMovementMethod(view);
				}
			}
			view.setText(attachmentLinks);
		}
		// With nothing to show, the layout is hidden with GONE; any text set for an earlier post
		// stays in the view but is not displayed.
		layout.setVisibility(showAttach ? View.VISIBLE : View.GONE);
	}

	/**
	 * Add LinkMovementMethod so the attachment links are clickable
	 * 
	 * @param t
	 */
	private final void addLinkMovementMethod(TextView t) {
		// Installs LinkMovementMethod only when the view lacks one and links are clickable, so
		// calls for later attachments change nothing after the first.
		MovementMethod m = t.getMovementMethod();
		if ((m == null || !(m instanceof LinkMovementMethod))
				&& t.getLinksClickable()) {
			t.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * 
	 * Opens the clicked post in ForumPostActivity.
	 * 
	 */
	@Override
	public void onClick(View view) {
		// Without a parent thread the tap does nothing. Otherwise the post is saved as last read
		// for the thread and page before the activity starts with the post and thread as extras.
		if (_parentThread != null) {
			Post post = getData(view);
			LastReadPostHelper.setLastReadPost(getContext(),
					_parentThread.getThreadid(), _page,
					post.getPostid());

			Intent intent = new Intent(getContext(),
					ForumPostActivity.class);
			intent.putExtra(Post.class.getName(), post);
			intent.putExtra("com.ixvetec.activity.ForumPostsList.thread", _parentThread);
			getContext().startActivity(intent);
		}
	}

	public void setModerateMode(boolean moderateMode) {
		this.moderateMode = moderateMode;
	}

	public boolean isModerateMode() {
		return moderateMode;
	}

	public void setThread(Thread thread, int page) {
		_parentThread = thread;
		_page = page;
	}

	protected class ViewHolder extends BaseViewHolder<Post> {
		TextView username;
		TextView postDate;
		TextView postData;
		ImageView avatar;
		ImageView hasAttach;
		ViewGroup attachList;
		ViewGroup attachImageList;
		TextView attachimages;
		ViewGroup attachOtherList;
		TextView attachothers;
		ViewGroup attachApprovalList;
		TextView attachapproval;
		CheckBox moderateCheckBox;
	}
}
