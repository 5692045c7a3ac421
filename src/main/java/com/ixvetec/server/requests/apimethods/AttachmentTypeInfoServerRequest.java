/*
 * Asks, with a GET, for the upload rules of one album and hands the whole answer root to
 * AttachmentTypeInfoResponseFactory rather than the object under the response field. Its
 * parameters use the same three names as those built for AlbumUploadPictureServerRequest.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;
import com.ixvetec.model.factories.AttachmentTypeInfoResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which kinds of file may be uploaded into an album, and their limits.
 */
public class AttachmentTypeInfoServerRequest extends ServerRequest<AttachmentTypeInfoResponse> {

	private static final String ATTACHMENT_TYPEINFO_API_METHOD = "attachment_typeinfo";

	public AttachmentTypeInfoServerRequest() {
		super(ATTACHMENT_TYPEINFO_API_METHOD, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL,
				2);
	}

	@Override
	protected ServerRequestResponse<AttachmentTypeInfoResponse> parseOutput(JSONObject root, IHTTPRequest info)
			throws JSONException {
		return new ServerRequestResponse<AttachmentTypeInfoResponse>(
				JsonUtil.optModelObject(root, AttachmentTypeInfoResponseFactory.getFactory()), null);
	}

	/**
	 * posthash and poststarttime are those of the album, or null.
	 */
	public static ServerRequestParams createAttachmentTypeInfoRequestParams(int albumId, String poststarttime,
			String posthash) {
		// The ServerRequestParams from ProfileActionServerRequest.createParams is returned whole,
		// unlike the upload request, which keeps only its body pairs; albumId goes in as text.
		return ProfileActionServerRequest.createParams("albumid", String.valueOf(albumId), "poststarttime",
				poststarttime, "posthash", posthash);
	}
}
