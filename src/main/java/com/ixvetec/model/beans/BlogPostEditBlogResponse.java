/*
 * Copies the limits out of a HashInfo into a new instance of this subclass and exposes two of them
 * under the names the edit form uses.
 */
package com.ixvetec.model.beans;

import com.ixvetec.server.requests.apimethods.HashInfo;

/**
 * What the forum allows in an edited blog entry: the same limits as any new post.
 */
public class BlogPostEditBlogResponse extends HashInfo {

	private static final long serialVersionUID = 6093371520828375120L;

	public BlogPostEditBlogResponse(HashInfo hashInfo) {
		// Passes all five values to the HashInfo constructor; a null hashInfo throws
		// NullPointerException here.
		super(hashInfo.getPosthash(), hashInfo.getPoststarttime(), hashInfo.isTagOption(),
				hashInfo.getTitleMaxChars(), hashInfo.getPostMinChars());
	}

	public int getMaxTitleLength() {
		return getTitleMaxChars();
	}

	public int getMinPostLength() {
		return getPostMinChars();
	}
}
