/*
 * Serializable result for one profile tab, filled field by field through setters. It holds the
 * member, the About categories, three flags for what the viewer sees and may do, and two lists of
 * which only the open tab's is filled. Both lists and the category list start empty, not null, so
 * the screen can read the idle tab without checks.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a member's profile: who the member is, the About categories, what the viewer may do,
 * and one page of the tab's list (visitor messages or friends).
 */
public class MemberResponse implements Serializable {

	private static final long serialVersionUID = 6513880722145068310L;

	private MemberInfo memberInfo;
	private List<ProfileCategory> profileCategories = new ArrayList<ProfileCategory>();
	/**
	 * All three flags start false, so nothing is shown or offered until the code filling this
	 * response sets them.
	 */
	private boolean showVisitorMessages;
	private boolean showAddFriend;
	private boolean sendVisitorMessage;
	private List<VisitorMessage> visitorMessages = new ArrayList<VisitorMessage>();
	private List<Friend> friends = new ArrayList<Friend>();

	public MemberInfo getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
	}

	public List<ProfileCategory> getProfileCategories() {
		return profileCategories;
	}

	public void setProfileCategories(List<ProfileCategory> profileCategories) {
		// Stores the caller's list itself; none of the list setters here copy, and a null argument
		// replaces the empty default with null.
		this.profileCategories = profileCategories;
	}

	public boolean isShowVisitorMessages() {
		return showVisitorMessages;
	}

	public void setShowVisitorMessages(boolean showVisitorMessages) {
		this.showVisitorMessages = showVisitorMessages;
	}

	/**
	 * Whether the viewer may ask for friendship at all (a guest may not).
	 */
	public boolean isShowAddFriend() {
		return showAddFriend;
	}

	public void setShowAddFriend(boolean showAddFriend) {
		this.showAddFriend = showAddFriend;
	}

	public boolean canSendVisitorMessage() {
		return sendVisitorMessage;
	}

	public void setSendVisitorMessage(boolean sendVisitorMessage) {
		this.sendVisitorMessage = sendVisitorMessage;
	}

	/**
	 * The page of the member's wall; empty in the friends tab.
	 */
	public List<VisitorMessage> getVisitorMessages() {
		return visitorMessages;
	}

	public void setVisitorMessages(List<VisitorMessage> visitorMessages) {
		this.visitorMessages = visitorMessages;
	}

	/**
	 * The page of the member's friends; empty in the visitor messages tab.
	 */
	public List<Friend> getFriends() {
		return friends;
	}

	public void setFriends(List<Friend> friends) {
		this.friends = friends;
	}
}
