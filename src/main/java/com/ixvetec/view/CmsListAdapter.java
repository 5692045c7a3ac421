/*
 * Renders articles as rows and opens an article when its row is tapped. CmsListAdapter keeps the
 * items and, in getView, hands the item at a position to a nested ArticleRowViewAdapter together
 * with the recycled row. That row adapter builds a holder for the row's five views. On every fill
 * it writes the article's fields into them, starts the avatar download through the shared image
 * cache and sets itself as the row's click listener.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Article;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;

/**
 * Array adapter of articles: each row shows the title, the author and publish date, the author's
 * avatar and the number of comments, and a tap on it opens the article.
 */
public class CmsListAdapter extends UpdatableArrayAdapter<Article> {

    private ArticleRowViewAdapter viewAdapter;

    /**
     * The rows get the Activity, which starts the article screen; the superclass gets the
     * application context.
     */
    public CmsListAdapter(Activity context, DownloadImageListener avatarDownloadImageListener) {
        super(context.getApplicationContext(), R.id.title_text, new ArrayList<Article>());
        viewAdapter = new ArticleRowViewAdapter(context, avatarDownloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.getView(getItem(position), convertView, parent);
    }

    /**
     * Row adapter and click listener in one object, so a single instance serves every row; its
     * only fields are the avatar listener and the prefix.
     */
    private static class ArticleRowViewAdapter extends ViewAdapter<Article> implements View.OnClickListener {

        private DownloadImageListener avatarDownloadImageListener;
        private String byUsernamePrefix;

        ArticleRowViewAdapter(Context context, DownloadImageListener avatarDownloadImageListener) {
            super(R.layout.basic_content_list_item, context);
            this.avatarDownloadImageListener = avatarDownloadImageListener;
            // The prefix is read once here and reused for every row, rather than looked up on each
            // fill.
            this.byUsernamePrefix = context.getString(R.string.by_username_article_prefix);
        }

        @Override
        protected BaseViewHolder<Article> buildViewHolder(View convertView) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            viewHolder.usernameAndDateText = (TextView) convertView.findViewById(R.id.by_username_and_date_text);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.count_text);
            viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.smallIconImageView = (ImageView) convertView.findViewById(R.id.small_icon);
            return viewHolder;
        }

        @Override
        protected View fillView(Article article, BaseViewHolder<Article> baseViewHolder, View view) {
            ViewHolder viewHolder = (ViewHolder) baseViewHolder;
            viewHolder.titleText.setText(article.getTitle());
            // by_username_and_date_tag is formatted with three arguments in this order: the
            // prefix, the author's name, then the formatted publish date.
            viewHolder.usernameAndDateText.setText(getContext().getString(R.string.by_username_and_date_tag,
                    byUsernamePrefix, article.getAuthorname(), article.getFormattedPublishDate()));
            viewHolder.countText.setText(String.valueOf(article.getCommentsTotal()));
            viewHolder.smallIconImageView.setImageResource(R.drawable.ic_article);
            // The avatar is loaded asynchronously from the article's URL into this row's
            // ImageView; the listener given to the constructor goes with every request.
            ServicesManager.getImageCache().asyncDownloadImage(article.getAvatarurl(), avatarDownloadImageListener,
                    viewHolder.avatarImageView);
            // One listener serves every row; onClick finds the row's article through getData.
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View view) {
            // The article screen is started from the Context given to the constructor. The article
            // is identified only by its content id.
            NavigationActivityHelper.startCmsActivity(getContext(), getData(view).getContentId());
        }

        private static class ViewHolder extends BaseViewHolder<Article> {
            TextView titleText;
            TextView usernameAndDateText;
            TextView countText;
            ImageView avatarImageView;
            ImageView smallIconImageView;
        }
    }
}
