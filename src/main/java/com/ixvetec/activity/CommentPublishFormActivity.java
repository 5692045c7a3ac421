/*
 * Lets the user write a comment on one of three targets: a blog post, an album picture or an
 * article. The target is chosen by which id extra is non-null, checked in that order. For blogs,
 * onCreate also asks the server for a minimum body length. Submit checks the trimmed body against
 * that minimum, sends the matching request and shows a progress bar, which the shared listener
 * hides. On success, commentSuccessComplete sets dirty flags in shared preferences so CommentList
 * and other lists reload on their next resume, returns RESULT_OK and finishes.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.HashInfo;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

public class CommentPublishFormActivity extends PublishFormActivity {

  public static final String INTENT_EXTRA_BLOG_DATA = "INTENT_EXTRA_BLOG_DATA";

  public static final String INTENT_EXTRA_PICTURE_DATA = "INTENT_EXTRA_PICTURE_DATA";

  public static final String INTENT_EXTRA_ARTICLE_DATA = "INTENT_EXTRA_ARTICLE_DATA";

  private RelativeLayout PublishTopBar;

  private RelativeLayout PublishOptionsBar;

  private EditText PublishTitle;

  private String blogId;

  private String articleId;

  private String albumAndPictureId;

  /**
   * hashinfo - used to validate data
   */
  private int postPostMinChars = 1;

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);   
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The top bar, the content-type options and the title field are hidden, because a comment only
    // needs the body editor.
    PublishTopBar = (RelativeLayout) findViewById(R.id.publish_top_bar);
    PublishTopBar.setVisibility(View.GONE);
    PublishOptionsBar = (RelativeLayout) findViewById(R.id.publish_content_type);
    PublishOptionsBar.setVisibility(View.GONE);
    PublishTitle = (EditText) findViewById(R.id.publish_title);
    PublishTitle.setVisibility(View.GONE);

    Intent intent = getIntent();
    // Each id extra is read as a String and is null when absent. Which one is set decides the
    // target, both here and in onClickSubmit.
    blogId = (String) intent.getSerializableExtra(INTENT_EXTRA_BLOG_DATA);
    albumAndPictureId = (String) intent.getSerializableExtra(INTENT_EXTRA_PICTURE_DATA);
    articleId = (String) intent.getSerializableExtra(INTENT_EXTRA_ARTICLE_DATA);

    // Only blog comments need extra setup. Picture and article ids need none, and with no id at
    // all the activity finishes after a toast.
    if (blogId != null) {
      // send a request to get hash info for the current user - need post min
      // chars
      IServerRequest.ServerRequestListener<HashInfo> listener = new IServerRequest.ServerRequestListener<HashInfo>() {
        @Override
        public void onServerRequestError(AppError error) {
          // nothing to do here, if this fails, default values will be used, if
          // they fail, req wont success for user

        }

        @Override
        public void onServerRequestSuccess(HashInfo response) {
          // Replaces the default of one character. If this request fails or has not answered yet,
          // the default still applies.
          postPostMinChars = response.getPostMinChars();
        }

        @Override
        public void onServerRequestCanceled() {
          // nothing to do for now
        }
      };
      ServicesManager.getServerRequestBuilder().buildBlogPostCommentServerRequest(listener, blogId).asyncExecute();
    } else if (albumAndPictureId != null || articleId != null) {
      // picture or articles comments will follow the same rules, no need to
      // change anything
    } else {
      if (articleId == null) {
        // If blogs or pictures or articles comment can not be loaded, the
        // comments should be disable in API side.
        showToast(R.string.comments_disabled, new Runnable() {
          @Override
          public void run() {
            CommentPublishFormActivity.this.finish();
          }
        });
      } else {
        showToast("Failed to get a valid id.", new Runnable() {
          @Override
          public void run() {
            CommentPublishFormActivity.this.finish();
          }
        });
      }
    }

  }

  @Override
  public void onPause() {
    super.onPause();
     MobclickAgent.onPause(this);
  }
  
  @Override
  protected int getActivityTitle() {
    return R.string.blogs_new_comment_title_text;
  }

  @Override
  public void onClickSubmit(View v) {
    // The body is trimmed first, so text made only of whitespace has length 0 and fails even the
    // default minimum of 1.
    String postBody = editorBody.getText().toString().trim();

    if (postBody.length() < postPostMinChars) {
      showDialog(R.string.comment_too_short);
      return;
    }

    if (blogId != null) {
      ServicesManager.getServerRequestBuilder().buildBlogPostPostCommentsServerRequest(postBody, blogId, createListener()).asyncExecute();
    } else if (albumAndPictureId != null) {
      // The id is expected as "album-picture": "12-345" gives albumId 12 and pictureId 345. Any
      // other number of parts leaves both at 0. Parts that are not numbers make Integer.parseInt
      // throw NumberFormatException.
      String[] idArray = albumAndPictureId.split("-");
      int albumId = 0, pictureId = 0;
      if (idArray != null && idArray.length == 2) {
        albumId = Integer.parseInt(idArray[0]);
        pictureId = Integer.parseInt(idArray[1]);
      }
      ServicesManager.getServerRequestBuilder()
          .buildAlbumPictureNewCommentServerRequest(postBody, albumId, pictureId, createListener()).asyncExecute();
    } else if (articleId != null) {
      IAuthenticator auth = ServicesManager.getAuthenticator();
      // A user who is not logged in is sent as user id "0".
      String postUserId = (auth.isUserLogged()) ? auth.getUserId() : "0";
      ServicesManager.getServerRequestBuilder()
          .buildNewReplyPostReplyServerRequest(articleId, "", postBody, postUserId, "0", null, null, createListener()).asyncExecute();
    } else {
      // Shouldn't come in here.
      return;
    }
    // Runs only after a request has been sent. Every callback of createListener hides the bar
    // again.
    showIndeterminateProgressBar();
  }

  /**
   * A new listener is made for each submit. An error shows a dialog and keeps the form open for
   * another try. Any success callback finishes through commentSuccessComplete.
   */
  private IServerRequest.ServerRequestListener<Boolean> createListener() {
    return new IServerRequest.ServerRequestListener<Boolean>() {
      @Override
      public void onServerRequestError(AppError error) {
        hideIndeterminateProgressBar();
        showDialog(error);
      }

      @Override
      public void onServerRequestSuccess(Boolean success) {
        hideIndeterminateProgressBar();
        commentSuccessComplete();
      }

      @Override
      public void onServerRequestCanceled() {
        hideIndeterminateProgressBar();
      }
    };
  }

  /**
   * This method resumes the activity after a successfully reply
   */
  protected void commentSuccessComplete() {
    // comment posted, finish activity - make the comments list dirty and also
    // the article and blog entry lists
    SharedPreferencesHelper.setPreference(getApplicationContext(), "commentListDirty", true);
    // Each key joins the prefix with a list action, so the front-page list and the popular list
    // are both marked for reload.
    SharedPreferencesHelper.setPreference(getApplicationContext(), "articleListDirty" + CmsEntriesList.LIST_CMS_FRONTPAGE_ACTION, true);
    SharedPreferencesHelper.setPreference(getApplicationContext(), "articleListDirty" + CmsEntriesList.LIST_CMS_POPULAR_ACTION, true);
    SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryListDirty", true);

    // Returns the intent this activity was started with, so the caller gets its own extras back.
    setResult(RESULT_OK, getIntent());
    finish();
  }

  @Override
  public void onClickChange(View v) {
  }

}
