/*
 * Fixed record of one extension's upload limits: the constructor sets all four values and only
 * getters follow, so an instance never changes after it is built.
 */
package com.ixvetec.model.beans;

/**
 * The limits the forum sets on uploaded files of one extension.
 */
public class AttachmentTypeInfo {

	private String extension;
	private int width;
	private int height;
	private int size;

	public AttachmentTypeInfo(String extension, int width, int height, int size) {
		this.extension = extension;
		this.width = width;
		this.height = height;
		this.size = size;
	}

	public String getExtension() {
		return extension;
	}

	/**
	 * Largest width in pixels.
	 */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Largest size in bytes.
	 */
	public int getSize() {
		return size;
	}
}
