/*
 * Plugs the album picture specifics into the generic CommentList. getServerRequest rebuilds the
 * picture request from the response's album and picture ids, onNewComment opens the publish screen
 * with a key built from both ids, and ProfileTab is returned as the menu entry.
 */
package com.ixvetec.activity;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class AlbumPictureCommentList extends CommentList<AlbumPictureResponse> {

	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = ProfileTab.class;
	
	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}
	
	@Override
	protected PaginableServerRequest<AlbumPictureResponse> getServerRequest(
			IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumPictureResponse>> listener,
			AlbumPictureResponse res) {
		// The ids come as strings; Integer.parseInt throws NumberFormatException on null or
		// non-numeric values.
		return ServicesManager
				.getServerRequestBuilder()
				.buildAlbumPictureServerRequest(Integer.parseInt(res.getAlbumId()), Integer.parseInt(res.getPictureId()), listener);
	}
	
    
    @Override
    public void onResume() 
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
	
	@Override
	protected void onNewComment(AlbumPictureResponse res) {
		// The key is album id and picture id joined by a dash, so album 12 and picture 7 give
		// "12-7".
		NavigationActivityHelper.startCommentPublish(this, res.getAlbumId() + "-" + res.getPictureId(), "INTENT_EXTRA_PICTURE_DATA");
	}
	
    @Override
    public void onPause() 
    {
    	super.onPause();
        MobclickAgent.onPause(this);
    }

}
