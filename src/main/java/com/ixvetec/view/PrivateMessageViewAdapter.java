package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Post;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the content panel of a private message with its body: the HTML text when the message has
 * one, otherwise the plain text. The message screen has no attachments button, so no attachments
 * are offered.
 */
public class PrivateMessageViewAdapter extends AttachmentViewAdapter<Post> {

	public PrivateMessageViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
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
		return false;
	}

	@Override
	protected List<Attachment> getAttachments(Post post) {
		return new ArrayList<Attachment>();
	}
}
