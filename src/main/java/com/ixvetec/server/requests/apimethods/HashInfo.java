/*
 * Holds the new-post limits and the upload hash that NewPostFormServerRequest returns and
 * NewPostCompleteServerRequest sends back with each upload and with the final post. Every field is
 * set once in the constructor and only read afterwards.
 */
package com.ixvetec.server.requests.apimethods;

import java.io.Serializable;

/**
 * What the forum allows in a new post (title length, minimum text, tags), and the hash and start
 * time that tie its uploads to it.
 */
public class HashInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after the class is rebuilt, as long as its
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -5468315796326185113L;

	private String posthash;
	private String poststarttime;
	private boolean tagOption;
	private int titleMaxChars;
	private int postMinChars;

	public HashInfo(String posthash, String poststarttime, boolean tagOption, int titleMaxChars, int postMinChars) {
		this.posthash = posthash;
		this.poststarttime = poststarttime;
		this.tagOption = tagOption;
		this.titleMaxChars = titleMaxChars;
		this.postMinChars = postMinChars;
	}

	public String getPosthash() {
		return posthash;
	}

	public String getPoststarttime() {
		return poststarttime;
	}

	public boolean isTagOption() {
		return tagOption;
	}

	public int getTitleMaxChars() {
		return titleMaxChars;
	}

	public int getPostMinChars() {
		return postMinChars;
	}
}
