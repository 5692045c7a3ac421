/*
 * Shows one blog entry whose id comes from the launching intent, and offers comments, share, edit
 * and author-profile actions on it. onCreate wires the views, builds one server request for that
 * id and starts it through refreshData, which shows the progress indicator, disables the buttons
 * and clears the stored response. The listener's success path fills the views through
 * onDataChanged and enables the buttons, and every listener path hides the indicator exactly once,
 * pairing with the show in refreshData. onResume reloads when a shared preference flag marks the
 * entry as changed, then clears the flag. Button handlers act only once a response is stored.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogHeader;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.BlogWithAttachmentViewAdapter;

public class BlogActivity extends BaseActivity {

   public static final String SHOW_BLOG_ACTION = "SHOW_BLOG_ACTION";
   public static final String INTENT_EXTRA_BLOG_ID = "INTENT_EXTRA_BLOG_ID";

   private static final String TAG = BlogActivity.class.getSimpleName();

   /**
    * The main menu treats this screen as the blogs tab entry.
    */
   private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = BlogsTab.class;

   /**
    * Built once in onCreate for this blog id and run again by each refresh.
    */
   private ServerRequest<?> serverRequest;
   private IServerRequest.ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> serverRequestListener;
   private String blogId;
   /**
    * Null while a load is in progress, so the button handlers do nothing until data arrives.
    */
   private BlogBlogResponse blogBlogResponse;
   private TextView username;
   private TextView blogTitleText;
   private TextView postTitleText;
   private TextView publishedOnText;
   private ImageView avatarImage;
   /**
    * Falls back to a default avatar drawable. The content image listener below is given no
    * drawable.
    */
   private ImageViewDownloadImageListener avatarDownloadImageListener;
   private BlogWithAttachmentViewAdapter contentViewAdapter;
   private View contentView;
   private ImageViewDownloadImageListener downloadImageListener;
   private ImageButton hasAttach;
   private Button commentsButton;
   private Button shareButton;
   private Button editButton;

   @Override
   public void onPause() {
      super.onPause();
      MobclickAgent.onPause(this);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.blog_post);
      TextView headerTitleText = (TextView) findViewById(R.id.title_text);
      headerTitleText.setText(R.string.blogs_post_title_text);

      username = (TextView) findViewById(R.id.username_text);
      blogTitleText = (TextView) findViewById(R.id.blog_title_text);
      postTitleText = (TextView) findViewById(R.id.post_title_text);
      publishedOnText = (TextView) findViewById(R.id.published_on_text);


      avatarImage = (ImageView) findViewById(R.id.avatar);

      hasAttach = (ImageButton) findViewById(R.id.has_attach);
      // Hidden until a loaded entry reports that it has attachments.
      hasAttach.setVisibility(View.GONE);

      commentsButton = (Button) findViewById(R.id.comments_button);
      shareButton = (Button) findViewById(R.id.share_button);
      editButton = (Button) findViewById(R.id.edit_button);
      contentView = findViewById(R.id.content_panel);

      // The id must be read before the request is built, because the request is bound to it. An
      // unsupported action throws here and ends onCreate.
      blogId = getBlogIdFromIntent();
      serverRequestListener = createBlogBlogServerRequestListener();
      serverRequest = ServicesManager.getServerRequestBuilder().buildBlogBlogServerRequest(serverRequestListener,
                                                                                          blogId);

      avatarDownloadImageListener = new ImageViewDownloadImageListener(getApplicationContext(),
                                                                       R.drawable.default_logged_user_avatar);
      downloadImageListener = new ImageViewDownloadImageListener(null);
      contentViewAdapter = new BlogWithAttachmentViewAdapter(this, downloadImageListener);

      // The first load starts here in onCreate, before onResume runs.
      refreshData();
   }

   private String getBlogIdFromIntent() {
      Intent intent = getIntent();
      String action = intent.getAction();
      // A null action also fails this check, so the activity accepts only launches with
      // SHOW_BLOG_ACTION.
      if (!SHOW_BLOG_ACTION.equals(action)) {
         throw new UnsupportedOperationException("The action '" + action + "' is not supported by "
               + BlogActivity.class.getSimpleName());
      }
      // Returns null when the extra is absent.
      return intent.getStringExtra(INTENT_EXTRA_BLOG_ID);
   }

   @Override
   public Class<? extends Activity> getMenuEntryClass() {
      return MAIN_MENU_ENTRY_CLASS;
   }

   private void refreshData() {
      // Order matters: the buttons are disabled and the response is cleared before the request
      // starts. As a result, clicks during the load are ignored, and the previous entry cannot be
      // shared or edited.
      showIndeterminateProgressBar();
      disableButtons();
      blogBlogResponse = null;
      serverRequest.asyncExecute();
   }

   private void disableButtons() {
      commentsButton.setEnabled(false);
      shareButton.setEnabled(false);
      // Edit is removed from the layout with GONE. enabledButtons shows it again only for the
      // owner.
      editButton.setVisibility(View.GONE);
   }

   private void enabledButtons(BlogBlogResponse response) {
      Blog blog = response.getBlog();
      // The attachment marker is set on each load, so it hides again when a reloaded entry has no
      // attachments.
      hasAttach.setVisibility(blog.hasAttachments() ? View.VISIBLE : View.GONE);
      commentsButton.setEnabled(true);
      shareButton.setEnabled(true);

      IAuthenticator authenticator = ServicesManager.getAuthenticator();
      // Edit is offered only when the logged-in user's id equals the entry owner's id in the
      // header. Otherwise, or without a header, it stays hidden by disableButtons.
      if (authenticator.isUserLogged() && response.getBlogHeader() != null
            && authenticator.getUserId().equals(response.getBlogHeader().getUserid())) {
         editButton.setVisibility(View.VISIBLE);
      }
   }

   private void onDataChanged(final BlogBlogResponse response) {
      blogBlogResponse = response;

      // When the blog is null, the response is still stored, but no view changes and the buttons
      // stay disabled from refreshData.
      BlogHeader blogHeader = response.getBlogHeader();
      Blog blog = response.getBlog();
      if (blog != null) {
         String username = blog.getPostedby_username();
         final String blogTitle;
         // The header title wins when present. A header titled "Travel" shows "Travel", while a
         // missing header or a null header title falls back to the blog's own title.
         if (blogHeader != null && blogHeader.getTitle() != null) {
            blogTitle = blogHeader.getTitle();
         } else {
            blogTitle = blog.getBlogtitle();
         }
         blogTitleText.setText(blogTitle);
         this.username.setText(username);
         postTitleText.setText(blog.getTitle());
         publishedOnText.setText(getString(R.string.blogs_published_on_tag, blog.getFormattedPostDate()));

         // The avatar loads asynchronously into avatarImage, and its listener holds the default
         // avatar drawable.
         ServicesManager.getImageCache().asyncDownloadImage(blog.getAvatarurl(),
                                                            avatarDownloadImageListener,
                                                            avatarImage);

         // Fills the existing content panel in place. The returned view is not used.
         contentViewAdapter.getView(blog, contentView, null);


         enabledButtons(response);
         final View.OnClickListener listener = new  View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // The owner id is read from the response captured for this load, so clicks open
               // that entry's author profile; without a header, the entry's own user id is used.
               onHeaderClicked(response.getBlogHeader() != null ? response.getBlogHeader().getUserid()
                     : response.getBlog().getUserid());
            }
         };

         // Both the avatar and the name open the author profile. Each load replaces the listeners
         // set by the previous one.
         avatarImage.setOnClickListener(listener);
         this.username.setOnClickListener(listener);
      }
   }

   public void onHeaderClicked(String userId) {
      NavigationActivityHelper.startProfile(BlogActivity.this, userId);
   }

   @Override
   protected void onResume() {
      MobclickAgent.onResume(this);
      super.onResume();

      // Defaults to false, so no reload happens on resume unless the flag has been set.
      boolean blogItemDirty = SharedPreferencesHelper.getBooleanPreference(
                                getApplicationContext(),
                                "blogEntryItemDirty",
                                false);

      if (blogItemDirty) {
         // Reloads with the same request and id built in onCreate.
         refreshData();

         // Set the blogEntryItemDirty to false, to prevent refresh the activity until the next change of blog
         SharedPreferencesHelper.setPreference(getApplicationContext(),
                                               "blogEntryItemDirty",
                                               false);
      }
   }

   private IServerRequest.ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> createBlogBlogServerRequestListener() {
      return new IServerRequest.ServerRequestListener<PaginableServerResponse<BlogBlogResponse>>() {

         // Fills the views before hiding the indicator.
         @Override
         public void onServerRequestSuccess(PaginableServerResponse<BlogBlogResponse> response) {
            onDataChanged(response.getResponseContent());
            hideIndeterminateProgressBar();
         }

         @Override
         public void onServerRequestError(AppError error) {
            // Hides the indicator first, so it is not left spinning behind the error dialog.
            hideIndeterminateProgressBar();
            BlogActivity.this.showDialog(error);
         }

         @Override
         public void onServerRequestCanceled() {
            // A canceled request still releases its hold on the indicator, which keeps the count
            // paired.
            hideIndeterminateProgressBar();
         }
      };
   }

   /**
    * Takes a View so it can serve as a click handler. The adapter swaps what the content panel
    * shows.
    */
   public void onClickAttach(View v) {
      contentViewAdapter.swapContent(contentView);
   }


   public void onEditButtonClick(View v){
      // The edit form receives the whole loaded response.
      if (blogBlogResponse != null) {
         NavigationActivityHelper.startBlogEditEntryFormActivity(BlogActivity.this, blogBlogResponse);
      }
   }

    public void onCommentsButtonClick(View v) {
        // Opens the comment list for the loaded entry, passing the full response.
        if (blogBlogResponse != null) {
            NavigationActivityHelper.startBlogCommentsList(BlogActivity.this, blogBlogResponse);
        }
    }

    public void onShareButtonClick(View v) {
        if (blogBlogResponse != null) {
            // The email subject is the header title (the blog's own title without a header), and
            // the body is the message as plain text plus a link. For example, message "<b>Hi</b>"
            // with content id 42 gives "Hi", a blank line, then the forum URL followed by
            // "/entry.php?42".
            NavigationActivityHelper.startEmailActivity(this,
                                                        null,
                                                        blogBlogResponse.getBlogHeader() != null ? blogBlogResponse.getBlogHeader().getTitle()
                                                              : blogBlogResponse.getBlog().getBlogtitle(),
                                                        Html.fromHtml(blogBlogResponse.getBlog().getMessage()) + "\n\n"
                                                              + NetworkConfig.getSafeForumURL(getBaseContext()) + "/entry.php?" + blogBlogResponse.getContentId());
        }
    }
}
