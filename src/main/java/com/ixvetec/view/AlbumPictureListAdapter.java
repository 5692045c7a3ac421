/*
 * Keeps the loaded pictures, the number of the last page appended, the page total from the last
 * answer, and the listener of the one load in progress. refresh resets all of these and asks for
 * page 1. getView asks for the next page when the last cell is drawn. The inner listener appends
 * each page's pictures, updates the counts and notifies the grid. Only one load runs at a time,
 * because the next-page check requires that no listener is set.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PageInfo;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of an album's thumbnails, one ImageView a cell, read page by page as PaginableListAdapter
 * reads a list: refresh loads page 1, and showing the last cell loads the next page while there
 * is one. Each answer then goes on to the listener given to the constructor. A tap on a picture
 * opens the slide show.
 */
public class AlbumPictureListAdapter extends BaseAdapter {

	private static final int FIRST_PAGE_INDEX = 1;
	/**
	 * Width and height of each cell, given to AbsListView.LayoutParams, which takes pixels.
	 */
	private static final int CELL_SIZE = 120;

	private Activity activity;
	private DownloadImageListener thumbnailDownloadImageListener;
	private PaginableServerRequest<AlbumResponse> serverRequest;
	private ServerRequestListener<PaginableServerResponse<AlbumResponse>> externServerRequestListener;

	private List<Picture> pictures = new ArrayList<Picture>();
	/**
	 * Both counts start at 0, so no next page is asked for until some answer has set totalPages.
	 */
	private int loadedPages = 0;
	private int totalPages = 0;
	/**
	 * Listener of the page being loaded, null while none is. An answer that reaches another
	 * listener belongs to a load a refresh has replaced, and is dropped.
	 */
	private PageServerRequestListener pageServerRequestListener;

	public AlbumPictureListAdapter(Activity activity, DownloadImageListener thumbnailDownloadImageListener,
			PaginableServerRequest<AlbumResponse> serverRequest,
			ServerRequestListener<PaginableServerResponse<AlbumResponse>> externServerRequestListener) {
		this.activity = activity;
		this.thumbnailDownloadImageListener = thumbnailDownloadImageListener;
		this.serverRequest = serverRequest;
		this.externServerRequestListener = externServerRequestListener;
	}

	/**
	 * Empties the grid and loads the first page again.
	 */
	public void refresh() {
		pictures.clear();
		loadedPages = 0;
		totalPages = 0;
		// The grid learns it is empty before the new load starts, so it shows no old cells while
		// page 1 loads.
		notifyDataSetChanged();
		loadPage(FIRST_PAGE_INDEX);
	}

	private void loadPage(int page) {
		// The field is set before the request starts, so getView sees a load in progress from the
		// start.
		pageServerRequestListener = new PageServerRequestListener(page);
		serverRequest.asyncExecuteForPage(page, pageServerRequestListener);
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Picture getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(activity);
			imageView.setLayoutParams(new AbsListView.LayoutParams(CELL_SIZE, CELL_SIZE));
		}
		final Picture picture = getItem(position);
		ServicesManager.getImageCache().asyncDownloadImage(picture.getThumbnailurl(), thumbnailDownloadImageListener, imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationActivityHelper.startAlbumSlideShowActivity(activity, picture);
			}
		});
		// Drawing the last cell is the trigger. With 2 of 5 pages loaded and no load running, page
		// 3 is asked for. Once loadedPages reaches totalPages, nothing more loads.
		if (position == pictures.size() - 1 && pageServerRequestListener == null && loadedPages < totalPages) {
			loadPage(loadedPages + 1);
		}
		return imageView;
	}

	private class PageServerRequestListener implements ServerRequestListener<PaginableServerResponse<AlbumResponse>> {
		private int page;

		public PageServerRequestListener(int page) {
			this.page = page;
		}

		@Override
		public void onServerRequestSuccess(PaginableServerResponse<AlbumResponse> response) {
			if (pageServerRequestListener != this) {
				return;
			}
			pageServerRequestListener = null;
			// loadedPages takes the page this listener asked for, not a count of answers, so it
			// always names the page just appended.
			loadedPages = page;
			// Without page info the answer counts as page 1 of 1.
			PageInfo pageInfo = response.getPageInfo();
			totalPages = pageInfo != null ? pageInfo.getTotalPages() : 1;
			List<Picture> pagePictures = response.getResponseContent().getPictures();
			// A page with no picture list adds nothing but still counts as loaded.
			if (pagePictures != null) {
				pictures.addAll(pagePictures);
			}
			notifyDataSetChanged();
			// The outside listener is called after the grid is updated, so it already sees the new
			// count.
			externServerRequestListener.onServerRequestSuccess(response);
		}

		@Override
		public void onServerRequestError(AppError error) {
			// After an error or cancel, the counts stay as they were and the listener is cleared.
			// Drawing the last cell again then asks for the same page. If page 1 fails, totalPages
			// stays 0 and nothing loads until refresh.
			if (pageServerRequestListener == this) {
				pageServerRequestListener = null;
				externServerRequestListener.onServerRequestError(error);
			}
		}

		@Override
		public void onServerRequestCanceled() {
			if (pageServerRequestListener == this) {
				pageServerRequestListener = null;
				externServerRequestListener.onServerRequestCanceled();
			}
		}
	}
}
