/*
 * Binds a BasicContentItem to a list row with its title, reply count, type icon, a "by user and
 * date" line and an avatar. Type code 1 is a thread, 2 a blog and 3 an article. Click targets
 * depend on that code: the whole row opens the item through onClick, the count opens its posts or
 * comments, and the avatar opens the author's profile. The context must be a BaseListActivity,
 * because an article's comments are first fetched from the server with that activity's progress
 * bar and error dialog.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.activity.BaseListActivity;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class BasicContentItemViewAdapter extends ViewAdapter<BasicContentItem> implements View.OnClickListener {

    private static final String TAG = BasicContentItemViewAdapter.class.getSimpleName();

    /**
     * Passed to the image cache on each bind so the avatar download reports through it.
     */
    private DownloadImageListener avatarDownloadImageListener;
    /**
     * The three prefixes are read once from string resources in the constructor and inserted into
     * the by_username_and_date_tag string according to the item type.
     */
    private String usernameThreadPrefix;
    private String usernameBlogPrefix;
    private String usernameArticlePrefix;
    private BaseListActivity activity;

    public BasicContentItemViewAdapter(Activity context, DownloadImageListener avatarDownloadImageListener) {
        super(R.layout.basic_content_list_item, context);
        this.avatarDownloadImageListener = avatarDownloadImageListener;
        this.usernameThreadPrefix = getContext().getString(R.string.by_username_thread_prefix);
        this.usernameBlogPrefix = getContext().getString(R.string.by_username_blog_prefix);
        this.usernameArticlePrefix = getContext().getString(R.string.by_username_article_prefix);
        // This cast throws ClassCastException at construction if the activity is not a
        // BaseListActivity.
        this.activity = (BaseListActivity) context;
    }

    @Override
    protected BaseViewHolder<BasicContentItem> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        viewHolder.usernameAndDateText = (TextView) convertView.findViewById(R.id.by_username_and_date_text);
        viewHolder.countText = (TextView) convertView.findViewById(R.id.count_text);

        viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar);
        viewHolder.smallIconImageView = (ImageView) convertView.findViewById(R.id.small_icon);
        return viewHolder;
    }

    @Override
    protected View fillView(final BasicContentItem item, BaseViewHolder<BasicContentItem> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        viewHolder.titleText.setText(item.getTitle());

        // Counts below 1 show "+" instead of a number. For example, replycount 0 gives "+" and 5
        // gives "5".
        final int repliesTotal = item.getReplycount();
        viewHolder.countText.setText(repliesTotal < 1 ? "+" : repliesTotal + "");

        // 1 = thread, 2 = blog, 3 = article
        switch (item.getType()){
            // For threads, the count opens the thread's post list, the same target the row click
            // uses.
            case 1:
                viewHolder.countText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationActivityHelper.startForumsPostList(getContext(),item.getId(), false);
                    }
                });
                break;
            // For blogs, a Blog holding only the id is wrapped in a BlogBlogResponse. With no
            // replies (replycount 0), the extra true argument is passed to startBlogCommentsList.
            case 2:
                viewHolder.countText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Blog blog = new Blog();
                        blog.setBlogid(item.getId());
                        if(repliesTotal > 0) {
                            BlogBlogResponse response = new BlogBlogResponse();
                            response.setBlog(blog);
                            NavigationActivityHelper.startBlogCommentsList(getContext(), response);
                        } else {
                            BlogBlogResponse response = new BlogBlogResponse();
                            response.setBlog(blog);
                            NavigationActivityHelper.startBlogCommentsList(getContext(), response, true);
                        }
                    }
                });

                break;
            // Articles need a CmsViewResponse before their comments can open. The progress bar is
            // shown, the request runs asynchronously with the item id and 1, and every outcome
            // hides the bar again. Errors also show a dialog.
            case 3:


                viewHolder.countText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showIndeterminateProgressBar();
                        ServicesManager.getServerRequestBuilder().buildCmsViewServerRequest(new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>>() {
                            @Override
                            public void onServerRequestSuccess(PaginableServerResponse<CmsViewResponse> response) {
                                // The same replies rule as the blog case: the extra true argument
                                // is passed only when the count is 0 or less.
                                if(repliesTotal > 0) {
                                    NavigationActivityHelper.startCmsCommentsList(getContext(), response.getResponseContent());
                                } else {
                                    NavigationActivityHelper.startCmsCommentsList(getContext(), response.getResponseContent(),true);
                                }
                                activity.hideIndeterminateProgressBar();
                            }

                            @Override
                            public void onServerRequestError(AppError error) {
                                activity.hideIndeterminateProgressBar();
                                activity.showDialog(error);
                            }

                            @Override
                            public void onServerRequestCanceled() {
                                activity.hideIndeterminateProgressBar();
                            }
                        },item.getId(), 1).asyncExecute();
                    }
                });

                break;
            default:
                // A recycled row must not keep the count's target of the item it showed before.
                viewHolder.countText.setOnClickListener(null);
        }

        // Created per bind so it captures this item's user id. Here it is attached only to the
        // avatar.
        View.OnClickListener avatarOrUsernameClicked = new View.OnClickListener() {
            @Override public void onClick(View v) {
                NavigationActivityHelper.startProfile(activity,item.getUserid());
            }
        };

        viewHolder.avatarImageView.setOnClickListener(avatarOrUsernameClicked);

        // Unknown type codes keep the group icon and an empty prefix. For example, type 4 gives
        // ic_group and "".
        int iconResourceId = BasicContentItemViewAdapter.UNDEFINED_ICON_RESOURCE_ID;
        String byUsernamePrefix = "";
        switch (item.getType()) {
            case 1:
                iconResourceId = BasicContentItemViewAdapter.THREAD_ICON_RESOURCE_ID;
                byUsernamePrefix = this.usernameThreadPrefix;
                break;
            case 2:
                iconResourceId = BasicContentItemViewAdapter.BLOG_ICON_RESOURCE_ID;
                byUsernamePrefix = this.usernameBlogPrefix;
                break;
            case 3:
                iconResourceId = BasicContentItemViewAdapter.ARTICLE_ICON_RESOURCE_ID;
                byUsernamePrefix = this.usernameArticlePrefix;
                break;
        }

        viewHolder.smallIconImageView.setImageResource(iconResourceId);
        viewHolder.usernameAndDateText.setText(getContext().getString(R.string.by_username_and_date_tag, byUsernamePrefix, item.getUsername(), item.getFormattedDate()));
        // The avatar is fetched asynchronously into this row's ImageView through the image cache.
        ServicesManager.getImageCache().asyncDownloadImage(item.getAvatarurl(), avatarDownloadImageListener, viewHolder.avatarImageView);

        // The adapter itself is the row listener. onClick recovers the bound item from the clicked
        // view with getData.
        view.setOnClickListener(this);

        return view;
    }

    private static final int THREAD_ICON_RESOURCE_ID = R.drawable.ic_thread;
    private static final int BLOG_ICON_RESOURCE_ID = R.drawable.ic_blog;
    private static final int ARTICLE_ICON_RESOURCE_ID = R.drawable.ic_article;
    private static final int UNDEFINED_ICON_RESOURCE_ID = R.drawable.ic_group;

    /**
     * Opens the tapped item by type code. Types other than 1, 2 and 3 do nothing.
     */
    @Override
    public void onClick(View view) {
        BasicContentItem item = getData(view);

        switch (item.getType()) {
            case 1:
                NavigationActivityHelper.startForumsPostList(getContext(),item.getId(), false);
                break;
            case 2:
                NavigationActivityHelper.startBlogActivity(getContext(), item.getId());
                break;
            case 3:
                NavigationActivityHelper.startCmsActivity(getContext(),item.getId());
                break;
        }
    }

    protected class ViewHolder extends BaseViewHolder<BasicContentItem> {
        TextView titleText;
        TextView usernameAndDateText;
        TextView countText;

        ImageView avatarImageView;
        ImageView smallIconImageView;
    }
}
