/*
 * Shows one album picture at a time, with previous, next and comments buttons. onCreate reads the
 * album and picture ids and, when both are positive, calls setImageTo. setImageTo requests the
 * picture's data; on success it stores the response and downloads the image into the single
 * ImageView. Previous and next reuse the stored response's neighbouring ids with the same album
 * id, and comments passes the whole response on. Until the first success the response is null, so
 * all three buttons do nothing.
 */
package com.ixvetec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

public class AlbumSlideShowActivity extends BaseActivity {

	private static final String TAG = AlbumSlideShowActivity.class.getName();

	public static final String INTENT_EXTRA_PICTURE_ID = "INTENT_EXTRA_PICTURE_ID";

	/**
	 * Set once in onCreate; every later picture request uses this album id.
	 */
	private int albumId;
	private int pictureId;
	private ImageView image;
	protected DownloadImageListener downloadImageListener;
	/**
	 * Latest successful picture response, replaced on each navigation, so the buttons always act
	 * on the picture loaded last.
	 */
	protected AlbumPictureResponse response;
    private Dialog dialog;
    
    @Override
    public void onResume() 
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
	
    @Override
    public void onPause() 
    {
    	super.onPause();
        MobclickAgent.onPause(this);
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.album_slide_show);
           
    		TextView headerTitleText = (TextView) findViewById(R.id.title_text);
    		headerTitleText.setText(R.string.photos_title);
           
            Intent intent = getIntent();
            albumId = intent.getIntExtra(AlbumActivity.INTENT_EXTRA_ALBUM_ID, 0);  
            pictureId = intent.getIntExtra(INTENT_EXTRA_PICTURE_ID, 0);
            // A missing or non-positive id shows the error dialog, and no picture is loaded.
            if ((albumId > 0) && (pictureId > 0)) {
                    image = (ImageView) findViewById(R.id.picture);
                    // Unlike the grid's listener, this one is built without a placeholder
                    // drawable.
                    downloadImageListener = new ImageViewDownloadImageListener() {
                            public void onPreDownload(String imageURL, Object target) {
                                    super.onPreDownload(imageURL, target);
                                    showIndeterminateProgressBar();
                            };

							public void onImageAvailable(String imageURL, Object target, Bitmap image) {
                                    super.onImageAvailable(imageURL, target, image);
                                    hideIndeterminateProgressBar();
    							};

							public void onError(String imageURL, Object target, Exception exception) {
                                    super.onError(imageURL, target, exception);
                                    // An empty URL fails without onPreDownload, so it put up no bar.
                                    if (!StringUtils.isEmpty(imageURL)) hideIndeterminateProgressBar();
    							};
                    };
                    setImageTo(pictureId);
            } else {
                showDialog(R.string.album_invalid_album_id_error_message);
            }
    }

	/**
	 * The response field changes only on success, so a failed or cancelled request keeps the
	 * previous picture and its neighbour ids.
	 */
	private void setImageTo(int pictureId) {
		showIndeterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildAlbumPictureServerRequest(albumId, pictureId, new IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumPictureResponse>>() {
			public void onServerRequestCanceled() {
				hideIndeterminateProgressBar();
			}
			
			public void onServerRequestError(AppError error) {
				hideIndeterminateProgressBar();
				showDialog(error);	
			}
			
			public void onServerRequestSuccess(PaginableServerResponse<AlbumPictureResponse> response) {
                AlbumSlideShowActivity.this.response = response.getResponseContent();
				// The picture is loaded into the single ImageView. The listener hides the progress
				// bar once the bitmap arrives or fails.
				ServicesManager.getImageCache().asyncDownloadImage(response.getResponseContent().getPictureUrl(), downloadImageListener, image);
				// This hides the request's progress bar; the download listener shows and hides its
				// own bar around the bitmap fetch.
				hideIndeterminateProgressBar();
			}
		}).asyncExecute();
	}
	
    /**
     * Every dialog, the invalid id message included, is built by DialogHelper.
     */
    @Override
	protected Dialog onCreateDialog(int id) 
	{
		return DialogHelper.onCreateDialog(this, id);
	}
    
	protected void doPhotoFromLibrary() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
		dialog.dismiss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * Opens the comment list for the picture shown last.
	 */
	public void onCommentsButtonClick(View clickedButton){
		if (response != null) {
			NavigationActivityHelper.startPictureCommentsList(this, response);
        }
	}
	
    /**
     * Loads the previous picture in the same album: a stored previous id of 41 calls
     * setImageTo(41), and the id is also logged.
     */
    public void onPrevButtonClick(View clickedButton){
		if (response != null) {
			Log.e("button", Integer.toString(response.getPrevPictureId()));
            setImageTo(response.getPrevPictureId());
		}
	}
    
    /**
     * Same as the previous button, using the next picture id.
     */
    public void onNextButtonClick(View clickedButton){
		if (response != null) {
			Log.e("button", Integer.toString(response.getNextPictureId()));
            setImageTo(response.getNextPictureId());
		}
	}
	
}
