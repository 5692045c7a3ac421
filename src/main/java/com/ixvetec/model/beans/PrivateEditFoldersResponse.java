/*
 * Holds the list of folder items it was built with, stored as given with no copy, and hands back
 * that same list.
 */
package com.ixvetec.model.beans;

import java.util.List;

/**
 * The member's own private message folders.
 */
public class PrivateEditFoldersResponse {

	private List<PrivateEditFoldersItem> editfoldersitem;

	public PrivateEditFoldersResponse(List<PrivateEditFoldersItem> editfoldersitem) {
		this.editfoldersitem = editfoldersitem;
	}

	public List<PrivateEditFoldersItem> getEditfoldersitem() {
		return editfoldersitem;
	}
}
