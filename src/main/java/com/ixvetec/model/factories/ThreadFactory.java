/*
 * Builds a Thread from one thread object, as found in a forum page or a showthread answer. Ids
 * stay strings, the reply count is an int, and the remaining fields are flags.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Thread;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreadFactory implements ModelFactory<Thread> {

	private static final ThreadFactory FACTORY = new ThreadFactory();

	public static ThreadFactory getFactory() {
		return FACTORY;
	}

	@Override
	public Thread createModelObject(JSONObject json) throws JSONException {
		Thread thread = new Thread();
		thread.setThreadid(json.optString("threadid"));
		thread.setThreadtitle(json.optString("threadtitle"));
		thread.setForumid(json.optString("forumid"));
		thread.setPostusername(json.optString("postusername"));
		thread.setReplycount(json.optInt("replycount"));
		thread.setSticky(json.optBoolean("sticky"));
		// approved is the only flag that defaults to true when absent; every other flag defaults
		// to false, so a thread that omits them shows as approved, open and not new.
		thread.setApproved(json.optBoolean("approved", true));
		thread.setClosed(json.optBoolean("closed"));
		thread.setDeleted(json.optBoolean("deleted"));
		thread.setHot(json.optBoolean("hot"));
		thread.setReplied(json.optBoolean("replied"));
		thread.setNew(json.optBoolean("new"));
		thread.setSubscribed(json.optBoolean("subscribed"));
		return thread;
	}
}
