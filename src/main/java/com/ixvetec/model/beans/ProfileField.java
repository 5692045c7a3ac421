/*
 * Pairs a label with its text as a mutable bean filled through setters. Both stay null until set,
 * and the field is serialized along with its category.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One line of a member's About tab, such as Location: Oslo.
 */
public class ProfileField implements Serializable {

	private static final long serialVersionUID = -6016287367702916473L;

	private String title;
	private String value;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
