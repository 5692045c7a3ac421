/*
 * Stores downloaded image bytes in an "images" folder under the given root, with one file per URL.
 * The folder is only created by enable. Until enable has run and succeeded, get returns null and
 * put writes nothing. fileFor passes each URL through StringUtils.md5, so get and put for the same
 * URL always reach the same file.
 */
package com.ixvetec.cache;

import android.content.Context;

import com.ixvetec.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image bytes kept in files under a folder of the app, one file a URL, named by its hash.
 */
public class BasicDiskImageCache {

	private static final String FOLDER_NAME = "images";

	private File folder;
	private boolean enabled;

	public BasicDiskImageCache(Context context, String rootDir) {
		folder = new File(rootDir, FOLDER_NAME);
	}

	public void enable() {
		// enabled stays false when the path already exists as a plain file or when mkdirs fails.
		enabled = folder.isDirectory() || folder.mkdirs();
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * The bytes kept for the URL, or null.
	 */
	public byte[] get(String url) {
		File file = fileFor(url);
		if (!enabled || !file.isFile()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					read += in.read(data, read, data.length - read);
				}
				return data;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public void put(String url, byte[] data) {
		if (!enabled) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(fileFor(url));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Deleting the half-written file keeps a later get from returning truncated bytes for
			// this URL.
			fileFor(url).delete();
		}
	}

	private File fileFor(String url) {
		return new File(folder, StringUtils.md5(url));
	}
}
