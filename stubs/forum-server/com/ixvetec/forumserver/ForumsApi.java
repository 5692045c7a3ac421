package com.ixvetec.forumserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the forum server stand-in: the forums, their threads and posts, attachments,
 * subscriptions, moderation, reports and the thread and post searches. Seeded with a category of
 * two forums (ids 2 and 3) and a thread of two pages in the first. Other areas of the stand-in
 * start a thread with {@link #createThread} and read its posts with {@link #postsJson}.
 */
class ForumsApi {

	static final int TITLE_MAX_CHARS = 85;
	static final int POST_MIN_CHARS = 5;
	static final int TAG_MIN_CHARS = 3;
	static final int THREADS_PER_PAGE = 10;
	static final int POSTS_PER_PAGE = 5;
	/**
	 * Replies from which a thread is hot.
	 */
	static final int HOT_REPLIES = 10;

	/**
	 * The code each inline moderation of posts answers on success.
	 */
	private static final Map<String, String> MODERATION_CODES = Map.of("inlinemod_dodeleteposts",
			"redirect_inline_deletedposts", "inlinemod_undeleteposts", "redirect_inline_undeletedposts",
			"inlinemod_approveposts", "redirect_inline_approvedposts", "inlinemod_unapproveposts",
			"redirect_inline_unapprovedposts", "inlinemod_approveattachments", "redirect_inline_approvedattachments",
			"inlinemod_unapproveattachments", "redirect_inline_unapprovedattachments");

	private static final String[] METHODS = { "api_forumlist", "forumdisplay", "showthread",
			"subscription_doaddsubscription", "subscription_removesubscription", "newthread_newthread",
			"newreply_newreply", "newattachment_manageattach", "newthread_postthread", "newreply_postreply",
			"editpost_updatepost", "report_sendemail", "inlinemod_dodeleteposts", "inlinemod_undeleteposts",
			"inlinemod_approveposts", "inlinemod_unapproveposts", "inlinemod_approveattachments",
			"inlinemod_unapproveattachments", "inlinemod_docopyposts", "inlinemod_domoveposts" };

	static class Forum {
		int id;
		Forum parent;
		String title;
		String description;
		boolean category;
	}

	static class ForumThread {
		int id;
		int forumId;
		String title;
		String starter;
		final Set<Integer> subscribers = new HashSet<Integer>();
		/**
		 * Members who have read the thread since its last post.
		 */
		final Set<Integer> readers = new HashSet<Integer>();
	}

	static class Post {
		int id;
		int threadId;
		User author;
		String title;
		String message;
		long dateline;
		boolean deleted;
		boolean approved = true;
		boolean attachmentsApproved = true;
		List<Attachment> attachments = new ArrayList<Attachment>();
	}

	static class Attachment {
		int id;
		String filename;
		int size;
		String url;
	}

	static class Report {
		final int postId;
		final int userId;
		final String reason;

		Report(int postId, int userId, String reason) {
			this.postId = postId;
			this.userId = userId;
			this.reason = reason;
		}
	}

	private final ForumServer server;
	final List<Forum> forums = new ArrayList<Forum>();
	final Map<Integer, ForumThread> threads = new LinkedHashMap<Integer, ForumThread>();
	/**
	 * All posts, oldest first; a post's id is its place in the list, from 1.
	 */
	final List<Post> posts = new ArrayList<Post>();
	final List<Report> reports = new ArrayList<Report>();
	/**
	 * Files uploaded with each open form's post hash, until the post takes them.
	 */
	private final Map<String, List<Attachment>> uploads = new HashMap<String, List<Attachment>>();
	private int lastThreadId;
	private int lastAttachmentId;

	ForumsApi(ForumServer server) {
		this.server = server;
		ForumServer.Method method = new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				return ForumsApi.this.call(call.param("method"), call);
			}
		};
		for (String name : METHODS) {
			server.register(name, method);
		}
		server.registerSearch("thread", new ForumServer.Searcher() {
			public List<JSONObject> search(Call call, List<String> words) throws JSONException {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (ForumThread thread : threads.values()) {
					StringBuilder text = new StringBuilder(thread.title);
					for (Post post : visiblePosts(thread.id, call.user())) {
						text.append(' ').append(post.title).append(' ').append(post.message);
					}
					if (ForumServer.matches(text.toString(), words)) {
						found.add(threadJson(thread, call.user()));
					}
				}
				return found;
			}
		});
		server.registerSearch("post", new ForumServer.Searcher() {
			public List<JSONObject> search(Call call, List<String> words) throws ApiError, JSONException {
				int threadId = call.intParam("threadid", 0);
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (Post post : posts) {
					if ((threadId == 0 || post.threadId == threadId) && isVisible(post, call.user())
							&& ForumServer.matches(post.title + " " + post.message, words)) {
						found.add(postJson(post, call.user()));
					}
				}
				return found;
			}
		});
		seed();
	}

	private void seed() {
		User alice = server.findUser(ForumServer.MODERATOR_NAME);
		User bob = server.findUser(ForumServer.MEMBER_NAME);
		Forum general = addForum(null, "General", "Everything about the forum", true);
		addForum(general, "Announcements", "News from the team", false);
		addForum(general, "Help and questions", "Ask the other members", false);
		int welcome = createThread(2, alice, "Welcome to the forum", "Welcome! Please read the rules before posting.");
		String[] replies = { "Thanks, glad to be here.", "Say hello and tell us about yourself.",
				"How do I change my avatar?", "Open your profile and pick a new picture.",
				"Photos go in an album, not in a post." };
		for (int i = 0; i < replies.length; i++) {
			addPost(threads.get(welcome), i % 2 == 0 ? bob : alice, "", replies[i], null);
		}
	}

	private Forum addForum(Forum parent, String title, String description, boolean category) {
		Forum forum = new Forum();
		forum.id = forums.size() + 1;
		forum.parent = parent;
		forum.title = title;
		forum.description = description;
		forum.category = category;
		forums.add(forum);
		return forum;
	}

	/**
	 * Starts a thread in the given forum with its first post and returns the thread's id.
	 */
	int createThread(int forumId, User author, String title, String message) {
		return createThread(forumId, author, title, message, null).id;
	}

	/**
	 * The posts of a thread the given member (null for a guest) may see, oldest first, as the app
	 * reads them.
	 */
	List<JSONObject> postsJson(int threadId, User viewer) throws JSONException {
		List<JSONObject> json = new ArrayList<JSONObject>();
		for (Post post : visiblePosts(threadId, viewer)) {
			json.add(postJson(post, viewer));
		}
		return json;
	}

	private ForumThread createThread(int forumId, User author, String title, String message,
			List<Attachment> attachments) {
		ForumThread thread = newThread(forumId, author, title);
		addPost(thread, author, title, message, attachments);
		return thread;
	}

	private ForumThread newThread(int forumId, User starter, String title) {
		ForumThread thread = new ForumThread();
		thread.id = ++lastThreadId;
		thread.forumId = forumId;
		thread.title = title;
		thread.starter = starter.name;
		threads.put(thread.id, thread);
		return thread;
	}

	private Post addPost(ForumThread thread, User author, String title, String message, List<Attachment> attachments) {
		Post post = new Post();
		post.id = posts.size() + 1;
		post.threadId = thread.id;
		post.author = author;
		post.title = title;
		post.message = message;
		post.dateline = System.currentTimeMillis() / 1000;
		if (attachments != null) {
			post.attachments = attachments;
		}
		posts.add(post);
		thread.readers.clear();
		thread.readers.add(author.id);
		return post;
	}

	private JSONObject call(String method, Call call) throws ApiError, JSONException {
		User user = call.user();
		switch (method) {
		case "api_forumlist":
			JSONArray list = new JSONArray();
			for (Forum forum : subforums(null)) {
				list.put(forumJson(forum, user));
			}
			return new JSONObject().put("forums", list);
		case "forumdisplay":
			return forumDisplay(forum(call.intParam("forumid", 0)), call);
		case "showthread":
			ForumThread shown = thread(call.intParam("threadid", 0));
			JSONObject answer = page(new JSONObject().put("thread", threadJson(shown, user)), "posts",
					postsJson(shown.id, user), call, POSTS_PER_PAGE);
			if (user != null) {
				shown.readers.add(user.id);
			}
			return answer;
		case "subscription_doaddsubscription":
			thread(call.intParam("threadid", 0)).subscribers.add(call.requireUser().id);
			return new JSONObject();
		case "subscription_removesubscription":
			thread(call.intParam("threadid", 0)).subscribers.remove(call.requireUser().id);
			return new JSONObject();
		case "newthread_newthread":
			call.requireUser();
			forum(call.intParam("forumid", 0));
			return openForm(true);
		case "newreply_newreply":
			call.requireUser();
			thread(call.intParam("threadid", 0));
			return openForm(false);
		case "newattachment_manageattach":
			return upload(call);
		case "newthread_postthread":
			return postThread(call);
		case "newreply_postreply":
			return postReply(call);
		case "editpost_updatepost":
			return editPost(call);
		case "report_sendemail":
			reports.add(new Report(post(call.intParam("postid", 0)).id, call.requireUser().id, call.param("reason", "")));
			return new JSONObject();
		default:
			return moderate(method, call);
		}
	}

	private JSONObject forumDisplay(Forum forum, Call call) throws ApiError, JSONException {
		List<ForumThread> listed = new ArrayList<ForumThread>();
		for (ForumThread thread : threads.values()) {
			if (thread.forumId == forum.id) {
				listed.add(thread);
			}
		}
		Collections.sort(listed, new Comparator<ForumThread>() {
			public int compare(ForumThread a, ForumThread b) {
				return lastPostId(b) - lastPostId(a);
			}
		});
		List<JSONObject> threadsJson = new ArrayList<JSONObject>();
		for (ForumThread thread : listed) {
			threadsJson.add(threadJson(thread, call.user()));
		}
		JSONArray subforums = new JSONArray();
		for (Forum subforum : subforums(forum)) {
			subforums.put(forumJson(subforum, call.user()));
		}
		return page(new JSONObject().put("forum", forumJson(forum, call.user())).put("subforums", subforums),
				"threads", threadsJson, call, THREADS_PER_PAGE);
	}

	private JSONObject openForm(boolean tagOption) throws JSONException {
		String posthash = ForumServer.md5(UUID.randomUUID().toString());
		uploads.put(posthash, new ArrayList<Attachment>());
		return new JSONObject().put("posthash", posthash).put("poststarttime", System.currentTimeMillis() / 1000)
				.put("tagoption", tagOption).put("titlemaxchars", TITLE_MAX_CHARS).put("postminchars", POST_MIN_CHARS);
	}

	private JSONObject upload(Call call) throws ApiError, JSONException {
		call.requireUser();
		List<Attachment> attachments = uploads.get(call.param("posthash", ""));
		byte[] data = call.file("attachment");
		if (attachments == null || data == null) {
			throw new ApiError("invalidid");
		}
		Attachment attachment = new Attachment();
		attachment.id = ++lastAttachmentId;
		attachment.filename = call.fileName("attachment");
		attachment.size = data.length;
		attachment.url = server.serveFile(attachment.filename, data);
		attachments.add(attachment);
		return new JSONObject().put("attachmentid", attachment.id);
	}

	private JSONObject postThread(Call call) throws ApiError, JSONException {
		User user = call.requireUser();
		Forum forum = forum(call.intParam("forumid", 0));
		String subject = call.param("subject", "").trim();
		ApiError error = check(checkPost(call, subject), subject.length() == 0, "nosubject", null);
		for (String tag : call.param("taglist", "").split(",")) {
			if (tag.trim().length() > 0 && tag.trim().length() < TAG_MIN_CHARS) {
				error = check(error, true, "tag_too_short_min_x", TAG_MIN_CHARS);
				break;
			}
		}
		if (error != null) {
			throw error;
		}
		ForumThread thread = createThread(forum.id, user, subject, call.param("message").trim(),
				uploads.remove(call.param("posthash", "")));
		return new JSONObject().put("threadid", thread.id);
	}

	private JSONObject postReply(Call call) throws ApiError, JSONException {
		User user = call.requireUser();
		ForumThread thread = thread(call.intParam("threadid", 0));
		ApiError error = checkPost(call, call.param("title", "").trim());
		if (error != null) {
			throw error;
		}
		Post post = addPost(thread, user, call.param("title", "").trim(), call.param("message").trim(),
				uploads.remove(call.param("posthash", "")));
		if ("1".equals(call.param("subscribe"))) {
			thread.subscribers.add(user.id);
		}
		return new JSONObject().put("postid", post.id);
	}

	private JSONObject editPost(Call call) throws ApiError, JSONException {
		User user = call.requireUser();
		Post post = post(call.intParam("postid", 0));
		if (post.author != user) {
			throw new ApiError("nopermission_loggedin");
		}
		ApiError error = checkPost(call, call.param("title", "").trim());
		if (error != null) {
			throw error;
		}
		post.title = call.param("title", "").trim();
		post.message = call.param("message").trim();
		return new JSONObject();
	}

	/**
	 * The errors of a post's title and text, or null. The text is counted without its BBCode tags.
	 */
	private static ApiError checkPost(Call call, String title) {
		ApiError error = check(null, title.length() > TITLE_MAX_CHARS, "titlemaxchars_limit_exceeded",
				TITLE_MAX_CHARS);
		String text = call.param("message", "").replaceAll("\\[[^\\]]*\\]", "").trim();
		return check(error, text.length() < POST_MIN_CHARS, "tooshort", POST_MIN_CHARS);
	}

	private static ApiError check(ApiError error, boolean failed, String code, Object argument) {
		if (!failed) {
			return error;
		}
		return error == null ? new ApiError(code, argument) : error.and(code, argument);
	}

	private JSONObject moderate(String method, Call call) throws ApiError, JSONException {
		if (!call.requireUser().moderator) {
			throw new ApiError("nopermission_loggedin");
		}
		List<Post> selected = new ArrayList<Post>();
		for (String id : call.param("postids", "").split(",")) {
			try {
				selected.add(post(Integer.parseInt(id.trim())));
			} catch (NumberFormatException e) {
				throw new ApiError("no_applicable_posts_selected");
			} catch (ApiError e) {
				throw new ApiError("no_applicable_posts_selected");
			}
		}
		if (method.equals("inlinemod_docopyposts") || method.equals("inlinemod_domoveposts")) {
			ForumThread target = newThread(forum(call.intParam("destforumid", 0)).id, selected.get(0).author,
					call.required("title", "nosubject").trim());
			for (Post post : selected) {
				if (method.equals("inlinemod_domoveposts")) {
					post.threadId = target.id;
				} else {
					addPost(target, post.author, post.title, post.message, new ArrayList<Attachment>(post.attachments))
							.dateline = post.dateline;
				}
			}
			for (ForumThread thread : new ArrayList<ForumThread>(threads.values())) {
				if (lastPostId(thread) == 0) {
					threads.remove(thread.id);
				}
			}
			return new JSONObject().put("threadid", target.id);
		}
		for (Post post : selected) {
			if (method.endsWith("deleteposts")) {
				post.deleted = method.equals("inlinemod_dodeleteposts");
			} else if (method.endsWith("approveposts")) {
				post.approved = method.equals("inlinemod_approveposts");
			} else {
				post.attachmentsApproved = method.equals("inlinemod_approveattachments");
			}
		}
		call.succeedWith(MODERATION_CODES.get(method));
		return new JSONObject();
	}

	private List<Forum> subforums(Forum parent) {
		List<Forum> subforums = new ArrayList<Forum>();
		for (Forum forum : forums) {
			if (forum.parent == parent) {
				subforums.add(forum);
			}
		}
		return subforums;
	}

	private Forum forum(int id) throws ApiError {
		if (id < 1 || id > forums.size()) {
			throw new ApiError("invalidid");
		}
		return forums.get(id - 1);
	}

	private ForumThread thread(int id) throws ApiError {
		ForumThread thread = threads.get(id);
		if (thread == null) {
			throw new ApiError("invalidid");
		}
		return thread;
	}

	private Post post(int id) throws ApiError {
		if (id < 1 || id > posts.size()) {
			throw new ApiError("invalidid");
		}
		return posts.get(id - 1);
	}

	/**
	 * Moderators see every post; others do not see deleted posts, nor unapproved posts but their
	 * own.
	 */
	private static boolean isVisible(Post post, User user) {
		return user != null && user.moderator || !post.deleted && (post.approved || post.author == user);
	}

	private List<Post> visiblePosts(int threadId, User user) {
		List<Post> visible = new ArrayList<Post>();
		for (Post post : posts) {
			if (post.threadId == threadId && isVisible(post, user)) {
				visible.add(post);
			}
		}
		return visible;
	}

	/**
	 * The id of the thread's newest post, 0 when it has none.
	 */
	private int lastPostId(ForumThread thread) {
		int last = 0;
		for (Post post : posts) {
			if (post.threadId == thread.id) {
				last = post.id;
			}
		}
		return last;
	}

	private JSONObject forumJson(Forum forum, User user) throws JSONException {
		JSONArray subforums = new JSONArray();
		for (Forum subforum : subforums(forum)) {
			subforums.put(forumJson(subforum, user));
		}
		return new JSONObject().put("forumid", forum.id).put("title", forum.title)
				.put("description", forum.description).put("category", forum.category)
				.put("canmoderate", user != null && user.moderator).put("subforums", subforums);
	}

	private JSONObject threadJson(ForumThread thread, User user) throws JSONException {
		List<Post> visible = visiblePosts(thread.id, user);
		boolean replied = false;
		for (Post post : visible) {
			replied |= post.author == user;
		}
		int replies = Math.max(0, visible.size() - 1);
		return new JSONObject().put("threadid", thread.id).put("threadtitle", thread.title)
				.put("forumid", thread.forumId).put("postusername", thread.starter).put("replycount", replies)
				.put("hot", replies >= HOT_REPLIES).put("replied", user != null && replied)
				.put("new", user != null && !thread.readers.contains(user.id))
				.put("subscribed", user != null && thread.subscribers.contains(user.id));
	}

	private JSONObject postJson(Post post, User user) throws JSONException {
		JSONArray images = new JSONArray();
		JSONArray others = new JSONArray();
		JSONArray moderated = new JSONArray();
		for (Attachment attachment : post.attachments) {
			boolean image = attachment.filename.matches("(?i).*\\.(png|jpe?g|gif|bmp)");
			JSONObject json = new JSONObject().put("attachmentid", attachment.id)
					.put("filename", attachment.filename).put("filesize", String.valueOf(attachment.size))
					.put("url", attachment.url).put("thumbnailurl", image ? attachment.url : null);
			(!post.attachmentsApproved ? moderated : image ? images : others).put(json);
		}
		String html = post.message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\n", "<br />");
		return new JSONObject().put("postid", post.id).put("threadid", post.threadId).put("userid", post.author.id)
				.put("username", post.author.name).put("avatarurl", post.author.avatarUrl).put("title", post.title)
				.put("message_bbcode", post.message).put("message", html)
				.put("message_plain", post.message.replaceAll("\\[[^\\]]*\\]", ""))
				.put("postdate", post.dateline).put("canedit", post.author == user).put("deleted", post.deleted)
				.put("approved", post.approved).put("attachmentsapproved", post.attachmentsApproved)
				.put("imageattachments", images).put("otherattachments", others)
				.put("moderatedattachments", moderated);
	}

	/**
	 * One page of the items, the asked page brought within the pages there are.
	 */
	private static JSONObject page(JSONObject target, String name, List<JSONObject> items, Call call, int perPage)
			throws ApiError, JSONException {
		int pages = Math.max(1, (items.size() + perPage - 1) / perPage);
		return ForumServer.page(target, name, items, Math.min(call.page(), pages), perPage,
				new ForumServer.Json<JSONObject>() {
					public JSONObject toJson(JSONObject item) {
						return item;
					}
				});
	}
}
