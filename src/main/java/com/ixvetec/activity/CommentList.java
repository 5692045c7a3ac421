/*
 * Shows a paged list of comments for an item passed in the intent, and leaves the server request
 * and the new-comment action to subclasses. onCreate reads the item, builds one listener, then the
 * request and the paging adapter that both use it, and starts the first load. Each successful page
 * updates the no-comments message and then either turns on the new-comment button or shows a toast
 * and finishes. onResume reloads the list when the shared preference flag "commentListDirty" is
 * set. If the intent has no item, no list objects are created.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.ResponseWithComments;
import com.ixvetec.model.helper.CommentsListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.CommentListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

/**
 * Activity used to show blogs, files and articles comments OBS: The server
 * request is provided by subclasses
 */
public abstract class CommentList<T extends ResponseWithComments> extends BaseListActivity implements View.OnClickListener {

  /**
   * Key of the Serializable extra that holds the item; onCreate reads it and casts it to T.
   */
  public static final String INTENT_RESPONSE_DATA = "INTENT_RESPONSE_DATA";

  public static final String LIST_COMMENTS_ACTION = "LIST_COMMENTS_ACTION";

  /**
   * When the intent has this action, the new-comment form opens by itself after the first
   * successful load.
   */
  public static final String NEW_COMMENT_ACTION = "NEW_COMMENT_ACTION";

  private final static String TAG = CommentList.class.getSimpleName();

  private TextView noDataText;

  private Button newButton;

  private DownloadImageListener avatarDownloadImageListener;

  private IServerRequest.ServerRequestListener<PaginableServerResponse<T>> serverRequestListener;

  private PaginableServerRequest<T> serverRequest;

  private PaginableListAdapter<Comment, T> paginableListAdapter;

  private CommentListAdapter listAdapter;

  /**
   * The current item. It is set from the intent, replaced by each server response's content, and
   * handed to onNewComment.
   */
  protected T response;

  /**
   * Subclasses can return false. The button then stays hidden after a successful load, and the
   * activity finishes once a toast is shown.
   */
  protected boolean canComment() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.paginable_list_with_button);
    ((TextView) findViewById(R.id.title_text)).setText(R.string.comments_title_text);
    noDataText = (TextView) findViewById(R.id.no_data_view);

    newButton = (Button) findViewById(R.id.bottom_button);
    newButton.setOnClickListener(this);
    newButton.setText(R.string.new_comment_button);
    // The button stays hidden and disabled until a successful response shows that commenting is
    // allowed.
    newButton.setEnabled(false);
    newButton.setVisibility(View.GONE);

    response = getDataFromIntent();
    if (response != null) {
      // Sets the no-comments message from the intent data before the server answers.
      onDataChanged(response);
      serverRequestListener = createServerRequestListener();
      // The listener must exist first, because both the request and the paging adapter are given
      // it.
      serverRequest = getServerRequest(serverRequestListener, response);

      avatarDownloadImageListener = new ImageViewDownloadImageListener(getApplicationContext(),
          R.drawable.default_logged_user_avatar);
      listAdapter = new CommentListAdapter(this, avatarDownloadImageListener);
      // The paging adapter sends serverRequest, uses CommentsListExtractor to take the Comments
      // out of each T, and feeds them to listAdapter. Results also reach serverRequestListener.
      paginableListAdapter = new PaginableListAdapter<Comment, T>(this, (PaginableListView) findViewById(R.id.list_paginble),
          listAdapter, serverRequest, new CommentsListExtractor<T>(), serverRequestListener);

      addHeaderAndFooterWhirlAds();
      getListView().setAdapter(paginableListAdapter);
      refreshData();
    }
  }

  /**
   * Stores res even when it is null. The message visibility only changes for a non-null value.
   */
  private void onDataChanged(T res) {
    this.response = res;
    if (response != null) {
      if (response.hasComments()) {
        noDataText.setVisibility(View.GONE);
      } else {
        // no comments, show a friendly message
        noDataText.setText(R.string.blogs_no_comments_tag);
        noDataText.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Initialize or refresh view's data
   */
  private void refreshData() {
    paginableListAdapter.refresh();
  }

  /**
   * @return Extracts data from Intent - blog post data
   */
  private T getDataFromIntent() {
    // A missing extra gives null, and onCreate then skips all list setup.
    @SuppressWarnings("unchecked")
    T response = (T) getIntent().getSerializableExtra(INTENT_RESPONSE_DATA);
    return response;
  }

  abstract protected void onNewComment(T response);

  abstract protected PaginableServerRequest<T> getServerRequest(IServerRequest.ServerRequestListener<PaginableServerResponse<T>> serverRequestListener,
      T response);

  /**
   * Create a Callback Method to be used by Async Server Request invoketion for
   * returning data from server to this activity
   */
  private IServerRequest.ServerRequestListener<PaginableServerResponse<T>> createServerRequestListener() {
    return new IServerRequest.ServerRequestListener<PaginableServerResponse<T>>() {
      @Override
      public void onServerRequestError(AppError error) {
        showDialog(error);
      }

      @Override
      public void onServerRequestSuccess(PaginableServerResponse<T> response) {
        onDataChanged(response.getResponseContent());

        if (canComment()) {
          newButton.setVisibility(View.VISIBLE);
          newButton.setEnabled(true);
          // The action is switched before the form opens, so later pages and refreshes do not open
          // the form again.
          if (NEW_COMMENT_ACTION.equals(getIntent().getAction())) {
            getIntent().setAction(LIST_COMMENTS_ACTION);
            onNewComment(response.getResponseContent());
          }
          return;
        }

        // Commenting is off here: the button is hidden, and the activity finishes from the toast's
        // callback.
        newButton.setVisibility(View.GONE);
        showToast(R.string.comments_disabled, new Runnable() {
          @Override
          public void run() {
            CommentList.this.finish();
          }
        });
      }

      @Override
      public void onServerRequestCanceled() {
        // nothing to do for now.
      }
    };
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Set to true by CommentPublishFormActivity after a post. It is cleared after the refresh, so
    // each post causes only one reload. Without the intent data there is no list to refresh.
    boolean commentListDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "commentListDirty", false);
    if (commentListDirty && paginableListAdapter != null) {
      // refresh the comment list - there's data changed
      refreshData();
      SharedPreferencesHelper.setPreference(getApplicationContext(), "commentListDirty", false);
    }
  }

  @Override
  public void onClick(View v) {
    if (v == this.newButton) {
      // Passes whatever onDataChanged stored last, so the latest server content is used rather
      // than the intent data.
      onNewComment(response);
    }
  }
}
