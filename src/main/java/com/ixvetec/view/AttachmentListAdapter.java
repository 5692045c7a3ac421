/*
 * Wraps the given attachment list in an array adapter and builds each recycled grid cell from
 * attachment_grid_item. Each cell gets the file name and starts the thumbnail download into the
 * cell's image. A tap sends an ACTION_VIEW intent for the attachment's URL.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.util.ServicesManager;

import java.util.List;

/**
 * Grid of an item's attachments: a thumbnail and the file name each. A tap opens the file's URL
 * in whatever app views it.
 */
public class AttachmentListAdapter extends UpdatableArrayAdapter<Attachment> {

	private Activity activity;
	/**
	 * May be null; the thumbnails are then only fetched into the cache.
	 */
	private DownloadImageListener thumbnailDownloadImageListener;

	public AttachmentListAdapter(Activity activity, DownloadImageListener thumbnailDownloadImageListener, List<Attachment> attachments) {
		// The list passed in backs the adapter. The resource id 0 is never used, because getView
		// builds every cell itself.
		super(activity, 0, attachments);
		this.activity = activity;
		this.thumbnailDownloadImageListener = thumbnailDownloadImageListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.attachment_grid_item, parent, false);
		}
		final Attachment attachment = getItem(position);
		((TextView) convertView.findViewById(R.id.attachment_filename)).setText(attachment.getFilename());
		ImageView thumbnail = (ImageView) convertView.findViewById(R.id.attachment_thumbnail);
		ServicesManager.getImageCache().asyncDownloadImage(attachment.getThumbnailurl(), thumbnailDownloadImageListener, thumbnail);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is parsed as given. The listener captures this cell's final attachment,
				// so a recycled cell opens the file it now shows.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getUrl())));
			}
		});
		return convertView;
	}
}
