package com.ixvetec.forumserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the forum server stand-in: the members' blogs. It keeps the entries with their
 * categories and comments, and serves the blog_* API methods and the "blog" search.
 */
class BlogsApi {

	private static final int PER_PAGE = 10;
	private static final int TITLE_MAX_CHARS = 85;
	private static final int POST_MIN_CHARS = 3;

	private static class Category {
		final int id;
		final String title;
		/**
		 * The member the category belongs to, or 0 for one of the forum's own.
		 */
		final int ownerId;

		Category(int id, String title, int ownerId) {
			this.id = id;
			this.title = title;
			this.ownerId = ownerId;
		}
	}

	private static class Comment {
		final int id;
		final User user;
		final String message;
		final long dateline = System.currentTimeMillis() / 1000;

		Comment(int id, User user, String message) {
			this.id = id;
			this.user = user;
			this.message = message;
		}
	}

	private static class Entry {
		final int id;
		final User author;
		String title;
		String message;
		final long postdate = System.currentTimeMillis() / 1000;
		final Set<Integer> categories = new LinkedHashSet<Integer>();
		/**
		 * Oldest first.
		 */
		final List<Comment> comments = new ArrayList<Comment>();
		String attachmentName;
		byte[] attachmentData;
		String attachmentUrl;

		Entry(int id, User author, String title, String message) {
			this.id = id;
			this.author = author;
			this.title = title;
			this.message = message;
		}
	}

	private final ForumServer server;
	private final List<Category> categories = new ArrayList<Category>();
	/**
	 * Newest first.
	 */
	private final List<Entry> entries = new ArrayList<Entry>();
	private int lastCommentId;

	BlogsApi(ForumServer server) {
		this.server = server;
		User alice = server.findUser(1);
		User bob = server.findUser(2);
		categories.add(new Category(1, "Travel", 0));
		categories.add(new Category(2, "Cooking", 0));
		categories.add(new Category(3, "Moderation notes", alice.id));
		Entry walk = addEntry(bob, "A walk by the river", "Saturday we walked along the river to the old mill.", 1);
		Entry soup = addEntry(alice, "Winter soup", "Leeks, potatoes and a little cream: the soup of the season.", 2);
		addEntry(alice, "How we keep the forum tidy", "A few words on what moderators move and why.", 3);
		soup.attachmentName = "recipe.txt";
		soup.attachmentData = "Leeks, potatoes, cream, salt.".getBytes();
		soup.comments.add(new Comment(++lastCommentId, bob, "Made it tonight, very good."));
		soup.comments.add(new Comment(++lastCommentId, alice, "Glad you liked it!"));
		walk.comments.add(new Comment(++lastCommentId, alice, "Lovely photos of the mill."));
		server.register("blog_list", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				return list(call);
			}
		});
		server.register("blog_blog", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				return blog(call);
			}
		});
		server.register("blog_categorylist", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				return categoryList(call);
			}
		});
		server.register("blog_post_comment", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				find(call);
				return limits();
			}
		});
		server.register("blog_post_postcomment", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				return postComment(call);
			}
		});
		server.register("blog_post_editblog", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				ownEntry(call);
				return limits();
			}
		});
		server.register("blog_post_updateblog", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				Entry entry = ownEntry(call);
				entry.title = checkedTitle(call);
				entry.message = checkedMessage(call);
				return new JSONObject().put("blogid", entry.id);
			}
		});
		server.register("blog_post_newblog", new ForumServer.Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				return newEntry(call);
			}
		});
		server.registerSearch("blog", new ForumServer.Searcher() {
			public List<JSONObject> search(Call call, List<String> words) throws JSONException {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (Entry entry : entries) {
					if (ForumServer.matches(entry.title + " " + entry.message, words)) {
						found.add(toJson(entry));
					}
				}
				return found;
			}
		});
	}

	private Entry addEntry(User author, String title, String message, Integer... categoryIds) {
		Entry entry = new Entry(entries.size() + 1, author, title, message);
		Collections.addAll(entry.categories, categoryIds);
		entries.add(0, entry);
		return entry;
	}

	/**
	 * Recent entries, the most commented ("best"), one category's or one member's (with the
	 * header of the member's blog).
	 */
	private JSONObject list(Call call) throws ApiError, JSONException {
		JSONObject response = new JSONObject();
		List<Entry> list = new ArrayList<Entry>();
		int categoryId = call.intParam("blogcategoryid", 0);
		int userId = call.intParam("userid", 0);
		if (userId > 0) {
			User user = server.findUser(userId);
			if (user == null) {
				throw new ApiError("blog_noblog");
			}
			response.put("blogheader", header(user));
		}
		for (Entry entry : entries) {
			if ((categoryId == 0 || entry.categories.contains(categoryId))
					&& (userId == 0 || entry.author.id == userId)) {
				list.add(entry);
			}
		}
		if ("best".equals(call.param("type"))) {
			Collections.sort(list, new Comparator<Entry>() {
				public int compare(Entry a, Entry b) {
					return b.comments.size() - a.comments.size();
				}
			});
		}
		return ForumServer.page(response, "blogs", list, call.page(), PER_PAGE, new ForumServer.Json<Entry>() {
			public JSONObject toJson(Entry entry) throws JSONException {
				return BlogsApi.this.toJson(entry);
			}
		});
	}

	/**
	 * One entry with its blog's header and one page of its comments, newest first.
	 */
	private JSONObject blog(Call call) throws ApiError, JSONException {
		Entry entry = find(call);
		List<Comment> comments = new ArrayList<Comment>(entry.comments);
		Collections.reverse(comments);
		JSONObject response = new JSONObject().put("blog", toJson(entry)).put("blogheader", header(entry.author));
		return ForumServer.page(response, "comments", comments, call.page(), PER_PAGE,
				new ForumServer.Json<Comment>() {
					public JSONObject toJson(Comment comment) throws JSONException {
						return new JSONObject().put("commentid", String.valueOf(comment.id))
								.put("userid", String.valueOf(comment.user.id)).put("username", comment.user.name)
								.put("avatarurl", comment.user.avatarUrl).put("message", comment.message)
								.put("dateline", comment.dateline);
					}
				});
	}

	/**
	 * The forum's categories and those of the given member.
	 */
	private JSONObject categoryList(Call call) throws ApiError, JSONException {
		int userId = call.intParam("userid", 0);
		JSONArray array = new JSONArray();
		for (Category category : categories) {
			if (category.ownerId == 0 || category.ownerId == userId) {
				array.put(new JSONObject().put("blogcategoryid", String.valueOf(category.id))
						.put("title", category.title));
			}
		}
		return new JSONObject().put("categories", array);
	}

	private JSONObject postComment(Call call) throws ApiError, JSONException {
		User user = call.requireUser();
		Entry entry = find(call);
		Comment comment = new Comment(++lastCommentId, user, checkedMessage(call));
		entry.comments.add(comment);
		return new JSONObject().put("commentid", comment.id);
	}

	private JSONObject newEntry(Call call) throws ApiError, JSONException {
		User user = call.requireUser();
		String title = checkedTitle(call);
		String message = checkedMessage(call);
		List<Integer> categoryIds = call.intParams("blogcategoryid");
		for (int id : categoryIds) {
			if (id < 1 || id > categories.size()
					|| categories.get(id - 1).ownerId != 0 && categories.get(id - 1).ownerId != user.id) {
				throw new ApiError("invalidid");
			}
		}
		Entry entry = addEntry(user, title, message, categoryIds.toArray(new Integer[0]));
		return new JSONObject().put("blogid", entry.id);
	}

	private Entry find(Call call) throws ApiError {
		int id = call.intParam("blogid", 0);
		for (Entry entry : entries) {
			if (entry.id == id) {
				return entry;
			}
		}
		throw new ApiError("blog_noblog");
	}

	/**
	 * The entry of the call, which must be the calling member's own.
	 */
	private Entry ownEntry(Call call) throws ApiError {
		User user = call.requireUser();
		Entry entry = find(call);
		if (entry.author != user) {
			throw new ApiError("nopermission_loggedin");
		}
		return entry;
	}

	private static String checkedTitle(Call call) throws ApiError {
		String title = call.required("title", "nosubject").trim();
		if (title.length() > TITLE_MAX_CHARS) {
			throw new ApiError("titlemaxchars_limit_exceeded", TITLE_MAX_CHARS);
		}
		return title;
	}

	private static String checkedMessage(Call call) throws ApiError {
		String message = call.param("message", "").trim();
		if (message.length() < POST_MIN_CHARS) {
			throw new ApiError("tooshort", POST_MIN_CHARS);
		}
		return message;
	}

	private static JSONObject limits() throws JSONException {
		return new JSONObject().put("titlemaxchars", TITLE_MAX_CHARS).put("postminchars", POST_MIN_CHARS);
	}

	private static JSONObject header(User user) throws JSONException {
		return new JSONObject().put("userid", String.valueOf(user.id)).put("username", user.name)
				.put("title", user.name + "'s blog").put("avatarurl", user.avatarUrl);
	}

	private JSONObject toJson(Entry entry) throws JSONException {
		JSONArray attachments = new JSONArray();
		if (entry.attachmentData != null) {
			if (entry.attachmentUrl == null) {
				entry.attachmentUrl = server.serveFile(entry.attachmentName, entry.attachmentData);
			}
			attachments.put(new JSONObject().put("attachmentid", String.valueOf(entry.id))
					.put("filename", entry.attachmentName).put("filesize", entry.attachmentData.length)
					.put("url", entry.attachmentUrl));
		}
		return new JSONObject().put("blogid", String.valueOf(entry.id)).put("userid", String.valueOf(entry.author.id))
				.put("postedby_username", entry.author.name).put("title", entry.title)
				.put("blogtitle", entry.author.name + "'s blog").put("avatarurl", entry.author.avatarUrl)
				.put("message", entry.message).put("postdate", entry.postdate)
				.put("commentcount", entry.comments.size()).put("canpostcomment", true)
				.put("attachments", attachments);
	}
}
