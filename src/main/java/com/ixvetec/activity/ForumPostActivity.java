/*
 * Shows one forum post from the intent together with its parent thread. onCreate dereferences both
 * extras, so both must be present. onCreate fills the header fields, leaves rendering of the body
 * and attachments to PostContentWithAttachmentViewAdapter, and loads the avatar through the image
 * cache. The public onClick methods each take a View. Reply, edit and quote open publish forms
 * through NavigationActivityHelper with the parent thread, and report sends a request from a
 * dialog.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.Post;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.PostContentWithAttachmentViewAdapter;

/**
 * Activity used for viewing forum posts data
 * 
 */
public class ForumPostActivity extends BaseActivity {

  /**
   * Key of the parent Thread extra. The post itself is stored under the Post class name.
   */
  public static final String INTENT_EXTRA_THREAD = "com.ixvetec.activity.ForumPostsList.thread";
  
  private final static String TAG = ForumPostActivity.class.getSimpleName();

  private Post post;
  
  private com.ixvetec.model.beans.Thread parentThread;

  private View contentView;
  
  private PostContentWithAttachmentViewAdapter contentViewAdapter;

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);   
  }
  
  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.thread_post);

    // get post from intent and add post data to view
    post = (Post) getIntent().getSerializableExtra(Post.class.getName());
    parentThread = (com.ixvetec.model.beans.Thread) getIntent().getSerializableExtra(INTENT_EXTRA_THREAD);

    TextView username = (TextView) findViewById(R.id.username_text);
    TextView postDate = (TextView) findViewById(R.id.date_text);

    ImageView avatar = (ImageView) findViewById(R.id.avatar);
    ImageView hasAttach = (ImageView) findViewById(R.id.has_attach);

    // set title text
    TextView textView = (TextView) findViewById(R.id.title_text);
    textView.setText(parentThread.getThreadtitle());
    
    this.contentView = findViewById(R.id.content_panel);

    // set on click listener on avatar and username
    avatar.setOnClickListener(profileLink);
    username.setOnClickListener(profileLink);

    // set post data 
    postDate.setText(post.getLongFormattedPostDate());
    username.setText(post.getUsername());
    hasAttach.setVisibility(post.hasAttachments() ? View.VISIBLE : View.GONE);
    
    // The edit control is shown only when the post says it can be edited.
    if(post.canEdit()){
    	findViewById(R.id.post_edit).setVisibility(View.VISIBLE);
    }else{
    	findViewById(R.id.post_edit).setVisibility(View.GONE);
    }
    
    // call detail adapter to add post context data
    DownloadImageListener avatarDownloadImageListener = new ImageViewDownloadImageListener(getApplicationContext(), R.drawable.default_avatar);
    
    // An attachment image listener is made only for posts with attachments; otherwise the adapter
    // receives null.
    DownloadImageListener attachmentDownloadImageListener = null;
    if(post.hasAttachments()){
    	attachmentDownloadImageListener = new ImageViewDownloadImageListener(BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar));
    }
    
    contentViewAdapter = new PostContentWithAttachmentViewAdapter(this, attachmentDownloadImageListener);
    
    // Renders the post body into the existing content_panel view, which is passed in as the view
    // to fill, with no parent.
    contentViewAdapter.getView(post, contentView, null);

    // show the avatar
    ServicesManager.getImageCache().asyncDownloadImage(post.getAvatarurl(), avatarDownloadImageListener, avatar);

    // set on click listener for header data - sig - avatar - so it will be
    // triggered only for all others elements that are not part of the
    // content_panel
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onHeaderClicked(post.getUserid());
      }
    };
    avatar.setOnClickListener(listener);
    username.setOnClickListener(listener);
  }
  
  /**
   * Method triggered on header click, this will consume user data to other activity
   */
  public void onHeaderClicked(String userId) {
    NavigationActivityHelper.startProfile(this, userId);
  }
  
  /* on click listeners
   *===================================================================
   */
  public void onClickAttach(View view) {
    // Passes the same content_panel view that getView filled back to the adapter, which changes
    // what it shows.
    contentViewAdapter.swapContent(contentView);
  }
  
  public void onClickReply(View view){
    NavigationActivityHelper.startPublishReplyPostForm(this, parentThread);
  }
  
  /**
   * Report a post
   */
  public void onClickReport(View view){
    // Every callback hides the modal dialog shown once the report is sent. The email-disabled
    // error code, compared without case, gets its own message; other errors show the generic error
    // dialog.
    IServerRequest.ServerRequestListener<Boolean> listener = new IServerRequest.ServerRequestListener<Boolean>() {
      @Override
      public void onServerRequestError(AppError error) {
        hideModalProgressDialog();
        if(ErrorCodes.REDIRECT_EMAILDISABLED_ERROR_CODE.equalsIgnoreCase(error.getCode())){
            showDialog(R.string.report_email_disabled_dialog_message);
        }else{
            showDialog(error);
        }
      }

      @Override
      public void onServerRequestCanceled() {
        hideModalProgressDialog();
      }

      @Override
      public void onServerRequestSuccess(Boolean response) {
        hideModalProgressDialog();
        showDialog(R.string.post_report_success_dialog);
      }
    };
    
  	AlertDialog.Builder alert = new AlertDialog.Builder(this);

  	alert.setTitle(R.string.publish_post_report_reason_title);
  	alert.setIcon(R.drawable.ic_button_report);

  	// Set an EditText view to get user input 
  	final EditText input = new EditText(this);
  	alert.setView(input);

  	alert.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
  		public void onClick(DialogInterface dialog, int whichButton) {
  			// The reason is sent as typed and may be empty.
  			String value = input.getText().toString();
  			ServicesManager.getServerRequestBuilder()
	            .buildReportSendemailServerRequest(post.getPostid(), value, listener).asyncExecute();
  			// Shown after the request has started. Whichever callback comes hides it.
  			showModalProgressDialog();
  		} 
  	});

  	alert.show();
  }
  
  /**
   * edit a post
   */
  public void onClickEdit(View view){
    NavigationActivityHelper.startPublishEditPostForm(this, parentThread, post);
  }

  /**
   * quote a post
   */
  public void onClickQuote(View view){
	Post quote = new Post();
	// Only the message is set on the new Post. For example, user "user1", post id "42" and message
	// "hi" give "[QUOTE=user1:42]hi[/QUOTE]".
	quote.setMessage_bbcode(String.format("[QUOTE=%s:%s]%s[/QUOTE]", post.getUsername(), post.getPostid(), post.getMessage_bbcode()));
    NavigationActivityHelper.startPublishQuotePostForm(this, parentThread, quote);
  }

  /**
   * Navigate to profile, when user clicks on username text
   */
  private View.OnClickListener profileLink = new View.OnClickListener() {
    // The field is set up before onCreate runs, but post is read only when the click happens, so
    // it is set by then.
    public void onClick(View v) {
      NavigationActivityHelper.startProfile(ForumPostActivity.this, post.getUserid());
    }
  };
}
