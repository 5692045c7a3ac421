/*
 * Keeps each member's private messages in memory as per-owner copies of one shared message, all
 * numbered from a single counter, and answers the private_* calls that the constructor registers
 * with the ForumServer by name; the constructor seeds two messages before registering anything.
 * Moving takes two calls: private_managepm with dowhat "move" checks the ids and the folder and
 * returns messageids, which private_movepm then applies. Copies in SENT can never be moved. Each
 * member's folders are created on first use with ids 1 and 2 from SEEDED_FOLDERS, beside the fixed
 * INBOX 0 and SENT -1. The "forum" call reports every counter registered on the server whose count
 * is above zero, including counters that other classes register.
 */
package com.ixvetec.forumserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the forum server stand-in: the members' private message boxes and folders, their buddy
 * lists and the forum's answer that carries their notifications.
 */
class PrivateMessagesApi {

	static final int INBOX = 0;
	static final int SENT = -1;
	private static final List<String> SEEDED_FOLDERS = Arrays.asList("Saved", "Archive");
	private static final Map<String, String> PHRASES = new HashMap<String, String>();
	static {
		PHRASES.put("pmunread", "unread private messages");
		PHRASES.put("vmunreadcount", "unread visitor messages");
		PHRASES.put("friendreqcount", "friend requests");
		PHRASES.put("pcunreadcount", "unread picture comments");
	}

	/**
	 * A message as written, shared by the copies in its sender's and recipients' boxes.
	 */
	private static class Message {
		String title;
		String text;
		User from;
		List<User> to;
		long date;
	}

	/**
	 * One member's copy of a message, in one of the member's folders.
	 */
	private static class Copy {
		int pmid;
		User owner;
		Message message;
		int folderid;
		boolean unread;
	}

	private final ForumServer server;
	private final List<Copy> copies = new ArrayList<Copy>();
	private int lastPmid;
	private final Map<Integer, Map<Integer, String>> folders = new HashMap<Integer, Map<Integer, String>>();

	PrivateMessagesApi(ForumServer server) {
		this.server = server;
		User alice = server.findUser(ForumServer.MODERATOR_NAME);
		User bob = server.findUser(ForumServer.MEMBER_NAME);
		send(alice, Arrays.asList(bob), "Welcome", "Welcome to the forum, bob. Ask me if you need anything.",
				System.currentTimeMillis() / 1000 - 7200);
		send(bob, Arrays.asList(alice), "RE: Welcome", "Thank you, alice!", System.currentTimeMillis() / 1000 - 3600);
		server.registerNotification("pmunread", new ForumServer.Counter() {
			public int count(User user) {
				int unread = 0;
				for (Copy copy : copies) {
					if (copy.owner == user && copy.unread) {
						unread++;
					}
				}
				return unread;
			}
		});
		server.register("private_messagelist", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				return messageList(call);
			}
		});
		server.register("private_showpm", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				return showPm(call);
			}
		});
		server.register("private_insertpm", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				return insertPm(call);
			}
		});
		server.register("private_managepm", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				return managePm(call);
			}
		});
		server.register("private_movepm", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				User user = call.requireUser();
				int folderid = targetFolder(user, call.intParam("folderid", INBOX));
				for (Copy copy : findAll(user, call.required("messageids", "invalidid"), true)) {
					copy.folderid = folderid;
				}
				return new JSONObject();
			}
		});
		server.register("private_editfolders", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				JSONArray items = new JSONArray();
				for (Map.Entry<Integer, String> folder : folders(call.requireUser()).entrySet()) {
					items.put(new JSONObject().put("folderid", folder.getKey()).put("foldername", folder.getValue()));
				}
				return new JSONObject().put("editfoldersitem", items);
			}
		});
		server.register("profile_buddylist", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				JSONArray buddies = new JSONArray();
				for (int id : call.requireUser().friends) {
					User friend = server.findUser(id);
					buddies.put(new JSONObject().put("userid", String.valueOf(friend.id)).put("username", friend.name)
							.put("avatarurl", friend.avatarUrl));
				}
				return new JSONObject().put("buddylist", buddies);
			}
		});
		server.register("forum", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				return notifications(call.requireUser());
			}
		});
	}

	/**
	 * The member's own folders, by id; every member starts with the seeded ones.
	 */
	private Map<Integer, String> folders(User user) {
		Map<Integer, String> own = folders.get(user.id);
		if (own == null) {
			own = new LinkedHashMap<Integer, String>();
			for (String name : SEEDED_FOLDERS) {
				own.put(own.size() + 1, name);
			}
			folders.put(user.id, own);
		}
		return own;
	}

	/**
	 * Puts an unread copy in each recipient's inbox and one in the sender's sent folder.
	 */
	private void send(User from, List<User> to, String title, String text, long date) {
		Message message = new Message();
		message.title = title;
		message.text = text;
		message.from = from;
		message.to = to;
		message.date = date;
		for (User recipient : to) {
			addCopy(recipient, message, INBOX, true);
		}
		addCopy(from, message, SENT, false);
	}

	private void addCopy(User owner, Message message, int folderid, boolean unread) {
		Copy copy = new Copy();
		copy.pmid = ++lastPmid;
		copy.owner = owner;
		copy.message = message;
		copy.folderid = folderid;
		copy.unread = unread;
		copies.add(copy);
	}

	private Copy find(User user, int pmid) throws ApiError {
		for (Copy copy : copies) {
			if (copy.owner == user && copy.pmid == pmid) {
				return copy;
			}
		}
		throw new ApiError("invalidid");
	}

	/**
	 * The member's messages of the given comma-separated ids; a sent one cannot be moved.
	 */
	private List<Copy> findAll(User user, String ids, boolean toMove) throws ApiError {
		List<Copy> found = new ArrayList<Copy>();
		for (String id : ids.split(",")) {
			try {
				Copy copy = find(user, Integer.parseInt(id.trim()));
				if (toMove && copy.folderid == SENT) {
					throw new ApiError("invalidid");
				}
				found.add(copy);
			} catch (NumberFormatException e) {
				throw new ApiError("invalidid");
			}
		}
		return found;
	}

	/**
	 * A folder a message may be moved to: the inbox or one of the member's own.
	 */
	private int targetFolder(User user, int folderid) throws ApiError {
		if (folderid != INBOX && !folders(user).containsKey(folderid)) {
			throw new ApiError("invalidid");
		}
		return folderid;
	}

	private JSONObject messageList(Call call) throws ApiError, JSONException {
		User user = call.requireUser();
		int folderid = call.intParam("folderid", INBOX);
		if (folderid != SENT) {
			targetFolder(user, folderid);
		}
		List<Copy> listed = new ArrayList<Copy>();
		for (int i = copies.size() - 1; i >= 0; i--) {
			Copy copy = copies.get(i);
			if (copy.owner == user && copy.folderid == folderid) {
				listed.add(copy);
			}
		}
		return ForumServer.page(new JSONObject(), "messages", listed, call.page(), 10, new ForumServer.Json<Copy>() {
			public JSONObject toJson(Copy copy) throws JSONException {
				JSONArray names = new JSONArray();
				for (User other : copy.folderid == SENT ? copy.message.to : Arrays.asList(copy.message.from)) {
					names.put(new JSONObject().put("userid", String.valueOf(other.id)).put("username", other.name));
				}
				return new JSONObject().put("pmid", String.valueOf(copy.pmid)).put("title", copy.message.title)
						.put("folderid", copy.folderid).put("date", copy.message.date).put("unread", copy.unread)
						.put("recipientinfos", names);
			}
		});
	}

	private JSONObject showPm(Call call) throws ApiError, JSONException {
		Copy copy = find(call.requireUser(), call.intParam("pmid", 0));
		copy.unread = false;
		Message message = copy.message;
		StringBuilder recipients = new StringBuilder();
		for (User recipient : message.to) {
			recipients.append(recipients.length() > 0 ? ", " : "").append(recipient.name);
		}
		String html = message.text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\n", "<br />");
		JSONObject body = new JSONObject().put("postid", String.valueOf(copy.pmid))
				.put("userid", String.valueOf(message.from.id)).put("username", message.from.name)
				.put("avatarurl", message.from.avatarUrl).put("title", message.title)
				.put("message_bbcode", message.text).put("message_plain", message.text).put("message", html)
				.put("postdate", message.date);
		return new JSONObject().put("pmid", String.valueOf(copy.pmid)).put("title", message.title)
				.put("fromusername", message.from.name).put("recipients", recipients.toString()).put("body", body);
	}

	private JSONObject insertPm(Call call) throws ApiError, JSONException {
		User user = call.requireUser();
		String title = call.required("title", "nosubject").trim();
		String text = call.required("message", "tooshort");
		Set<User> to = new LinkedHashSet<User>();
		List<String> unknown = new ArrayList<String>();
		for (String name : call.param("recipients", "").split("[,;]")) {
			if (name.trim().length() > 0) {
				User recipient = server.findUser(name);
				if (recipient == null) {
					unknown.add(name.trim());
				} else {
					to.add(recipient);
				}
			}
		}
		if (to.isEmpty() || !unknown.isEmpty()) {
			throw new ApiError("pmrecipientsnotfound", unknown.isEmpty() ? null : String.join(", ", unknown));
		}
		send(user, new ArrayList<User>(to), title, text, System.currentTimeMillis() / 1000);
		return new JSONObject();
	}

	/**
	 * "delete" takes the messages out of the member's box; "move" checks the messages and the
	 * target folder and answers the ids that private_movepm then moves.
	 */
	private JSONObject managePm(Call call) throws ApiError, JSONException {
		User user = call.requireUser();
		String ids = call.required("pmids", "invalidid");
		String doWhat = call.param("dowhat", "");
		if (doWhat.equals("delete")) {
			copies.removeAll(findAll(user, ids, false));
			return new JSONObject();
		}
		if (!doWhat.equals("move")) {
			throw new ApiError("invalidid");
		}
		targetFolder(user, call.intParam("folderid", INBOX));
		StringBuilder messageIds = new StringBuilder();
		for (Copy copy : findAll(user, ids, true)) {
			messageIds.append(messageIds.length() > 0 ? "," : "").append(copy.pmid);
		}
		return new JSONObject().put("messageids", messageIds.toString());
	}

	/**
	 * The counts of every kind of notification that has something waiting for the member.
	 */
	private JSONObject notifications(User user) throws JSONException {
		JSONArray notifications = new JSONArray();
		for (Map.Entry<String, ForumServer.Counter> counter : server.notificationCounters.entrySet()) {
			int total = counter.getValue().count(user);
			if (total > 0) {
				String phrase = PHRASES.containsKey(counter.getKey()) ? PHRASES.get(counter.getKey()) : counter.getKey();
				notifications.put(new JSONObject().put("name", counter.getKey()).put("phrase", phrase)
						.put("total", String.valueOf(total)));
			}
		}
		return new JSONObject().put("notifications", notifications);
	}
}
