/*
 * Holds one message row as plain values passed once to the constructor. There are no setters, so a
 * row never changes after it is built. The nested RecipientInfo pairs a member id with a name, and
 * the row keeps its list of them exactly as given. The date is kept raw and turned into text only
 * when getFormattedDate is called.
 */
package com.ixvetec.model.beans;

import com.ixvetec.util.DateFormatter;

import java.util.List;

/**
 * One row of a private message folder. The recipient infos name the other party: the recipients of
 * a sent message, the sender of any other.
 */
public class PrivateMessageListItem {

	/**
	 * A member named on a private message row.
	 */
	public static class RecipientInfo {
		private String userid;
		private String username;

		public RecipientInfo(String userid, String username) {
			this.userid = userid;
			this.username = username;
		}

		public String getUserid() {
			return userid;
		}

		public String getUsername() {
			return username;
		}
	}

	private String pmid;
	private String title;
	private int folderid;
	/**
	 * Raw timestamp with no getter of its own; getFormattedDate passes it to DateFormatter on
	 * every call.
	 */
	private long date;
	private boolean unread;
	private List<RecipientInfo> recipientinfos;

	public PrivateMessageListItem(String pmid, String title, int folderid, long date, boolean unread,
			List<RecipientInfo> recipientinfos) {
		this.pmid = pmid;
		this.title = title;
		this.folderid = folderid;
		this.date = date;
		this.unread = unread;
		this.recipientinfos = recipientinfos;
	}

	/**
	 * The message id, in digits.
	 */
	public String getPmid() {
		return pmid;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The folder the message is listed in: 0 the inbox, -1 the sent messages, above 0 a folder of
	 * the member's own.
	 */
	public int getFolderid() {
		return folderid;
	}

	public String getFormattedDate() {
		return DateFormatter.format(date);
	}

	public boolean isUnread() {
		return unread;
	}

	public List<RecipientInfo> getRecipientinfos() {
		return recipientinfos;
	}
}
