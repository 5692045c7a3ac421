package com.ixvetec.forumserver;

import java.util.Set;
import java.util.TreeSet;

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
	/**
	 * Ids of the members who are this member's friends (both ways).
	 */
	public final Set<Integer> friends = new TreeSet<Integer>();
	/**
	 * Ids of the members who asked this member to be friends and wait for an answer.
	 */
	public final Set<Integer> friendRequests = new TreeSet<Integer>();

	User(int id, String name, String passwordMd5, boolean moderator, String title) {
		this.id = id;
		this.name = name;
		this.passwordMd5 = passwordMd5;
		this.moderator = moderator;
		this.title = title;
	}
}
