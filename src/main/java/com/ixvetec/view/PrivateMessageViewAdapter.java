/*
 * Overrides nothing, so every hook behaves exactly as in PostContentWithAttachmentViewAdapter,
 * including the choice between HTML and plain text.
 */
package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.DownloadImageListener;

/**
 * Fills the content panel of a private message with its body, as a forum post's is filled.
 */
public class PrivateMessageViewAdapter extends PostContentWithAttachmentViewAdapter {

	public PrivateMessageViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
		super(context, downloadImageListener);
	}
}
