/*
 * Carries three length limits, fixed at construction with no setters, for a caller to check a
 * chosen name and password against.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * What the forum asks of a new member's name and password.
 */
public class RegisterResponse implements Serializable {

	/**
	 * Fixed id, so a serialized instance still reads back while the class stays compatible.
	 */
	private static final long serialVersionUID = 2950871334719410378L;

	private int minUsernameLength;
	private int maxUsernameLength;
	private int minPasswordLength;

	/**
	 * The three ints are stored exactly as given, and no relation among them is checked here.
	 */
	public RegisterResponse(int minUsernameLength, int maxUsernameLength, int minPasswordLength) {
		this.minUsernameLength = minUsernameLength;
		this.maxUsernameLength = maxUsernameLength;
		this.minPasswordLength = minPasswordLength;
	}

	public int getMinUsernameLength() {
		return minUsernameLength;
	}

	public int getMaxUsernameLength() {
		return maxUsernameLength;
	}

	public int getMinPasswordLength() {
		return minPasswordLength;
	}
}
