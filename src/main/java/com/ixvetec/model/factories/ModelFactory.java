/*
 * Every shown implementation is a stateless singleton reached through its static getFactory().
 */
package com.ixvetec.model.factories;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes one model object from its JSON object.
 */
public interface ModelFactory<T> {
	T createModelObject(JSONObject json) throws JSONException;
}
