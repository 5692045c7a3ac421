/*
 * Wraps the upload limits per extension; the constructor keeps the list it is given and the getter
 * returns that same list, not a copy.
 */
package com.ixvetec.model.beans;

import java.util.List;

/**
 * The kinds of file that may be uploaded into an album, with their limits.
 */
public class AttachmentTypeInfoResponse {

	private List<AttachmentTypeInfo> attachmenttypeinfos;

	public AttachmentTypeInfoResponse(List<AttachmentTypeInfo> attachmenttypeinfos) {
		this.attachmenttypeinfos = attachmenttypeinfos;
	}

	public List<AttachmentTypeInfo> getAttachmenttypeinfos() {
		return attachmenttypeinfos;
	}
}
