/*
 * Loads bitmaps for views from three tiers and reports through a DownloadImageListener.
 * asyncDownloadImage answers at once from the in-memory LRU cache. On a miss it hands the work to
 * a two-thread pool, where load reads the disk cache or downloads the bytes, decodes them, and
 * writes newly downloaded images back to disk. The worker puts decoded bitmaps into the memory
 * cache and posts the result to the main looper. init must run before getInstance, which otherwise
 * returns null.
 */
package com.ixvetec.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.ixvetec.client.httprequest.HTTPRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images for views: from memory, then from the disk cache, then from the forum. URLs
 * without a scheme are taken relative to the forum's address. Listeners are called on the main
 * thread; an empty URL is reported as a download not needed, then as an error.
 */
public class ImageCache {

	private static final int MEMORY_CACHE_IMAGES = 64;

	private static ImageCache instance;

	private final BasicDiskImageCache diskCache;
	private final String baseUrl;
	/**
	 * LruCache without a sizeOf override counts each bitmap as 1, so this holds at most 64 images
	 * whatever their pixel size.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(MEMORY_CACHE_IMAGES);
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	private ImageCache(BasicDiskImageCache diskCache, String baseUrl) {
		this.diskCache = diskCache;
		this.baseUrl = baseUrl;
	}

	public static void init(Context context, BasicDiskImageCache diskCache, String baseUrl) {
		instance = new ImageCache(diskCache, baseUrl);
	}

	public static ImageCache getInstance() {
		return instance;
	}

	public void asyncDownloadImage(final String url, final DownloadImageListener listener, final Object target) {
		if (url == null || url.length() == 0) {
			if (listener != null) {
				listener.onDownloadNotNeeded(url, target);
				listener.onError(url, target, new IOException("No image URL"));
			}
			return;
		}
		Bitmap cached = memoryCache.get(url);
		if (listener != null) {
			// A memory hit is reported synchronously on the calling thread, right after
			// onPreDownload.
			listener.onPreDownload(url, target);
			if (cached != null) {
				listener.onImageAvailable(url, target, cached);
				return;
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Exception error = null;
				try {
					bitmap = load(url);
				} catch (IOException e) {
					error = e;
				}
				final Bitmap image = bitmap;
				// A null bitmap with no exception means BitmapFactory could not decode the bytes,
				// so a substitute error is made for onError.
				final Exception exception = error != null ? error : new IOException("Not an image: " + url);
				if (image != null) {
					memoryCache.put(url, image);
				}
				if (listener != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (image != null) {
								listener.onImageAvailable(url, target, image);
							} else {
								listener.onError(url, target, exception);
							}
						}
					});
				}
			}
		});
	}

	private Bitmap load(String url) throws IOException {
		byte[] data = diskCache.get(url);
		boolean fromDisk = data != null;
		if (!fromDisk) {
			// For example, "avatars/7.png" has no "://", so the request goes to baseUrl followed
			// by "/avatars/7.png". The disk and memory caches still key on the URL as given.
			data = download(url.contains("://") ? url : baseUrl + "/" + url);
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Only bytes that decode are written to disk, so an error page or a broken download is
		// never kept.
		if (bitmap != null && !fromDisk) {
			diskCache.put(url, data);
		}
		return bitmap;
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			return HTTPRequest.readAll(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}
}
