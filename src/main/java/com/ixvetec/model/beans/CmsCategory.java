/*
 * Serializable article category whose id is stored in categoryid but read and written as getId and
 * setId; toString gives the title so the object can be put straight into lists.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A category articles are filed under; an article may have several.
 */
public class CmsCategory implements Serializable {

	private static final long serialVersionUID = -4309871733508129046L;

	private String categoryid;
	private String title;

	public String getId() {
		return categoryid;
	}

	public void setId(String categoryid) {
		this.categoryid = categoryid;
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
