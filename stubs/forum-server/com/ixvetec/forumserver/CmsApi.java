package com.ixvetec.forumserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the forum server stand-in: the CMS articles. It keeps sections, categories and articles
 * (text split into pages by {@value #PAGE_BREAK}, publish date, comments on or off, attachments),
 * gives every article a forum thread whose replies are its comments, and serves the cms_* API
 * methods and the "cms" search. Article threads belong to no listed forum (forum id 0).
 */
class CmsApi {

	static final String PAGE_BREAK = "[page]";
	private static final int PER_PAGE = 10;

	private static class Term {
		final int id;
		final String title;

		Term(int id, String title) {
			this.id = id;
			this.title = title;
		}
	}

	private static class Attachment {
		final String filename;
		final int size;
		final String url;

		Attachment(String filename, int size, String url) {
			this.filename = filename;
			this.size = size;
			this.url = url;
		}
	}

	private static class Article {
		final int id;
		final User author;
		final int threadId;
		int sectionId;
		final Set<Integer> categories = new LinkedHashSet<Integer>();
		String title;
		String message;
		/**
		 * Epoch seconds; 0 when the article is not to be published.
		 */
		long publishdate;
		boolean commentsEnabled = true;
		int views;
		final List<Attachment> attachments = new ArrayList<Attachment>();

		Article(int id, User author, int threadId) {
			this.id = id;
			this.author = author;
			this.threadId = threadId;
		}

		boolean published() {
			return publishdate > 0 && publishdate <= now();
		}

		String[] pages() {
			return message.split(Pattern.quote(PAGE_BREAK));
		}
	}

	private final ForumServer server;
	private final List<Term> sections = new ArrayList<Term>();
	private final List<Term> categories = new ArrayList<Term>();
	private final List<Article> articles = new ArrayList<Article>();

	CmsApi(ForumServer server) {
		this.server = server;
		User alice = server.findUser(1);
		User bob = server.findUser(2);
		sections.add(new Term(1, "News"));
		sections.add(new Term(2, "Guides"));
		categories.add(new Term(1, "Events"));
		categories.add(new Term(2, "Tips"));
		categories.add(new Term(3, "Community"));
		seed(alice, 1, "Summer meetup in the park", "We meet on the first Saturday of July by the"
				+ " fountain." + PAGE_BREAK + "Bring something to share; drinks are on the team.", 12, 1, 3);
		seed(bob, 2, "Writing a good thread title", "Say what the thread is about in a few words.", 30, 2);
		seed(alice, 2, "Quoting other posts", "Use the quote button and keep only the lines you answer.", 5, 2);
		for (final String apiMethod : new String[] { "cms_frontpage", "cms_popular", "cms_list", "cms_categories",
				"cms_sections", "cms_view", "cms_editarticle_getoptions", "cms_addarticle", "cms_editarticle" }) {
			server.register(apiMethod, new ForumServer.Method() {
				public JSONObject call(Call call) throws ApiError, JSONException {
					return CmsApi.this.call(apiMethod, call);
				}
			});
		}
		server.registerSearch("cms", new ForumServer.Searcher() {
			public List<JSONObject> search(Call call, List<String> words) throws JSONException {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (Article article : published(0)) {
					if (ForumServer.matches(article.title + " " + article.message, words)) {
						found.add(toJson(article, call.user(), 1));
					}
				}
				return found;
			}
		});
	}

	private void seed(User author, int sectionId, String title, String message, int views, Integer... categoryIds) {
		Article article = add(author, title);
		article.sectionId = sectionId;
		article.message = message;
		article.publishdate = now();
		article.views = views;
		Collections.addAll(article.categories, categoryIds);
	}

	private Article add(User author, String title) {
		Article article = new Article(articles.size() + 1, author, server.forums.createThread(0, author, title, title));
		article.title = title;
		articles.add(article);
		return article;
	}

	private JSONObject call(String method, Call call) throws ApiError, JSONException {
		switch (method) {
		case "cms_frontpage":
			return list(published(0), call);
		case "cms_popular":
			List<Article> popular = published(0);
			Collections.sort(popular, new Comparator<Article>() {
				public int compare(Article a, Article b) {
					return b.views - a.views;
				}
			});
			return list(popular, call);
		case "cms_list":
			return list(published(term(categories, call.intParam("categoryid", 0), "invalidid").id), call);
		case "cms_categories":
			return new JSONObject().put("categories", termsJson(categories, "categoryid"));
		case "cms_sections":
			return new JSONObject().put("sections", termsJson(sections, "sectionid"));
		case "cms_view":
			Article article = find(call);
			article.views++;
			return view(article, call);
		case "cms_editarticle_getoptions":
			return new JSONObject().put("options", options(own(call)));
		case "cms_addarticle":
			return view(publish(null, call.requireUser(), call), call);
		default:
			return view(publish(own(call), null, call), call);
		}
	}

	/**
	 * The published articles, of the given category (0 for all), newest first.
	 */
	private List<Article> published(int categoryId) {
		List<Article> list = new ArrayList<Article>();
		for (Article article : articles) {
			if (article.published() && (categoryId == 0 || article.categories.contains(categoryId))) {
				list.add(article);
			}
		}
		Collections.sort(list, new Comparator<Article>() {
			public int compare(Article a, Article b) {
				return a.publishdate != b.publishdate ? Long.compare(b.publishdate, a.publishdate) : b.id - a.id;
			}
		});
		return list;
	}

	private JSONObject list(List<Article> list, final Call call) throws ApiError, JSONException {
		return ForumServer.page(new JSONObject(), "articles", list, call.page(), PER_PAGE,
				new ForumServer.Json<Article>() {
					public JSONObject toJson(Article article) throws JSONException {
						return CmsApi.this.toJson(article, call.user(), 1);
					}
				});
	}

	/**
	 * One page of the article ("page" param, kept within its pages), its pages and one page of its
	 * comments, newest first.
	 */
	private JSONObject view(Article article, Call call) throws ApiError, JSONException {
		String[] pages = article.pages();
		int shown = Math.min(Math.max(1, call.intParam("page", 1)), pages.length);
		JSONArray pagesJson = new JSONArray();
		for (int i = 1; i <= pages.length; i++) {
			pagesJson.put(new JSONObject().put("number", i).put("title", "Page " + i).put("selected", i == shown));
		}
		JSONObject response = new JSONObject().put("contentid", String.valueOf(article.id))
				.put("threadid", String.valueOf(article.threadId)).put("published", article.published())
				.put("content", toJson(article, call.user(), shown)).put("pages", pagesJson);
		List<JSONObject> comments = comments(article, call.user());
		Collections.reverse(comments);
		return ForumServer.page(response, "comments", comments, call.page(), PER_PAGE,
				new ForumServer.Json<JSONObject>() {
					public JSONObject toJson(JSONObject post) throws JSONException {
						return new JSONObject().put("commentid", post.get("postid")).put("userid", post.get("userid"))
								.put("username", post.get("username")).put("avatarurl", post.get("avatarurl"))
								.put("message", post.get("message")).put("dateline", post.get("postdate"));
					}
				});
	}

	/**
	 * The replies of the article's thread, oldest first, as the forums area writes posts.
	 */
	private List<JSONObject> comments(Article article, User viewer) throws JSONException {
		List<JSONObject> posts = server.forums.postsJson(article.threadId, viewer);
		return new ArrayList<JSONObject>(posts.subList(Math.min(1, posts.size()), posts.size()));
	}

	/**
	 * Takes the title, text, section, categories, publish mode (1 now, 2 on "publishdate", 3 not
	 * published), comments flag and files of the call into the article, or into a new one of the
	 * given author when the article is null.
	 */
	private Article publish(Article article, User author, Call call) throws ApiError {
		String title = call.required("title", "nosubject").trim();
		if (call.param("message", "").trim().length() == 0) {
			throw new ApiError("tooshort", 1);
		}
		Term section = term(sections, call.intParam("sectionid", 0), "invalid_section");
		Set<Integer> categoryIds = new LinkedHashSet<Integer>();
		for (int id : call.intParams("categoryid")) {
			categoryIds.add(term(categories, id, "invalidid").id);
		}
		int mode = call.intParam("publishmode", 1);
		long date = call.intParam("publishdate", 0);
		if (mode == 2 && date <= 0) {
			throw new ApiError("invalidid");
		}
		if (article == null) {
			article = add(author, title);
		}
		article.sectionId = section.id;
		article.categories.clear();
		article.categories.addAll(categoryIds);
		article.title = title;
		article.message = call.param("message").trim();
		article.publishdate = mode == 1 ? (article.published() ? article.publishdate : now()) : mode == 2 ? date : 0;
		article.commentsEnabled = !"0".equals(call.param("enablecomments"));
		for (int i = 1; call.file("attachment" + i) != null; i++) {
			byte[] data = call.file("attachment" + i);
			String name = call.fileName("attachment" + i);
			article.attachments.add(new Attachment(name, data.length, server.serveFile(name, data)));
		}
		return article;
	}

	/**
	 * The article of the call's "contentid": noid without one, invalidid when there is none such
	 * or it is unpublished and not the caller's.
	 */
	private Article find(Call call) throws ApiError {
		call.required("contentid", "noid");
		int id = call.intParam("contentid", 0);
		if (id < 1 || id > articles.size()
				|| !articles.get(id - 1).published() && articles.get(id - 1).author != call.user()) {
			throw new ApiError("invalidid");
		}
		return articles.get(id - 1);
	}

	/**
	 * The article of the call, which must be the calling member's own.
	 */
	private Article own(Call call) throws ApiError {
		User user = call.requireUser();
		Article article = find(call);
		if (article.author != user) {
			throw new ApiError("nopermission_loggedin");
		}
		return article;
	}

	private static Term term(List<Term> terms, int id, String errorCode) throws ApiError {
		if (id < 1 || id > terms.size()) {
			throw new ApiError(errorCode);
		}
		return terms.get(id - 1);
	}

	private static JSONArray termsJson(List<Term> terms, String idName) throws JSONException {
		JSONArray array = new JSONArray();
		for (Term term : terms) {
			array.put(termJson(term, idName));
		}
		return array;
	}

	private static JSONObject termJson(Term term, String idName) throws JSONException {
		return new JSONObject().put(idName, String.valueOf(term.id)).put("title", term.title);
	}

	/**
	 * The article with the given page of its text as HTML.
	 */
	private JSONObject toJson(Article article, User viewer, int page) throws JSONException {
		JSONArray attachments = new JSONArray();
		for (int i = 0; i < article.attachments.size(); i++) {
			Attachment attachment = article.attachments.get(i);
			boolean image = attachment.filename.matches("(?i).*\\.(png|jpe?g|gif|bmp)");
			attachments.put(new JSONObject().put("attachmentid", String.valueOf(i + 1))
					.put("filename", attachment.filename).put("filesize", String.valueOf(attachment.size))
					.put("url", attachment.url).put("thumbnailurl", image ? attachment.url : null));
		}
		String html = article.pages()[page - 1].trim().replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\n", "<br />");
		return new JSONObject().put("contentid", String.valueOf(article.id)).put("nodeid", String.valueOf(article.id))
				.put("title", article.title).put("message", html).put("authorid", String.valueOf(article.author.id))
				.put("authorname", article.author.name).put("avatarurl", article.author.avatarUrl)
				.put("publishdate", article.publishdate).put("published", article.published())
				.put("canedit", article.author == viewer).put("commentsenabled", article.commentsEnabled)
				.put("commentstotal", comments(article, viewer).size()).put("attachments", attachments);
	}

	private JSONObject options(Article article) throws JSONException {
		JSONArray categoriesJson = new JSONArray();
		for (int id : article.categories) {
			categoriesJson.put(termJson(categories.get(id - 1), "categoryid"));
		}
		return new JSONObject().put("contentid", String.valueOf(article.id)).put("nodeid", String.valueOf(article.id))
				.put("title", article.title).put("message", article.message)
				.put("section", termJson(sections.get(article.sectionId - 1), "sectionid"))
				.put("categories", categoriesJson).put("publishdate", article.publishdate)
				.put("published", article.published()).put("enablecomments", article.commentsEnabled)
				.put("authorid", String.valueOf(article.author.id)).put("authorname", article.author.name)
				.put("avatarurl", article.author.avatarUrl).put("canedit", true)
				.put("commentstotal", comments(article, article.author).size());
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
