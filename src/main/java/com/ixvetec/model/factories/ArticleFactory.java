/*
 * Maps one article object field by field onto an Article, with attachments built by
 * AttachmentFactory; every key is optional.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Article;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFactory implements ModelFactory<Article> {

	/**
	 * One shared, stateless instance, reused by CmsListResponseFactory and CmsViewResponseFactory
	 * for each article.
	 */
	private static final ArticleFactory FACTORY = new ArticleFactory();

	public static ArticleFactory getFactory() {
		return FACTORY;
	}

	@Override
	public Article createModelObject(JSONObject json) throws JSONException {
		Article article = new Article();
		// Missing keys give defaults instead of errors: empty strings, 0 for the date and the
		// count, and false for the flags.
		article.setContentId(json.optString("contentid"));
		article.setNodeId(json.optString("nodeid"));
		article.setTitle(json.optString("title"));
		article.setMessage(json.optString("message"));
		article.setAuthorid(json.optString("authorid"));
		article.setAuthorname(json.optString("authorname"));
		article.setAvatarurl(json.optString("avatarurl"));
		article.setPreviewimageUrl(json.optString("previewimageurl"));
		// publishdate is copied raw; no unit conversion happens here.
		article.setPublishdate(json.optLong("publishdate"));
		article.setPublished(json.optBoolean("published"));
		article.setCanEdit(json.optBoolean("canedit"));
		article.setCommentsEnabled(json.optBoolean("commentsenabled"));
		article.setCommentsTotal(json.optInt("commentstotal"));
		article.setAttachments(JsonUtil.optModelList(json, "attachments", AttachmentFactory.getFactory()));
		return article;
	}
}
