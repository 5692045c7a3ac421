/*
 * Maps a post onto AttachmentViewAdapter's hooks. hasHtmlContent and the HTML hook both read
 * getMessage, and the text hook reads getMessage_plain. Attachments come from the post's two
 * attachment lists.
 */
package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Post;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a forum post, as HTML when the post has it and as plain text otherwise, with its images
 * and other files as attachments.
 */
public class PostContentWithAttachmentViewAdapter extends AttachmentViewAdapter<Post> {

	public PostContentWithAttachmentViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
		super(context, downloadImageListener);
	}

	@Override
	protected boolean hasHtmlContent(Post post) {
		return !StringUtils.isEmpty(post.getMessage());
	}

	@Override
	protected String getHtmlContent(Post post) {
		return post.getMessage();
	}

	@Override
	protected String getTextContent(Post post) {
		return post.getMessage_plain();
	}

	@Override
	protected boolean hasAttachments(Post post) {
		return post.hasAttachments();
	}

	@Override
	protected List<Attachment> getAttachments(Post post) {
		// A new list is built with images first and other files after, so addAll never changes the
		// post's own lists. For example, two images and one file give three attachments in that
		// order.
		List<Attachment> attachments = new ArrayList<Attachment>(post.getAllImageAttachments());
		attachments.addAll(post.getOtherattachments());
		return attachments;
	}
}
