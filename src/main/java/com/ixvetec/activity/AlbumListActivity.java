/*
 * Lists photo albums page by page, for the user id 0 by default or, when started with the embedded
 * action, for the user id passed in the intent. onCreate builds one listener and the album-user
 * request, then an AlbumListAdapter for the rows. A PaginableListAdapter wraps these with
 * AlbumInfoListExtractor, is set on the list and refreshed. The listener only reveals the
 * new-album bar when the server allows a new album. onResume reloads when the "albumListDirty"
 * preference is set or missing, a flag AlbumActivity sets after an upload.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.AlbumInfo;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.model.helper.AlbumInfoListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.AlbumListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

public class AlbumListActivity extends BaseListActivity {

	private static final String TAG = AlbumListActivity.class.getName();

	public static final String INTENT_EXTRA_USERID = "INTENT_EXTRA_USERID";
	public static final String INTENT_ACTION_EMBEDDED = "INTENT_ACTION_EMBEDDED";
	
	private PaginableServerRequest<AlbumUserResponse> albumsRequest;

	private AlbumListAdapter albumListAdapter;
	private DownloadImageListener albumDownloadImageListener;

	private PaginableListAdapter<AlbumInfo, AlbumUserResponse> paginableListAdapter;
	
	/**
	 * Stays -1 unless the embedded action sets it, and is only used to build the request.
	 */
	private int userId = -1;
	
	
    @Override
    public void onPause() 
    {
    	super.onPause();
        MobclickAgent.onPause(this);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.albums_list);
		
		TextView headerTitleText = (TextView) findViewById(R.id.title_text);
		headerTitleText.setText(R.string.photos_title);
		
		IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumUserResponse>> listener = createAlbumUserServerRequestListener();
		Intent in = getIntent();
		
		// Embedded mode hides both the title and the bottom bar.
		if (INTENT_ACTION_EMBEDDED.equals(in.getAction())) {
			findViewById(R.id.title_bar_layout).setVisibility(View.GONE);
			findViewById(R.id.bottom_bar_layout).setVisibility(View.GONE);
			
			// A missing extra reads as 0, the same id the non-embedded request uses.
			userId = in.getIntExtra(INTENT_EXTRA_USERID, 0);	
			albumsRequest = ServicesManager.getServerRequestBuilder().buildAlbumUserServerRequest(userId, listener);
		} else {
			albumsRequest = ServicesManager.getServerRequestBuilder().buildAlbumUserServerRequest(0, listener);
		}		
		
				
		// Album thumbnails show the default avatar until their images arrive.
		albumDownloadImageListener  = new ImageViewDownloadImageListener(getApplicationContext(), R.drawable.default_avatar);

		albumListAdapter = new AlbumListAdapter(this, albumDownloadImageListener);		

		paginableListAdapter = new PaginableListAdapter<AlbumInfo, AlbumUserResponse>(this, (PaginableListView) findViewById(R.id.list_paginble), albumListAdapter, albumsRequest,new AlbumInfoListExtractor(), listener);

		// Header and footer views are added before setAdapter, which older ListView versions
		// require.
		addHeaderAndFooterWhirlAds();
		getListView().setAdapter(paginableListAdapter);		
		paginableListAdapter.refresh();		
	}
	
	/**
	 * Click handler that opens the new album form.
	 */
	public void buttonNewAlbumClick(View clickedButton){
		NavigationActivityHelper.startActivity(this, NewAlbumFormActivity.class);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// A missing preference counts as dirty, so the first resume refreshes again after
		// onCreate's refresh; the flag is then cleared.
		boolean albumListDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "albumListDirty", true);
		if (albumListDirty) {
			paginableListAdapter.refresh();
			SharedPreferencesHelper.setPreference(getApplicationContext(), "albumListDirty", false);
		}
	}
	
	private IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumUserResponse>> createAlbumUserServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumUserResponse>>() {
			public void onServerRequestSuccess(
					PaginableServerResponse<AlbumUserResponse> response) {
				// The bar is only ever shown here, never hidden, so once one page allows a new
				// album it stays visible.
				if(response.getResponseContent().canMakeNewAlbum()){
					findViewById(R.id.bottom_bar_layout).setVisibility(View.VISIBLE);
				}
			}

			public void onServerRequestError(AppError error) {
				showDialog(error);	
			}

			// A cancelled request is ignored.
			public void onServerRequestCanceled() {
			}
		};
	}

}
