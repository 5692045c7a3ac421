/*
 * Base screen for composing a post: subclasses supply the title and the submit and change actions,
 * and this class wires up the editor fields, the attachment list, the formatting popups and back
 * handling. The image button opens the picker, and its result goes through onActivityResult into
 * the attachments list and a new row in attachmentView. The video button opens a dialog that
 * inserts a tag at the cursor. The smiley, style and size buttons each own a BalloonAction, whose
 * gallery tap wraps the body's selection in the adapter's format string and then moves the cursor
 * by the adapter's offset. createRequestListener gives subclasses a listener that closes the form
 * on success.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.view.BalloonPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view field is looked up in onCreate, so subclasses must call through to it before touching
 * the editors.
 */
public abstract class PublishFormActivity extends BaseActivity {
		  
	/**
	 * Request code that onClickImages sends and onActivityResult matches; onActivityResult ignores
	 * any other code.
	 */
	public static final int ACTIVITY_FOR_RESULT_PICK_PHOTO = 1001;
	
	protected TextView publishAtTitle;
	protected EditText editorBody;
	protected EditText editorSubject;
	protected EditText editorTags;
	protected ViewGroup attachmentView;
	
	/**
	 * View that contains warning about changing tags for self-posted threads
	 */
	protected TextView tagsWarning;
	
    /**
     * Paths of picked images in the order they were added, kept in step with the rows in
     * attachmentView by addPhotoAttachment and onClickDeleteAttach.
     */
    protected List<String> attachments;
    
    protected ServerRequest<Boolean> request;
    
    private BalloonPopupWindow smileyPopUp;
    
    private BalloonPopupWindow textStylePopUp;
    
    private BalloonPopupWindow textSizePopUp;
    
	/**
	 * Returns a string resource id, which onCreate passes to setText(int) for the title bar.
	 */
	protected abstract int getActivityTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.generic_publish_form);
	    publishAtTitle = (TextView) findViewById(R.id.publish_at_name);
	    TextView textView = (TextView)findViewById(R.id.title_text);
		textView.setText(this.getActivityTitle());
		
		editorBody = (EditText) findViewById(R.id.publish_body);
		editorSubject = (EditText) findViewById(R.id.publish_title);
		editorTags = (EditText) findViewById(R.id.publish_tags);
		attachmentView = (ViewGroup) findViewById(R.id.publish_attachments);
		tagsWarning = (TextView) findViewById(R.id.publish_tag_warn);
		
		
		Button smileyBtn = (Button) findViewById(R.id.smiley);
		// Each popup is anchored to its toolbar button and shown by the matching onClick handler
		// below; its adapter decides what text gets inserted.
		smileyPopUp = new BalloonAction(smileyBtn, new SmileyAdapter(this));
		Button textStyleBtn = (Button) findViewById(R.id.font_style);
		textStylePopUp = new BalloonAction(textStyleBtn, new FontStyleAdapter(this));
		Button textSizeBtn = (Button) findViewById(R.id.font_size);
		textSizePopUp = new BalloonAction(textSizeBtn, new FontSizeAdapter(this));
		
		//attachments
		attachments = new ArrayList<String>();
		
	    // tags are single-line: input containing a line break is dropped
	    InputFilter filter = new InputFilter() { 
	    	@Override 
	    	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
	    		for (int i = start; i < end; i++) { 
	    			if ('\r' == source.charAt(i) || '\n' == source.charAt(i)) { 
	    				// Returning an empty string discards the whole inserted range, so pasting
	    				// "red\nblue" adds nothing rather than "redblue".
	    				return ""; 
	    			} 
	    		} 
	    		// Null tells the framework to accept the input unchanged.
	    		return null; 
	    	} 
	    }; 

	    editorTags.setFilters(new InputFilter[] {filter}); 
	    
	    // Runs both when the field gains focus and when it loses it. It rewrites the text as a
	    // comma list with no spaces around commas, no repeated commas and no leading or trailing
	    // comma, so " a , b,,c ," becomes "a,b,c".
	    editorTags.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				String currentTags = editorTags.getText().toString();
				editorTags.setText(currentTags.trim()
						.replaceAll("\\s*\\,+\\s*", ",")
						.replaceAll("\\s*\\,+\\s*", ",")
						.replaceAll("^\\,", "")
						.replaceAll("\\,$", "")
					);
			}
	    	
	    });  
    }
    
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
      switch(requestCode) { 
      case ACTIVITY_FOR_RESULT_PICK_PHOTO:
          // A cancelled pick returns without touching the attachments.
          if(resultCode == RESULT_OK){  
              Uri selectedImageUri = data.getData();
    		  String selectedImagePath = getPath(selectedImageUri);

    		  // When the media query gives no file path, the URI's own path is used instead.
    		  if (selectedImagePath == null)
    			  selectedImagePath = selectedImageUri.getPath();
    		  
    		  addPhotoAttachment(selectedImagePath);
          }
          break;
      } 
  }  
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	// Only the add-video id is built here; every other dialog id goes to DialogHelper.
    	switch(id) {
    	case R.string.publish_add_video_title:
	        AlertDialog.Builder alert = new AlertDialog.Builder(this);
	        alert.setTitle(id);
	
	        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
	            RelativeLayout.LayoutParams.FILL_PARENT,
	            RelativeLayout.LayoutParams.WRAP_CONTENT);
	        rlp.setMargins(8, 0, 8, 0);
	        
	        // showDialog keeps the dialog it created, so later openings reuse this input field
	        // with whatever text it last held.
	        final EditText input = new EditText(this);
	        input.setLayoutParams(rlp);
	        alert.setView(input);
	        
	        // Wraps the typed text as [video]...[/video] and inserts it at the selection start
	        // without replacing any selected text. Typing "abc" inserts 18 characters and leaves
	        // the cursor just after them.
	        alert.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int whichButton) {
	        	String video = String.format("[video]%s[/video]", input.getText().toString());
	        	int cursorPos = editorBody.getSelectionStart();
	        	editorBody.getText().insert(cursorPos, video);
	        	editorBody.setSelection(cursorPos + video.length());
	          }
	        });
	
	        alert.setNegativeButton(R.string.dialog_cancel_button_text, new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int whichButton) {
	          }
	        });
	
	        return alert.create();    		
    	default:
    		return DialogHelper.onCreateDialog(this, id);
    	}
    }
    
    /**
     * Resolves a content URI to a file path through the MediaStore DATA column, reading the first
     * row. It returns null when the query gives no cursor, no DATA column or no row. managedQuery
     * ties the cursor to this activity's lifecycle.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if(cursor != null){
            int column_index = cursor
            .getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst())
                return null;
            return cursor.getString(column_index);
            }
            else return null;
    }    
    
    /**
     * Add photo attachment to attachments list 
     */
    private void addPhotoAttachment(String attachItemPath) {
    	
    	// The container is made visible for the first attachment, and onClickDeleteAttach hides it
    	// again once the list is empty.
    	if (attachments.size() == 0)
    		attachmentView.setVisibility(View.VISIBLE);
    	
    	attachments.add(attachItemPath);
    	View newAttachView = this.getLayoutInflater().inflate(R.layout.publish_attach_item, attachmentView, false);	
    	TextView attachInfo = (TextView) newAttachView.findViewById(R.id.attach_name);
    	View deleteBtn = newAttachView.findViewById(R.id.attach_delete);
    	// Only the last path segment is shown, so "/sdcard/DCIM/a.jpg" is labelled "a.jpg"; the
    	// full path is kept as the delete button's tag.
    	String[] path = attachItemPath.split("/");
    	attachInfo.setText(path[path.length - 1]);
    	deleteBtn.setTag(attachItemPath);
    	attachmentView.addView(newAttachView);
    }
    
    /**
     * on Delete attachment button click
     * remove attachment from attachments list   
     */
    public void onClickDeleteAttach(View v){
    	// The tag set by addPhotoAttachment tells which list entry to drop.
    	String attachPath = (String) v.getTag();
    	
    	// The button's grandparent is taken to be the inflated attachment row, so this depends on
    	// the nesting inside publish_attach_item.
    	attachmentView.removeView((View) v.getParent().getParent());
    	// remove(Object) drops only the first equal path, so a file picked twice keeps one list
    	// entry per remaining row.
    	attachments.remove(attachPath);
    	
    	if (attachments.size() == 0)
    		attachmentView.setVisibility(View.GONE);
    }
    
    //implement
    public abstract void onClickSubmit(View v); 
    
    //implement
    public abstract void onClickChange(View v);
    
    /**
     * The chosen image comes back through onActivityResult with ACTIVITY_FOR_RESULT_PICK_PHOTO.
     */
    public void onClickImages(View v){
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
      startActivityForResult(photoPickerIntent, ACTIVITY_FOR_RESULT_PICK_PHOTO);
    }
    
    public void onClickVideos(View v){
        // The dialog id is the title string resource, which onCreateDialog switches on.
        showDialog(R.string.publish_add_video_title);
    }
    
    public void onClickFontSize(View v){
      textSizePopUp.showLikeQuickAction();
    }
    
    public void onClickFontStyle(View v){
    	textStylePopUp.showLikeQuickAction();
    }
    
    public void onClickSmiley(View v){
    	smileyPopUp.showLikeQuickAction();
    }
    
    /**
     * On success the form closes. On error it stays open and shows the error dialog. On cancel
     * only the progress dialog is hidden.
     */
    protected IServerRequest.ServerRequestListener<Boolean> createRequestListener() {
		return new IServerRequest.ServerRequestListener<Boolean>(){

			@Override
			public void onServerRequestSuccess(Boolean response) {
				hideModalProgressDialog();
				finish();
			}

			@Override
			public void onServerRequestError(AppError error) {
				hideModalProgressDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				hideModalProgressDialog();
			}};
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so a draft is not thrown away without asking.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	handleBackPress();
        	return true;
        } 
        return super.onKeyDown(keyCode, event);
    }
    
    private void handleBackPress() {
    	
    	// Only the subject and body count as a draft; tags or attachments alone do not trigger the
    	// confirmation.
    	if (editorSubject.getText().length() > 0 || editorBody.getText().length() > 0 ) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage(getString(R.string.dialog_confirm_back))
    		       .setCancelable(false)
    		       .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
    		           public void onClick(DialogInterface dialog, int id) {
    		                PublishFormActivity.this.finish();
    		           }
    		       })
    		       .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
    		           public void onClick(DialogInterface dialog, int id) {
    		                // Cancelling just closes the dialog and leaves the form open.
    		                dialog.cancel();
    		           }
    		       });
    		AlertDialog alert = builder.create();
    		alert.show();
    	} else {
    		finish();
    	}
    }
    
    /**
     * Pairs an array of image names with an array of values from resources. getItem returns the
     * value, which BalloonAction uses as a format string, and getCursorOffset tells it where to
     * put the cursor afterwards.
     */
    public abstract class BalloonBaseAdapter extends BaseAdapter {
        private Context mContext;
       
        private String[] mStrings;
        private String[] mImageNames;
        private List<Drawable> mDrawable;

        /**
         * Offset counted from the start of the inserted text, before the length of any selected
         * text that filled the placeholder is added.
         */
        public abstract int getCursorOffset(int position);

        public BalloonBaseAdapter(Context c, int resNames, int resStrings) {
            mContext = c;
            mImageNames = getResources().getStringArray(resNames);
            mStrings = getResources().getStringArray(resStrings);
            mDrawable = new ArrayList<Drawable>(mImageNames.length);
            PackageManager manager = c.getPackageManager();
            PackageInfo info;
			try {
				info = manager.getPackageInfo(c.getPackageName(), 0);
				// Each image name is looked up as a drawable in this app's package; names with no
				// matching drawable are skipped rather than added.
				for (int i = 0; i < mImageNames.length; i++){
		        	Resources res = getResources();
		        	String identifier = String.format("%s:drawable/%s", info.packageName, mImageNames[i]);
			        int resId = res.getIdentifier(identifier , null, null);
			        if (resId > 0){
			        	Drawable dr = res.getDrawable(resId);
			        	mDrawable.add(dr);
			        }
		        }
			} catch (PackageManager.NameNotFoundException e) {
			}
        }

        /**
         * The count follows the name array, not the number of drawables loaded.
         */
        public int getCount() {
            return mImageNames.length;
        }

        public Object getItem(int position) {
            return mStrings[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {  // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView = (ImageView) convertView;
            }

            imageView.setImageDrawable(mDrawable.get(position));
            return imageView;
        }
    }
    
		public class SmileyAdapter extends BalloonBaseAdapter {
	        public SmileyAdapter(Context c) {
				super(c, R.array.emoticons_images, R.array.emoticons_values);
			}
	
	        public int getCursorOffset(int position) {
	        	// The cursor goes after the whole emoticon value.
	        	return ((String) getItem(position)).length();
	        }
	    }
		
		public class FontSizeAdapter extends BalloonBaseAdapter {
	        public FontSizeAdapter(Context c) {
				super(c, R.array.font_size_images, R.array.font_size_values);
			}

	        @Override
	        public Object getItem(int position) {
	            // The value becomes the size argument and %%s survives as a %s placeholder for the
	            // selection, so value 3 yields "[SIZE=3]%s[/SIZE]".
	            return String.format("[SIZE=%s]%%s[/SIZE]", super.getItem(position));
	        }

	        public int getCursorOffset(int position) {
	        	// Subtracting the nine characters of "%s[/SIZE]" leaves the length of the opening
	        	// tag, which is 8 for value 3. After the selection length is added, the cursor
	        	// sits just before "[/SIZE]".
	        	return ((String) getItem(position)).length() - 9;
	        }
	        
	    }
		
		public class FontStyleAdapter extends BalloonBaseAdapter {
	        public FontStyleAdapter(Context c) {
				super(c, R.array.font_style_images, R.array.font_style_values);
			}

	        public int getCursorOffset(int position) {
	        	// The inserted text is the item length minus two plus the selection, so
	        	// subtracting six leaves the cursor four characters before its end.
	        	return ((String) getItem(position)).length() - 6;
	        }
	    }

	/**
	 * Popup whose gallery shows an adapter's images; a tap rewrites the body's selection using
	 * that adapter and then closes the popup.
	 */
	private class BalloonAction extends BalloonPopupWindow implements AdapterView.OnItemClickListener {
		private BalloonBaseAdapter adapt;

		public BalloonAction(View anchor, BalloonBaseAdapter adapter) {
			super(anchor);
			adapt = adapter;
			// Runs only after adapt is set, because onCreate hands adapt to the gallery.
			onCreate();
		}

		@Override
		protected void onCreate() {
			LayoutInflater inflater = (LayoutInflater) anchor.getContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			ViewGroup root = (ViewGroup) inflater.inflate(
					R.layout.bubble_top_right, null);

			Gallery buttonPopUp = (Gallery) root.findViewById(R.id.gallery);

			buttonPopUp.setAdapter(adapt);

			buttonPopUp.setOnItemClickListener(this);

			setContentView(root);

		}

		public void onItemClick(AdapterView<?> adapter, View v, int pos,
				long itemId) {

			int cursorPosSt = editorBody.getSelectionStart();
			int cursorPosEn = editorBody.getSelectionEnd();
			// The start can come after the end when text was selected backwards, and subSequence
			// and replace need them in order.
			if (cursorPosEn < cursorPosSt) {
				int swapTmp = cursorPosSt;
				cursorPosSt = cursorPosEn;
				cursorPosEn = swapTmp;
			}
			String selectedText = editorBody.getText().subSequence(cursorPosSt,
					cursorPosEn).toString();
			// The item is used as a format string with the selected text as its argument, so an
			// empty selection inserts the template with nothing in its placeholder.
			String insertedText = String.format((String) adapt.getItem(pos),
					selectedText);
			editorBody.getText()
					.replace(cursorPosSt, cursorPosEn, insertedText);
			// Example with size 3: selecting "hi" at position 10 inserts "[SIZE=3]hi[/SIZE]", and
			// 8 + 10 + 2 = 20 puts the cursor right after "hi".
			int newPos = adapt.getCursorOffset(pos) + cursorPosSt + selectedText.length();
			
			// Clamped so setSelection never gets a position past the end of the text.
			if (newPos > editorBody.getText().length())
				newPos = editorBody.getText().length();
			
			editorBody
					.setSelection(newPos);
			dismiss();
		}
	}
	

    
}
