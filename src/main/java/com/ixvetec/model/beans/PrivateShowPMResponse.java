/*
 * Holds one opened message as fixed values set once in the constructor, with the body kept whole
 * as a Post.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One private message. Its body is a post written by the sender, with the subject as its title.
 */
public class PrivateShowPMResponse implements Serializable {

	/**
	 * Serializing this object also writes the body, so Post must itself be serializable or writing
	 * fails with NotSerializableException.
	 */
	private static final long serialVersionUID = 6415587306213447891L;

	private String pmid;
	private String title;
	private String fromusername;
	private Post body;

	public PrivateShowPMResponse(String pmid, String title, String fromusername, Post body) {
		this.pmid = pmid;
		this.title = title;
		this.fromusername = fromusername;
		this.body = body;
	}

	public String getPmid() {
		return pmid;
	}

	public String getTitle() {
		return title;
	}

	public String getFromusername() {
		return fromusername;
	}

	public Post getBody() {
		return body;
	}
}
