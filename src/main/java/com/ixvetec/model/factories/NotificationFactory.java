/*
 * Builds a Notification from its name, phrase and total. All three are read as strings, so a
 * numeric total arrives as its text.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Notification;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFactory implements ModelFactory<Notification> {

	private static final NotificationFactory FACTORY = new NotificationFactory();

	public static NotificationFactory getFactory() {
		return FACTORY;
	}

	@Override
	public Notification createModelObject(JSONObject json) throws JSONException {
		return new Notification(json.optString("name"), json.optString("phrase"), json.optString("total"));
	}
}
