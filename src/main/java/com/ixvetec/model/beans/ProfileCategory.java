/*
 * Collects fields under one heading. The list starts empty and has no setter, so callers add
 * fields through the list that getFields returns.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of fields in a member's About tab.
 */
public class ProfileCategory implements Serializable {

	private static final long serialVersionUID = 4133912476904432619L;

	private String title;
	private List<ProfileField> fields = new ArrayList<ProfileField>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ProfileField> getFields() {
		return fields;
	}
}
