/*
 * These are the callbacks ImageCache makes for one request. With a listener, onDownloadNotNeeded
 * or onPreDownload comes first, and then onImageAvailable or onError ends the request.
 */
package com.ixvetec.cache;

import android.graphics.Bitmap;

/**
 * Told on the main thread how the download of an image for a target (an ImageView) goes.
 */
public interface DownloadImageListener {

	void onDownloadNotNeeded(String imageURL, Object target);

	void onPreDownload(String imageURL, Object target);

	void onError(String imageURL, Object target, Exception exception);

	void onImageAvailable(String imageURL, Object target, Bitmap image);
}
