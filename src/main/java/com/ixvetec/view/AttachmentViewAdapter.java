/*
 * Shows an item's body either as HTML in a WebView or as plain text in a TextView, and can switch
 * the row to a grid of the item's attachments. Subclasses supply the body and the attachments
 * through the abstract hooks at the end. fillView records on the ViewHolder whether the item has
 * HTML and attachments, loads the body, then puts the row in content mode. showContent,
 * showAttachments and swapContent later flip a row given only its view, relying on those stored
 * flags and on contentMode.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.util.NetworkConfig;

import java.util.List;

public abstract class AttachmentViewAdapter<T> extends ViewAdapter<T> {

    /**
     * Handed to every AttachmentListAdapter this class creates, in fillView and in
     * showAttachments.
     */
    private DownloadImageListener downloadImageListener;

    //TODO I don't know if there is a better way to show the html content into WebView with a custom CSS
    private static final String CSS_STYLE =
        ".bbcode_container " +
            "{" +
            "\tmargin:20px;" +
            "\tmargin-top:5px;" +
            "\tdisplay:block;" +
            "} " +
            ".bbcode_container .bbcode_desc " +
            "{" +
            "\tmargin-bottom:2px;" +
            "\tfont-size:11px;" +
            "} " +
            ".bbcode_container div.bbcode_code," +
            ".bbcode_container pre.bbcode_code " +
            "{" +
            "\tmargin:0;" +
            "\tpadding:6px;" +
            "\tborder:1px inset;" +
            "\ttext-align:left;" +
            "\toverflow:auto;" +
            "direction:ltr;\t" +
            "background:#f2f6f8  repeat-x;\t" +
            "font-size:12px;" +
            "}" +
            ".bbcode_container code.bbcode_code " +
            "{" +
            "\tmargin:0;" +
            "\ttext-align:left;" +
            "\tdirection:ltr;\t" +
            "font-size:12px;" +
            "}" +
            ".bbcode_container code.bbcode_code code " +
            "{" +
            "\twhite-space:nowrap;" +
            "}" +
            ".bbcode_container div.bbcode_quote " +
            "{" +
            "\tmargin:0 10px;" +
            "\tmargin-bottom: 10px;" +
            "\t-moz-border-radius: 5px;" +
            "\t-webkit-border-radius: 5px;" +
            "\tbackground: #f2f6f8 none;" +
            "border-radius: 5px;" +
            "\tborder: 1px solid #417394;" +
            "\tfont: italic  normal 13px Tahoma,Calibri,Verdana,Geneva,sans-serif;" +
            "\tposition: relative;" +
            "\ttop: 0;" +
            "}" +
            ".bbcode_container .bbcode_quote_container " +
            "{" +
            "\tbackground: transparent url(images/misc/quote-left.png) no-repeat  left;" +
            "display:block;" +
            "\twidth: 9px;" +
            "\theight: 13px;" +
            "\tposition: absolute;" +
            "\ttop: 5;" +
            "\tleft: -9px;" +
            "}" +
            ".bbcode_quote div.quote_container " +
            "{" +
            "\t-moz-border-radius: 5px;" +
            "-webkit-border-radius: 5px;" +
            "\tpadding: 5px 10px 5px 10px;" +
            "}" +
            ".bbcode_quote .bbcode_postedby img " +
            "{" +
            "\tposition: relative;" +
            "\ttop: 1px;" +
            "}" +
            ".bbcode_container div.bbcode_quote.printable " +
            "{" +
            "\tbackground:none;" +
            "\tborder:none;" +
            "}" +
            ".bbcode_container div.bbcode_quote div.message {padding:8px 0px;}" +
            //<!-- Fix list issues -->
            ".bbcode_container div.bbcode_quote div.message ol>li, .bbcode_container div.bbcode_quote div.message ul>li{float: none;}" +
            ".bbcode_postedby " +
            "{" +
            "\tfont:   normal 12px Tahoma,Calibri,Verdana,Geneva,sans-serif;" +
            "}" +
            ".bbcode_postedby img " +
            "{" +
            "\tmargin:0;" +
            "}";
    /**
     * Wraps the body in a full HTML page with CSS_STYLE in a style element, so the markup from
     * getHtmlContent picks up the bbcode rules for code blocks, quotes and posted-by lines.
     */
    private static final String HTML_BEFORE_CONTENT = "<html><head><style type=\"text/css\">" + CSS_STYLE + "</style></head><body>";
    /**
     * Appended after the body in fillView to close the body and html elements opened by
     * HTML_BEFORE_CONTENT.
     */
    private static final String HTML_AFTER_CONTENT = "</body></html>";

    /**
     * The layout id goes to the superclass, which inflates it for each row. The listener is kept
     * for the attachment grids built later.
     */
    public AttachmentViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
        super(R.layout.content_with_attachments_panel, context);
        this.downloadImageListener = downloadImageListener;
    }

    private static final boolean PRELOAD_ATTACHMENT_THUMBNAILS = true;

    /**
     * Looks up the row's child views once, so later binds and mode switches reuse them instead of
     * searching the layout again.
     */
    @Override
    protected BaseViewHolder<T> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.dataWebView = (WebView) convertView.findViewById(R.id.post_data);
        viewHolder.dataTextScrollView = (ScrollView) convertView.findViewById(R.id.post_data_text_scrollview);
        viewHolder.dataText = (TextView) convertView.findViewById(R.id.post_data_text);
        viewHolder.attachmentsGridView = (GridView) convertView.findViewById(R.id.attachments_gridview);
        return viewHolder;
    }

    @Override
    protected View fillView(T data, BaseViewHolder<T> baseViewHolder, View view) {
        // The cast holds because buildViewHolder creates this class's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        // The flags are stored on the holder so that the public mode-switching methods can act on
        // a row without the data object.
        viewHolder.hasAttachments = hasAttachments(data);
        viewHolder.hasHtmlContent = hasHtmlContent(data);

        if (viewHolder.hasHtmlContent) {
            // For example, a body of "<b>hi</b>" becomes HTML_BEFORE_CONTENT + "<b>hi</b>" +
            // "</body></html>".
            String htmlContent = HTML_BEFORE_CONTENT + getHtmlContent(data) + HTML_AFTER_CONTENT;
            // Relative paths in the markup, such as the quote image path in the CSS, resolve
            // against the forum URL plus a trailing slash. The content is loaded as UTF-8
            // text/html with no history URL.
            viewHolder.dataWebView.loadDataWithBaseURL(NetworkConfig.getSafeForumURL(getContext()) + "/", htmlContent, "text/html", "utf-8", null);
        } else {
            viewHolder.dataText.setText(getTextContent(data));
        }

        // The adapter is built on bind only when attachments exist. A grid left with an older
        // adapter on a recycled row stays hidden, because showAttachments does nothing when
        // hasAttachments is false.
        if (viewHolder.hasAttachments) {
            viewHolder.attachmentsGridView.setAdapter(new AttachmentListAdapter((Activity) getContext(), downloadImageListener, getAttachments(data)));
        }

        // Every bind resets the row to content mode, so a recycled row that was showing
        // attachments returns to the body.
        showContent(viewHolder);

        return view;
    }

    /**
     * Shows the body view matching hasHtmlContent and hides the other one and the grid. INVISIBLE
     * keeps their layout space, unlike GONE.
     */
    private void showContent(final ViewHolder viewHolder) {
        if (viewHolder.hasHtmlContent) {
            viewHolder.dataWebView.setVisibility(View.VISIBLE);
            viewHolder.dataText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.dataText.setVisibility(View.VISIBLE);
            viewHolder.dataWebView.setVisibility(View.INVISIBLE);
        }
        viewHolder.attachmentsGridView.setVisibility(View.INVISIBLE);

        viewHolder.contentMode = true;
    }

    public void showContent(View convertView) {
        final ViewHolder viewHolder = (ViewHolder) getViewHolder(convertView);
        showContent(viewHolder);
    }

    /**
     * Does nothing for items without attachments. The grid adapter is created here from the
     * holder's data only if fillView did not already set one.
     */
    public void showAttachments(View convertView) {
        final ViewHolder viewHolder = (ViewHolder) getViewHolder(convertView);
        if (viewHolder.hasAttachments) {
            if (viewHolder.attachmentsGridView.getAdapter() == null) {
                viewHolder.attachmentsGridView.setAdapter(new AttachmentListAdapter((Activity) getContext(), downloadImageListener, getAttachments(viewHolder.getData())));
            }

            viewHolder.attachmentsGridView.setVisibility(View.VISIBLE);
            viewHolder.dataText.setVisibility(View.INVISIBLE);
            viewHolder.dataWebView.setVisibility(View.INVISIBLE);

            viewHolder.contentMode = false;
        }
    }

    /**
     * Toggles between modes. For example, a row with attachments in content mode shows the grid
     * and sets contentMode to false, and the next call shows the body again. Rows without
     * attachments never change.
     */
    public void swapContent(View convertView) {
        final ViewHolder viewHolder = (ViewHolder) getViewHolder(convertView);
        if (viewHolder.hasAttachments) {
            if (viewHolder.contentMode) {
                showAttachments(convertView);
            } else {
                showContent(convertView);
            }
        }
    }

    /**
     * Decides per bind whether getHtmlContent (WebView) or getTextContent (TextView) is called.
     * Only one of the two is used.
     */
    protected abstract boolean hasHtmlContent(T data);

    protected abstract String getHtmlContent(T data);

    protected abstract String getTextContent(T data);

    /**
     * Gates getAttachments, which is called only when this returns true.
     */
    protected abstract boolean hasAttachments(T data);

    protected abstract List<Attachment> getAttachments(T data);

    /**
     * Holds the row's views plus the state of the last bind. contentMode is true while the body is
     * visible and false while the grid is.
     */
    protected class ViewHolder extends BaseViewHolder<T> {
        WebView dataWebView;
        TextView dataText;
        GridView attachmentsGridView;
        ScrollView dataTextScrollView;

        boolean hasAttachments;
        boolean hasHtmlContent;
        boolean contentMode;
    }
}
