/*
 * Plain serializable holder for one entry of an article's page list; each setter stores its value
 * unchecked and the matching getter returns it, so nothing here enforces the numbering or a single
 * selected page.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One page of an article: its number (from 1), its title, and whether it is the page shown.
 */
public class ArticlePageInfo implements Serializable {

	private static final long serialVersionUID = 5102943770418925641L;

	private int number;
	private String title;
	private boolean selected;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
