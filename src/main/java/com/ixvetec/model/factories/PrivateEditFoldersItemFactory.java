/*
 * Builds one private-message folder entry from its id and name; a missing folderid becomes 0
 * through optInt.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateEditFoldersItem;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateEditFoldersItemFactory implements ModelFactory<PrivateEditFoldersItem> {

	private static final PrivateEditFoldersItemFactory FACTORY = new PrivateEditFoldersItemFactory();

	public static PrivateEditFoldersItemFactory getFactory() {
		return FACTORY;
	}

	@Override
	public PrivateEditFoldersItem createModelObject(JSONObject json) throws JSONException {
		// The id is read with optInt, so a folder id sent as a numeric string is still read as a
		// number.
		return new PrivateEditFoldersItem(json.optInt("folderid"), json.optString("foldername"));
	}
}
