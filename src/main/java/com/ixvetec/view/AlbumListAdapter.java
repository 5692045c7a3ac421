/*
 * Builds one recycled row per album. It inflates album_item only when no view is passed in, then
 * fills in the title and description. It also starts the cover download into the row's image and
 * sets a tap that opens the album.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.AlbumInfo;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;

/**
 * A member's albums: cover, title and description each. A tap opens the album's pictures.
 */
public class AlbumListAdapter extends UpdatableArrayAdapter<AlbumInfo> {

	private Activity activity;
	private DownloadImageListener coverDownloadImageListener;

	public AlbumListAdapter(Activity activity, DownloadImageListener coverDownloadImageListener) {
		super(activity.getApplicationContext(), R.id.title_text, new ArrayList<AlbumInfo>());
		this.activity = activity;
		this.coverDownloadImageListener = coverDownloadImageListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.album_item, parent, false);
		}
		final AlbumInfo album = getItem(position);
		((TextView) convertView.findViewById(R.id.title_text)).setText(album.getTitle());
		((TextView) convertView.findViewById(R.id.value_text)).setText(album.getDescription());
		ImageView cover = (ImageView) convertView.findViewById(R.id.avatar);
		// The download runs asynchronously into this row's ImageView, which a recycled row reuses
		// for another album. Every cover uses the listener given to the constructor.
		ServicesManager.getImageCache().asyncDownloadImage(album.getCoverurl(), coverDownloadImageListener, cover);
		// The listener is replaced on every call and captures the final album. So a recycled row
		// opens the album it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationActivityHelper.startViewAlbum(activity, album.getAlbumid());
			}
		});
		return convertView;
	}
}
