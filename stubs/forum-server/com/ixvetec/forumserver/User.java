package com.ixvetec.forumserver;

/**
 * Part of the forum server stand-in: a member of the forum.
 */
public class User {

	public final int id;
	public final String name;
	final String passwordMd5;
	public final boolean moderator;
	public String title;
	public String avatarUrl = "";

	User(int id, String name, String passwordMd5, boolean moderator, String title) {
		this.id = id;
		this.name = name;
		this.passwordMd5 = passwordMd5;
		this.moderator = moderator;
		this.title = title;
	}
}
