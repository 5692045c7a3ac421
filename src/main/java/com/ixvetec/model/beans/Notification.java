/*
 * Fixed record set once by its constructor: a name, a display phrase and a count kept as text.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * How many things of one kind wait for the member (unread private messages, friend requests...),
 * with the phrase that tells what they are.
 */
public class Notification implements Serializable {

	private static final long serialVersionUID = -3316032454868243177L;

	private String name;
	private String phrase;
	/**
	 * Held as a String, so callers wanting arithmetic must parse it; nothing here checks that it
	 * is numeric.
	 */
	private String total;

	public Notification(String name, String phrase, String total) {
		this.name = name;
		this.phrase = phrase;
		this.total = total;
	}

	public String getName() {
		return name;
	}

	public String getPhrase() {
		return phrase;
	}

	/**
	 * The count, as text for the screen.
	 */
	public String getTotal() {
		return total;
	}
}
