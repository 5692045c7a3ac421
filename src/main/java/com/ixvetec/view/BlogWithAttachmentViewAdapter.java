/*
 * Supplies a blog entry's message and its own attachment list to AttachmentViewAdapter's hooks.
 * Both content getters return the same message string, so whichever one the base class reads, it
 * gets identical text.
 */
package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Blog;

import java.util.List;

/**
 * Body of a blog entry with its attachments. The entry holds its text as the author wrote it, not
 * as HTML, so it is shown as plain text.
 */
public class BlogWithAttachmentViewAdapter extends AttachmentViewAdapter<Blog> {

	public BlogWithAttachmentViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
		super(context, downloadImageListener);
	}

	@Override
	protected boolean hasHtmlContent(Blog blog) {
		// Always false, whatever the message contains.
		return false;
	}

	@Override
	protected String getHtmlContent(Blog blog) {
		return blog.getMessage();
	}

	@Override
	protected String getTextContent(Blog blog) {
		return blog.getMessage();
	}

	@Override
	protected boolean hasAttachments(Blog blog) {
		return blog.hasAttachments();
	}

	@Override
	protected List<Attachment> getAttachments(Blog blog) {
		return blog.getAttachments();
	}
}
