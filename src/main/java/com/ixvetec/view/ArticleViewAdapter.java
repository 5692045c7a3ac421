/*
 * Gives AttachmentViewAdapter the parts of an article: its message as HTML and its attachment
 * list. hasHtmlContent always answers true, so every article takes the HTML path.
 */
package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.Attachment;

import java.util.List;

/**
 * Shows the page of an article being read as HTML, with its attachments on the other side of the
 * panel.
 */
public class ArticleViewAdapter extends AttachmentViewAdapter<Article> {

    public ArticleViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
        super(context, downloadImageListener);
    }

    @Override
    protected boolean hasHtmlContent(Article article) {
        return true;
    }

    @Override
    protected String getHtmlContent(Article article) {
        // The message is returned as it comes, with no escaping done here.
        return article.getMessage();
    }

    /**
     * Never called: the article is always shown as HTML.
     */
    @Override
    protected String getTextContent(Article article) {
        return article.getMessage();
    }

    @Override
    protected boolean hasAttachments(Article article) {
        return article.hasAttachments();
    }

    @Override
    protected List<Attachment> getAttachments(Article article) {
        // The list comes straight from the article, so the attachments shown follow it.
        return article.getAttachments();
    }
}
