/*
 * Fixed pair of a numeric folder id and its name, both set by the constructor and only read
 * afterwards.
 */
package com.ixvetec.model.beans;

/**
 * A private message folder of the member's own (the inbox and the sent messages are not among
 * them).
 */
public class PrivateEditFoldersItem {

	private int folderid;
	private String foldername;

	public PrivateEditFoldersItem(int folderid, String foldername) {
		this.folderid = folderid;
		this.foldername = foldername;
	}

	public int getFolderid() {
		return folderid;
	}

	public String getFoldername() {
		return foldername;
	}
}
