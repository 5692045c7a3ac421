/*
 * Binds asynchronously downloaded images to ImageViews and shows placeholder bitmaps while an
 * image loads or after it fails. The downloader calls back with an image URL and a target, which
 * must be an ImageView. onPreDownload and onDownloadNotNeeded tag the view with the URL it now
 * wants. Later results are applied only if that tag still matches, so a recycled view never shows
 * an image that was requested for an earlier row.
 */
package com.ixvetec.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ixvetec.build_253.R;

public class ImageViewDownloadImageListener implements DownloadImageListener {
	
	@SuppressWarnings("unused")
	private final static String TAG = ImageViewDownloadImageListener.class.getSimpleName();
	
	/**
	 * These three stay null after the no-argument constructor; setImageBitmap(null) then clears
	 * the view.
	 */
	private Bitmap defaultBitmap;
	private Bitmap downloadingBitmap;
	private Bitmap errorBitmap;
	
	public ImageViewDownloadImageListener() {
	}

	public ImageViewDownloadImageListener(Bitmap defaultBitmap) {
		// A single bitmap serves as the default, downloading and error image.
		this(defaultBitmap, defaultBitmap, defaultBitmap);
	}

	public ImageViewDownloadImageListener(Context context, int defaultBitmapId) {
		this(decodeBitmap(context, defaultBitmapId));
	}
	
	public ImageViewDownloadImageListener(Bitmap defaultBitmap, Bitmap downloadingBitmap, Bitmap errorBitmap) {
		this.defaultBitmap = defaultBitmap;
		this.downloadingBitmap = downloadingBitmap;
		this.errorBitmap = errorBitmap;
	}
	
	public ImageViewDownloadImageListener(Context context, int defaultBitmapId, int downloadingBitmapId, int errorBitmapId) {
		this(decodeBitmap(context, defaultBitmapId), 
				decodeBitmap(context, downloadingBitmapId),
				decodeBitmap(context, errorBitmapId));
	}

	public Bitmap getDefaultBitmap() {
		return defaultBitmap;
	}

	public void setDefaultBitmap(Bitmap defaultBitmap) {
		this.defaultBitmap = defaultBitmap;
	}

	public void setDefaultBitmap(Context context, int defaultBitmapId) {
		this.defaultBitmap = decodeBitmap(context, defaultBitmapId);
	}
	
	public Bitmap getErrorBitmap() {
		return errorBitmap;
	}

	public void setErrorBitmap(Bitmap errorBitmap) {
		this.errorBitmap = errorBitmap;
	}

	public void setErrorBitmap(Context context, int errorBitmapId) {
		this.errorBitmap = decodeBitmap(context, errorBitmapId);
	}
	
	public Bitmap getDownloadingBitmap() {
		return downloadingBitmap;
	}

	public void setDownloadingBitmap(Bitmap downloadingBitmap) {
		this.downloadingBitmap = downloadingBitmap;
	}

	public void setDownloadingBitmap(Context context, int downloadingBitmapId) {
		this.downloadingBitmap = decodeBitmap(context, downloadingBitmapId);
	}
	
	@Override
	public void onDownloadNotNeeded(String imageURL, Object target) {
		// Any target that is not an ImageView throws ClassCastException here and in the other
		// callbacks.
		final ImageView imageView = (ImageView) target;
		// Only records the URL and leaves the picture as it is, so a later onImageAvailable for
		// this URL passes the tag check.
		imageView.setTag(R.id.image_view_download_image, imageURL);
	}
	
	@Override
	public void onPreDownload(String imageURL, Object target) {
		final ImageView imageView = (ImageView) target;
		imageView.setTag(R.id.image_view_download_image, imageURL);
		imageView.setImageBitmap(downloadingBitmap);
	}

	@Override
	public void onError(String imageURL, Object target, Exception exception) {
		final ImageView imageView = (ImageView) target;
		// For a null URL the default bitmap is used instead of the error bitmap, and it is applied
		// only if the view's tag is also null.
		if (imageURL == null) {
			safeSetImageBitmap(imageURL, imageView, defaultBitmap);
		} else {
			safeSetImageBitmap(imageURL, imageView, errorBitmap);
		}
	}

	@Override
	public void onImageAvailable(String imageURL, Object target, Bitmap image) {
		final ImageView imageView = (ImageView) target;
		safeSetImageBitmap(imageURL, imageView, image);
	}
	
	private static Bitmap decodeBitmap(final Context context,
			final int imageId) {
		return BitmapFactory.decodeResource(
				context.getResources(), imageId);
	}
	
	/**
	 * Example: a row asks for URL A and is then reused for URL B. When A's image arrives, the tag
	 * reads B and the image is dropped. The == test covers the case where both are null; equals
	 * covers matching strings.
	 */
	private void safeSetImageBitmap(String imageURL, ImageView imageView, Bitmap bitmap) {
		final Object vTag = imageView.getTag(R.id.image_view_download_image);
		if (imageURL == vTag || (vTag instanceof String && ((String)vTag).equals(imageURL))) {
			imageView.setImageBitmap(bitmap);
		}
	}

	

}
