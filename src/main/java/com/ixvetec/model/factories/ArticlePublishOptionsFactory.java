/*
 * Copies an article's editing options onto ArticlePublishOptions. It then derives the publish date
 * and mode from "publishdate", and ends with the section and categories from their own factories.
 * The mode step reads isPublished, so published must be set before it.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ArticlePublishOptions;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the options of an article being edited. The publish mode follows from its date: none
 * means not published, a published article is published at once, any other waits for its date.
 */
public class ArticlePublishOptionsFactory implements ModelFactory<ArticlePublishOptions> {

	private static final ArticlePublishOptionsFactory FACTORY = new ArticlePublishOptionsFactory();

	public static ArticlePublishOptionsFactory getFactory() {
		return FACTORY;
	}

	@Override
	public ArticlePublishOptions createModelObject(JSONObject json) throws JSONException {
		ArticlePublishOptions options = new ArticlePublishOptions();
		options.setContentId(json.optString("contentid"));
		options.setNodeId(json.optString("nodeid"));
		options.setTitle(json.optString("title"));
		options.setMessage(json.optString("message"));
		options.setAuthorid(json.optString("authorid"));
		options.setAuthorname(json.optString("authorname"));
		options.setAvatarurl(json.optString("avatarurl"));
		options.setPreviewimage(json.optString("previewimage"));
		options.setCanEdit(json.optBoolean("canedit"));
		options.setCommentsTotal(json.optInt("commentstotal"));
		options.setEnableComments(json.optBoolean("enablecomments"));
		options.setPublished(json.optBoolean("published"));
		// optLong gives 0 when the key is missing, which makes the date null and the mode
		// PUBLISH_NEVER.
		long publishDate = json.optLong("publishdate");
		// The value is multiplied by 1000 because Date takes milliseconds, so publishdate 90
		// becomes new Date(90000).
		options.setPublishDate(publishDate > 0 ? new Date(publishDate * 1000) : null);
		// For example, publishdate 90 with published true gives PUBLISH_NOW, while the same date
		// with published false gives PUBLISH_ON_DATE.
		options.setPublishMode(publishDate == 0 ? ArticlePublishOptions.PUBLISH_NEVER
				: options.isPublished() ? ArticlePublishOptions.PUBLISH_NOW : ArticlePublishOptions.PUBLISH_ON_DATE);
		options.setSection(JsonUtil.optModelObject(json, "section", CmsSectionFactory.getFactory()));
		options.setCategories(JsonUtil.optModelList(json, "categories", CmsCategoryFactory.getFactory()));
		return options;
	}
}
