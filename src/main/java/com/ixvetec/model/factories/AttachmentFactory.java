/*
 * Maps one attachment object onto an Attachment; every key is optional.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentFactory implements ModelFactory<Attachment> {

	private static final AttachmentFactory FACTORY = new AttachmentFactory();

	public static AttachmentFactory getFactory() {
		return FACTORY;
	}

	@Override
	public Attachment createModelObject(JSONObject json) throws JSONException {
		Attachment attachment = new Attachment();
		attachment.setAttachmentid(json.optString("attachmentid"));
		attachment.setFilename(json.optString("filename"));
		// Size falls back to the string "0", and both urls fall back to null rather than an empty
		// string, so a missing url shows up as null.
		attachment.setFilesize(json.optString("filesize", "0"));
		attachment.setUrl(json.optString("url", null));
		attachment.setThumbnailurl(json.optString("thumbnailurl", null));
		return attachment;
	}
}
