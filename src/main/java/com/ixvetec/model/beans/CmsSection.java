/*
 * Serializable article section whose id lives in sectionid behind getId and setId; toString
 * returns the title, which stays null until setTitle runs.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A section of the articles area; each article sits in one.
 */
public class CmsSection implements Serializable {

	private static final long serialVersionUID = 8836401229175036178L;

	private String sectionid;
	private String title;

	public String getId() {
		return sectionid;
	}

	public void setId(String sectionid) {
		this.sectionid = sectionid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The title, as lists and the publish form show it.
	 */
	@Override
	public String toString() {
		return title;
	}
}
