/*
 * Shows a visitor message row with author name, message body parsed from HTML, formatted date, and
 * an avatar loaded in the background through the shared image cache. Tapping a row opens the
 * author's profile with a visitor messages action, except when the author's id equals the user id
 * given to the constructor, in which case nothing happens.
 */
package com.ixvetec.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.VisitorMessage;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class VisitorMessageViewAdapter extends ViewAdapter<VisitorMessage> implements View.OnClickListener {
    /**
     * Compared with each message author's id on click; a match means the tap does nothing.
     */
    private String userId;
    private DownloadImageListener downloadImageListener;

    public VisitorMessageViewAdapter(Context context, DownloadImageListener downloadImageListener, String userId) {
        super(R.layout.visitor_message_item, context);
        this.userId = userId;
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    protected BaseViewHolder<VisitorMessage> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.usernameText = (TextView) convertView.findViewById(R.id.username_text);
        viewHolder.messageText = (TextView) convertView.findViewById(R.id.message_text);
        viewHolder.dateText = (TextView) convertView.findViewById(R.id.message_date_text);
        viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar);
        return viewHolder;
    }

    @Override
    protected View fillView(VisitorMessage data, BaseViewHolder<VisitorMessage> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        viewHolder.usernameText.setText(data.getUsername());
        // Html.fromHtml turns markup in the message into styled text instead of showing the tags.
        viewHolder.messageText.setText(Html.fromHtml(data.getMessage()));
        viewHolder.dateText.setText(data.getFormattedDate());
        // The image cache fills the avatar view asynchronously and reports through the given
        // listener.
        ServicesManager.getImageCache().asyncDownloadImage(
                data.getAvatarurl(), downloadImageListener, viewHolder.avatarImageView);

        // The adapter itself handles clicks and finds the message through the view's holder.
        view.setOnClickListener(this);
        return view;
    }

    public void onClick(View parentView) {
        VisitorMessage data = getData(parentView);

        // If the constructor's userId is null, no author matches and every tap opens a profile.
        if(!data.getUserid().equals(userId)) {
            NavigationActivityHelper.startProfile(
                    getContext(), data.getUserid(), "SHOW_VISITOR_MESSAGES_ACTION");
        }
    }

    protected class ViewHolder extends BaseViewHolder<VisitorMessage> {
        TextView usernameText;
        TextView messageText;
        TextView dateText;
        ImageView avatarImageView;
    }
}
