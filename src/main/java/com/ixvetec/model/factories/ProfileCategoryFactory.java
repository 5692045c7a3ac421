/*
 * Builds a ProfileCategory with its title and fields. Each field is built inline rather than
 * through a factory of its own, reading only its title and value.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ProfileCategory;
import com.ixvetec.model.beans.ProfileField;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a category with its fields, each {"title", "value"}.
 */
public class ProfileCategoryFactory implements ModelFactory<ProfileCategory> {

	private static final ProfileCategoryFactory FACTORY = new ProfileCategoryFactory();

	public static ProfileCategoryFactory getFactory() {
		return FACTORY;
	}

	@Override
	public ProfileCategory createModelObject(JSONObject json) throws JSONException {
		ProfileCategory category = new ProfileCategory();
		category.setTitle(json.optString("title"));
		JSONArray fields = json.optJSONArray("fields");
		// The null test sits in the loop condition, so a missing "fields" array adds nothing and
		// leaves the category's list as it was.
		for (int i = 0; fields != null && i < fields.length(); i++) {
			ProfileField field = new ProfileField();
			// getJSONObject(i) throws when an entry is not an object, failing the whole category;
			// the entry is fetched twice, once for each attribute.
			field.setTitle(fields.getJSONObject(i).optString("title"));
			field.setValue(fields.getJSONObject(i).optString("value"));
			// Fields are appended in array order to the list getFields returns.
			category.getFields().add(field);
		}
		return category;
	}
}
