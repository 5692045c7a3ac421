/*
 * Shows the pictures of one album in a grid and lets the user add a new one from the camera or the
 * gallery. onCreate reads the album id and builds a paginated album request. It hands that
 * request, with one shared listener, to the grid adapter, whose refresh starts loading; each
 * success calls onDataChanged, which stores the upload tokens and shows or hides the add-picture
 * bar. Adding a picture goes through a chooser dialog, then onActivityResult with request code 0
 * (camera) or 1 (library) into doUpload, which starts the upload screen with code 2. A successful
 * upload refreshes the grid and marks the album list dirty in shared preferences, and onResume
 * refreshes the grid when its own dirty flag is set or missing.
 */
package com.ixvetec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.AlbumPictureListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity {

	private static final String TAG = AlbumActivity.class.getName();

	/**
	 * AlbumSlideShowActivity reads the album id extra with this key; doUpload puts all of these
	 * extras into the intent for AlbumUploadPictureActivity.
	 */
	public static final String INTENT_EXTRA_ALBUM_ID = "INTENT_EXTRA_ALBUM_ID";
	public static final String INTENT_EXTRA_PICTURE_DATA = "PICTURE_DATA";
	public static final String INTENT_EXTRA_POSTSTARTTIME = "INTENT_EXTRA_POSTSTARTTIME";
    public static final String INTENT_EXTRA_POSTHASH = "INTENT_EXTRA_POSTHASH";
    public static final String INTENT_EXTRA_USER_ID = "INTENT_EXTRA_USER_ID";  

	private PaginableServerRequest<AlbumResponse> albumsRequest;

	private AlbumPictureListAdapter pictureListAdapter;

	/**
	 * The camera is told to write to this fixed path through EXTRA_OUTPUT, and onActivityResult
	 * reads the same path back for request code 0, so both must name the same file.
	 */
	public static final String CAMERA_TEMP_FILE = "/sdcard/temppicture";
	private GridView gridView;
	private DownloadImageListener albumDownloadImageListener;
	
	private int albumId;
    /**
     * Both are set by onDataChanged from the latest server answer, and doUpload forwards them only
     * when posthash is non-null.
     */
    private String posthash;
    private String poststarttime;
	private List<Picture> pictures;
	
    private Dialog dialog;
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	
    @Override
    public void onPause() 
    {
    	super.onPause();
        // Ends the analytics session that onResume starts.
        MobclickAgent.onPause(this);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);
		
		TextView headerTitleText = (TextView) findViewById(R.id.title_text);
		headerTitleText.setText(R.string.photos_title);
		
		albumId = getIntent().getIntExtra(INTENT_EXTRA_ALBUM_ID, 0);

		// A missing extra reads as 0, so it also shows the error dialog. In that case no grid or
		// adapter is built, and pictureListAdapter stays null, which onResume checks for.
		if (albumId <= 0) {
			showDialog(R.string.album_invalid_album_id_error_message);
		} else {			
			// The add-picture bar stays hidden until onDataChanged learns from the server whether
			// the user may add a picture.
			findViewById(R.id.bottom_bar_layout).setVisibility(View.GONE);
			
			gridView = (GridView) findViewById(R.id.grid_view);
						
			// One listener serves every grid cell: the progress bar is shown at the start of each
			// download and hidden when each image arrives or fails.
			albumDownloadImageListener = new ImageViewDownloadImageListener(getApplicationContext(), R.drawable.blank) {
				public void onPreDownload(String imageURL, Object target) {
					super.onPreDownload(imageURL, target);
					showIndeterminateProgressBar();
				};

				public void onImageAvailable(String imageURL, Object target, android.graphics.Bitmap image) {
					super.onImageAvailable(imageURL, target, image);
					
					//keep a reference to each loaded bitmap
					bitmaps.add(image);
					
					hideIndeterminateProgressBar();
					ImageView iv = (ImageView) target;
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// Each loaded cell gets a fixed 120 by 120 pixel size with FIT_CENTER scaling,
					// and the grid is then redrawn and laid out again so the new size takes
					// effect.
					iv.setLayoutParams(new AbsListView.LayoutParams(120, 120));
					
					gridView.postInvalidate();
					gridView.forceLayout();
				};

				public void onError(String imageURL, Object target, Exception exception) {
					super.onError(imageURL, target, exception);
					// An empty URL fails without onPreDownload, so it put up no bar.
					if (!StringUtils.isEmpty(imageURL)) hideIndeterminateProgressBar();
				};
			};

			// The same listener instance goes to both the request and the adapter.
			IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumResponse>> listener = createAlbumServerRequestListener();
			
			albumsRequest = ServicesManager.getServerRequestBuilder().buildAlbumServerRequest(albumId, listener);

			pictureListAdapter= new AlbumPictureListAdapter(this, albumDownloadImageListener, this.albumsRequest, listener);
			
			gridView.setAdapter(pictureListAdapter);
			
			// refresh starts loading the first page; the progress bar shown next is hidden by the
			// listener's success, error or cancel callback.
			pictureListAdapter.refresh();
			
			showIndeterminateProgressBar();
		}
	}

	
	
	/**
	 * Rebuilds the layout in place after a configuration change and reattaches the existing
	 * adapter to the new grid; refresh is not called, so the pictures already loaded are reused.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        // The new bar keeps the visibility the server's answer gave the old one.
        int bottomBarVisibility = findViewById(R.id.bottom_bar_layout).getVisibility();
        setContentView(R.layout.album);
        findViewById(R.id.bottom_bar_layout).setVisibility(bottomBarVisibility);
        
        TextView headerTitleText = (TextView) findViewById(R.id.title_text);
		headerTitleText.setText(R.string.photos_title);
		
		gridView = (GridView) findViewById(R.id.grid_view);
		
		gridView.setAdapter(pictureListAdapter);
    }
	
	/**
	 * Runs on every successful page, so later answers overwrite the tokens and the bar's
	 * visibility, which follows canAddPicture.
	 */
	protected void onDataChanged(PaginableServerResponse<AlbumResponse> response) {
	
		if(response.getResponseContent().canAddPicture()){
			findViewById(R.id.bottom_bar_layout).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.bottom_bar_layout).setVisibility(View.GONE);
		}
		
		posthash = response.getResponseContent().getPosthash();
		poststarttime = response.getResponseContent().getPoststarttime();
		pictures = response.getResponseContent().getPictures();
	}
	
	
	/**
	 * Click handler for the add-picture button; showDialog builds the chooser through
	 * onCreateDialog on first use and reuses it after that.
	 */
	public void buttonNewPhotoClick(View clickedButton){
		showDialog(R.string.album_dialog_new_photo);
	}
		
	/**
	 * The chooser dialog is kept in the field so doPhotoFromCamera and doPhotoFromLibrary can
	 * dismiss it after starting their intent; every other id, such as the invalid album message,
	 * is built by DialogHelper.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case R.string.album_dialog_new_photo:
			this.dialog = new Dialog(this);
			this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.dialog.setContentView(R.layout.album_new_photo_dialog);
			Button camera = (Button) this.dialog.findViewById(R.id.from_camera_button);
			camera.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					doPhotoFromCamera();
				}
			});
			Button image = (Button) this.dialog.findViewById(R.id.from_library_button);
			image.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					doPhotoFromLibrary();
				}
			});
			dialog = this.dialog;
			break;

		default:
			dialog = DialogHelper.onCreateDialog(this, id);
		}
		return dialog;
	}

	
	/**
	 * Request code 1: onActivityResult turns the returned content Uri into a file path.
	 */
	protected void doPhotoFromLibrary() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
		dialog.dismiss();
	}
	
	/**
	 * Request code 0: the camera writes the full image to CAMERA_TEMP_FILE, which onActivityResult
	 * then checks for.
	 */
	protected void doPhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAMERA_TEMP_FILE)));
		startActivityForResult(intent, 0);
		dialog.dismiss();
	}
	
	
	/**
	 * A null path, as when the library result has no DATA column, gives a toast. Otherwise the
	 * upload screen starts with request code 2, and the tokens go with it only once onDataChanged
	 * has stored a non-null posthash.
	 */
	private void doUpload(String filePath) {
		if (filePath != null) {
			Intent intent = new Intent();
			intent.setClass(AlbumActivity.this, AlbumUploadPictureActivity.class);
			intent.putExtra(INTENT_EXTRA_PICTURE_DATA, filePath);
			intent.putExtra(INTENT_EXTRA_ALBUM_ID, this.albumId);
			
			if(posthash != null){
				intent.putExtra(INTENT_EXTRA_POSTSTARTTIME, this.poststarttime);
				intent.putExtra(INTENT_EXTRA_POSTHASH, this.posthash);
			}
			
			startActivityForResult(intent, 2);
		} else {
			showToast("Unable to get picture data.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				File f = new File(CAMERA_TEMP_FILE);
				// Only a file that exists at the fixed path is uploaded; otherwise the user gets a
				// toast.
				if (f.exists()) {
					doUpload(f.getAbsolutePath());
				} else {
					showToast("Unable to find camera temporary file.");
				}
			} else if (requestCode == 1) {
				Uri selectedImageUri = data.getData();            
				// The picker returns a content Uri. The file path is read from the DATA column of
				// the first row; without a cursor, that column or a row it stays null, and
				// doUpload says the picture cannot be had.
				Cursor cursor =  getContentResolver().query(selectedImageUri, null, null, null, null);  
				String absoluteFilePath = null;
				if (cursor != null) {
					int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (idx >= 0 && cursor.moveToFirst())
						absoluteFilePath = cursor.getString(idx);
					cursor.close();
				}
				doUpload(absoluteFilePath);
			} 
			else if(requestCode == 2){
				// After a successful upload the grid reloads, and the album list is flagged so
				// AlbumListActivity.onResume reloads it too.
				pictureListAdapter.refresh();
				SharedPreferencesHelper.setPreference(getApplicationContext(), "albumListDirty", true);
			}
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// A missing preference counts as dirty, so on the first launch the grid refreshes here
		// again after onCreate's refresh; the flag is then cleared until it is set true again. A
		// null adapter, left when the album id was invalid, skips the refresh.
		boolean albumGridDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "albumGridViewDirty", true);
		if (albumGridDirty && pictureListAdapter != null) {
			pictureListAdapter.refresh();
			SharedPreferencesHelper.setPreference(getApplicationContext(), "albumGridViewDirty", false);
		}
	}
	
	/**
	 * On success the response goes to onDataChanged before the bar is hidden; an error hides the
	 * bar and shows a dialog, and a cancel only hides the bar.
	 */
	private IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumResponse>> createAlbumServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumResponse>>() {
			public void onServerRequestSuccess( PaginableServerResponse<AlbumResponse> response) {
				onDataChanged(response);
				hideIndeterminateProgressBar();
			}

			public void onServerRequestError(AppError error) {
				hideIndeterminateProgressBar();
				showDialog(error);
			}

			public void onServerRequestCanceled() {
				hideIndeterminateProgressBar();
			}
		};
	}

}
