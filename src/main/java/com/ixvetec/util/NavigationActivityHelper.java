/*
 * Turns app navigation requests into Android Intents and starts the matching screen right away
 * through the given Context. Most methods build an explicit Intent that names the target activity
 * class. They then add an action string that picks the target's mode, plus the data it needs under
 * fixed extra keys. The receiver must read the same key strings, so a key changed here must also
 * change there. startProfile is the only method that reads shared state: it gets the logged-in
 * user from ServicesManager to choose between two profile screens. startEmailActivity instead
 * sends an implicit ACTION_SEND through a system chooser.
 */
package com.ixvetec.util;

import android.content.Context;
import android.content.Intent;

import com.ixvetec.activity.AlbumActivity;
import com.ixvetec.activity.AlbumPictureCommentList;
import com.ixvetec.activity.AlbumSlideShowActivity;
import com.ixvetec.activity.BlogActivity;
import com.ixvetec.activity.BlogCommentList;
import com.ixvetec.activity.BlogEditEntryFormActivity;
import com.ixvetec.activity.BlogPublishOptionsActivity;
import com.ixvetec.activity.CmsActivity;
import com.ixvetec.activity.CmsCommentList;
import com.ixvetec.activity.CmsPublishFormActivity;
import com.ixvetec.activity.CommentPublishFormActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumPublishFormActivity;
import com.ixvetec.activity.ForumsThreadList;
import com.ixvetec.activity.FriendListActivity;
import com.ixvetec.activity.MyProfileTab;
import com.ixvetec.activity.NotYetImplemented;
import com.ixvetec.activity.NotificationsListActivity;
import com.ixvetec.activity.PrivateMessageActivity;
import com.ixvetec.activity.PrivateMessageFormActivity;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.activity.SearchBlogList;
import com.ixvetec.activity.SearchCmsList;
import com.ixvetec.activity.SearchPostList;
import com.ixvetec.activity.SearchThreadList;
import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PrivateShowPMResponse;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivityHelper {


	/**
	 * FLAG_ACTIVITY_CLEAR_TOP means that if an instance of the target is already in the task,
	 * every activity above it is finished, so you return to it rather than stacking a copy.
	 */
	public static void startActivityWithClearTop(Context context, Class<?> activityClass){
		Intent intent = new Intent();
		intent.setClass(context, activityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);				
	}

	/**
	 * Starts the class with no action, flags or extras. The search helpers below use it for
	 * screens that need no input.
	 */
	public static void startActivity(Context context, Class<?> activityClass){
		Intent intent = new Intent();
		intent.setClass(context, activityClass);
		context.startActivity(intent);				
	}

	/**
	 * The forum goes under the same key that startPublishThreadForm uses, so both targets read a
	 * forum the same way.
	 */
	public static void startForumsThreadList(Context context, Forum forum){
		Intent intent = new Intent();
		intent.setClass(context, ForumsThreadList.class);
		intent.setAction("FORUM_DISPLAY_ACTION");
		intent.putExtra("com.ixvetec.activity.INTENT_EXTRA.forum", forum);
		context.startActivity(intent);
	}

	/**
	 * Passes the whole Thread object. The overload below passes only an id, under a different key,
	 * so a String id never ends up under the thread key.
	 */
	public static void startForumsPostList(Context context, com.ixvetec.model.beans.Thread thread, boolean canmoderate) {
		Intent intent = new Intent();
		intent.setClass(context, ForumPostsList.class);
		intent.putExtra("com.ixvetec.activity.ForumPostsList.thread" , thread);
		intent.putExtra("com.ixvetec.activity.ForumPostsList.canmoderate" , canmoderate);
		context.startActivity(intent);
	}
	
	/**
	 * Used when only the thread id is known. The canmoderate flag key is the same in both
	 * overloads.
	 */
	public static void startForumsPostList(Context context, String threadid, boolean canmoderate) {
		Intent intent = new Intent();
		intent.setClass(context, ForumPostsList.class);
		intent.putExtra("com.ixvetec.activity.ForumPostsList.threadId" , threadid);
		intent.putExtra("com.ixvetec.activity.ForumPostsList.canmoderate" , canmoderate);
		context.startActivity(intent);
	}

	/**
	 * Delegates with a null action, so other users' profiles get the default show action and the
	 * own-profile tab gets none.
	 */
	public static void startProfile(Context context, String userid){
		startProfile(context, userid, null);
	}

	/**
	 * Example: if the logged-in id is "42", then userid "42" opens MyProfileTab and userid "7"
	 * opens ProfileTab with the id as an extra. A null userid starts nothing at all. A null
	 * logged-in id always takes the ProfileTab branch.
	 */
	public static void startProfile(Context context, String userid , String action){
		// Needs ServicesManager.init or setAuthenticator to have run first, since getUserId is
		// called on the stored authenticator without a null check.
		String loggedInUserId = ServicesManager.getAuthenticator().getUserId();
		if(null != userid)
		{
			if(null != loggedInUserId && loggedInUserId.equals(userid))
			{
				 Intent tabIntent = new Intent(context, MyProfileTab.class);
	             // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
	             // Both profile branches set it.
	             tabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	             // The own-profile tab gets an action only when the caller gives one, and it is
	             // sent no user id extra.
	             if(action != null){
	            	 tabIntent.setAction(action);
	             }
	             context.startActivity(tabIntent);
			}
			else
			{
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, ProfileTab.class);
				// Falls back to SHOW_USER_PROFILE_ACTION when no action is given. The user id goes
				// under a key that names ForumsThreadList even though the target is ProfileTab.
				intent.setAction(action != null? action: "SHOW_USER_PROFILE_ACTION");
				intent.putExtra("com.ixvetec.activity.ForumsThreadList.userid", userid);
				context.startActivity(intent);							
			}
		}
	}

	public static void startSearchThread(Context context) {
		startActivity(context, SearchThreadList.class);
	}

	/**
	 * The thread is sent under a SearchPostList key, which differs from the keys ForumPostsList
	 * uses.
	 */
	public static void startSearchPost(Context context, com.ixvetec.model.beans.Thread thread) {
		Intent intent = new Intent();
		intent.setClass(context, SearchPostList.class);
		intent.putExtra("com.ixvetec.activity.SearchPostList.thread" , thread);
		context.startActivity(intent);
	}

	/**
	 * ForumPublishFormActivity serves several modes, and the action string selects one. NEW_THREAD
	 * gets a forum, while the reply, quote and edit modes get a thread.
	 */
	public static void startPublishThreadForm(Context context, Forum forum) {
		Intent intent = new Intent();
		intent.setClass(context, ForumPublishFormActivity.class);
		intent.putExtra("com.ixvetec.activity.INTENT_EXTRA.forum", forum);
		intent.setAction("com.ixvetec.activity.PublishFormActivity.NEW_THREAD");
		context.startActivity(intent);
	}

	/**
	 * Quote and edit both send the Post under the same ".post" key, so only the action tells the
	 * form whether to quote the post or edit it.
	 */
	public static void startPublishQuotePostForm(Context context, com.ixvetec.model.beans.Thread thread, Post postToReply) {
		Intent intent = new Intent();
		intent.setClass(context, ForumPublishFormActivity.class);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.thread", thread);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.post", postToReply);
		intent.setAction("com.ixvetec.activity.PublishFormActivity.QUOTE_POST");
		context.startActivity(intent);
	}

	public static void startPublishReplyPostForm(Context context, com.ixvetec.model.beans.Thread thread) {
		Intent intent = new Intent();
		intent.setClass(context, ForumPublishFormActivity.class);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.thread", thread);
		intent.setAction("com.ixvetec.activity.PublishFormActivity.REPLY_THREAD");
		context.startActivity(intent);
	}

	public static void startPublishEditPostForm(Context context, com.ixvetec.model.beans.Thread thread, Post postToEdit) {
		Intent intent = new Intent();
		intent.setClass(context, ForumPublishFormActivity.class);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.thread", thread);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.post", postToEdit);
		intent.setAction("com.ixvetec.activity.PublishFormActivity.EDIT_POST");
		context.startActivity(intent);
	}

	/**
	 * A new message carries no extras. Only the action tells the form to start empty.
	 */
	public static void startPMNewMessageForm(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PrivateMessageFormActivity.class);
		intent.setAction("com.ixvetec.activity.PrivateMessageFormActivity.NEW");
		context.startActivity(intent);
	}
	
	/**
	 * Reply and forward send the same response under the same key. The REPLY or FORWARD action is
	 * what sets the form's mode.
	 */
	public static void startPMReplyMessageForm(Context context, PrivateShowPMResponse response) {
		Intent intent = new Intent();
		intent.setClass(context, PrivateMessageFormActivity.class);
		intent.putExtra("com.ixvetec.activity.PrivateMessageFormActivity.showpmresponse", response);
		intent.setAction("com.ixvetec.activity.PrivateMessageFormActivity.REPLY");
		context.startActivity(intent);
	}

	public static void startPMForwardMessageForm(Context context, PrivateShowPMResponse response) {
		Intent intent = new Intent();
		intent.setClass(context, PrivateMessageFormActivity.class);
		intent.putExtra("com.ixvetec.activity.PrivateMessageFormActivity.showpmresponse", response);
		intent.setAction("com.ixvetec.activity.PrivateMessageFormActivity.FORWARD");
		context.startActivity(intent);
	}


	/**
	 * Takes only the blog id, so the target screen has to load the blog content itself.
	 */
	public static void startBlogActivity(Context context, String blogid){
		Intent intent = new Intent();

		intent.setClass(context, BlogActivity.class);
		intent.setAction("SHOW_BLOG_ACTION");
		intent.putExtra("INTENT_EXTRA_BLOG_ID", blogid);

		context.startActivity(intent);	
	}


	/**
	 * Passes the already loaded blog response, so the comment list receives the blog data in the
	 * Intent. This overload always lists comments and never opens a new comment.
	 */
	public static void startBlogCommentsList(Context context, BlogBlogResponse blogResponse){
		Intent intent = new Intent();

		intent.setClass(context, BlogCommentList.class);
		intent.setAction("LIST_COMMENTS_ACTION");
		intent.putExtra("INTENT_RESPONSE_DATA", blogResponse);
		context.startActivity(intent);	
	}

	/**
	 * componentid is stored under the extra key that the caller chose. No action is set.
	 */
	public static void startCommentPublish(Context context, String componentid, String extraKey) {
		Intent intent = new Intent();
		intent.setClass(context, CommentPublishFormActivity.class);
		intent.putExtra(extraKey, componentid);
		context.startActivity(intent);
	}

	public static void startCmsActivity(Context context, String contentid){
		Intent intent = new Intent();

		intent.setClass(context, CmsActivity.class);
		intent.setAction("SHOW_CMS_ACTION");
		intent.putExtra("INTENT_EXTRA_CONTENT_ID", contentid);

		context.startActivity(intent);	
	}


	/**
	 * Same as the three-argument overload called with isNew false.
	 */
	public static void startCmsCommentsList(Context context, CmsViewResponse resp){
		Intent intent = new Intent();

		intent.setClass(context, CmsCommentList.class);
		intent.setAction("LIST_COMMENTS_ACTION");
		intent.putExtra("INTENT_RESPONSE_DATA", resp);
		context.startActivity(intent);	
	}
	
	/**
	 * Example: with isNew false the action is LIST_COMMENTS_ACTION, and with isNew true it is
	 * NEW_COMMENT_ACTION. The response extra is the same either way.
	 */
	public static void startCmsCommentsList(Context context, CmsViewResponse resp, boolean isNew) {
		Intent intent = new Intent();
		intent.setClass(context, CmsCommentList.class);
		if(!isNew)
		{
			intent.setAction("LIST_COMMENTS_ACTION");
		}
		else
		{
			intent.setAction("NEW_COMMENT_ACTION");	
		}
		intent.putExtra("INTENT_RESPONSE_DATA", resp);
		context.startActivity(intent);
	}


	/**
	 * New and edit open the same form. The new mode gets a CmsSection under INTENT_SECTION_DATA,
	 * while the edit mode gets a CmsViewResponse under INTENT_EDIT_DATA.
	 */
	public static void startNewCmsPublishForm(Context context, CmsSection section){
		Intent intent = new Intent();
		intent.setClass(context, CmsPublishFormActivity.class);
		intent.setAction("INTENT_ACTION_NEW_ARTICLE");
		intent.putExtra("INTENT_SECTION_DATA", section);
		context.startActivity(intent);	
	}

	public static void startEditCmsPublishForm(Context context, CmsViewResponse response){
		Intent intent = new Intent();
		intent.setClass(context, CmsPublishFormActivity.class);
		intent.setAction("INTENT_ACTION_EDIT_ARTICLE");
		intent.putExtra("INTENT_EDIT_DATA", response);
		context.startActivity(intent);	
	}


	public static void startSearchCms(Context context) {
		startActivity(context, SearchCmsList.class);
	}


	/**
	 * Uses the same action and extra key strings as the blog and CMS comment lists, but with an
	 * AlbumPictureResponse as the data.
	 */
	public static void startPictureCommentsList(Context context, AlbumPictureResponse resp) {
		Intent intent = new Intent();
		intent.setClass(context, AlbumPictureCommentList.class);
		intent.setAction("LIST_COMMENTS_ACTION");
		intent.putExtra("INTENT_RESPONSE_DATA", resp);
		context.startActivity(intent);		
	}
	
	/**
	 * Builds the same Intent as startPublishReplyPostForm: the forum form in REPLY_THREAD mode,
	 * given the thread.
	 */
	public static void startPublishCommentForm(Context context,
			com.ixvetec.model.beans.Thread thread) {
		
		Intent intent = new Intent();
		intent.setClass(context, ForumPublishFormActivity.class);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.thread", thread);
		intent.setAction("com.ixvetec.activity.PublishFormActivity.REPLY_THREAD");
		context.startActivity(intent);
		
	}
	
	/**
	 * The category list goes in as an extra with no action.
	 */
	public static void startBlogPublishOptions(Context context,
			ArrayList<String> categories) {
		Intent intent = new Intent();
		intent.setClass(context, BlogPublishOptionsActivity.class);
		intent.putExtra("BLOG_OPTIONS_CATEGORIES", categories);
		context.startActivity(intent);		
	}

	/**
	 * No action is set. The target gets only the blog response under INTENT_EXTRA_BLOG_DATA.
	 */
	public static void startBlogEditEntryFormActivity(Context context,
			BlogBlogResponse resp) {
		Intent intent = new Intent();
		intent.setClass(context, BlogEditEntryFormActivity.class);
		intent.putExtra("INTENT_EXTRA_BLOG_DATA", resp);
		context.startActivity(intent);
	}
	
	public static void startActivityNotImplemented(Context context){
		Intent intent = new Intent(context, NotYetImplemented.class);
		context.startActivity(intent);
	}

	public static void startSearchBlog(Context context) {
		startActivity(context, SearchBlogList.class);		
	}

	/**
	 * The whole notification list travels inside the Intent, so every element has to be something
	 * an Intent extra can carry.
	 */
	public static void startNotificationsActivity(Context context, ArrayList<Notification> notificationsList) {
		Intent intent = new Intent();
		intent.setClass(context, NotificationsListActivity.class);
		intent.putExtra("com.ixvetec.activity.NotificationsListActivity.notifications", notificationsList);
		context.startActivity(intent);
	}
	
	public static void startFriendListActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FriendListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * folderid is put as an int extra, next to the message id string, under the SHOW_PM_ACTION
	 * action.
	 */
	public static void startPMActivity(Context context, String pmid, int folderid) {
		Intent intent = new Intent();
		intent.setClass(context, PrivateMessageActivity.class);
		intent.setAction("SHOW_PM_ACTION");
		intent.putExtra("INTENT_EXTRA_PM_ID", pmid);
		intent.putExtra("INTENT_EXTRA_PM_FOLDERID", folderid);
		context.startActivity(intent);
		
	}

	/**
	 * Example: fid 0 opens the tab with LIST_PM_INBOX_ACTION and no folder extra. fid 3 uses
	 * LIST_PM_FOLDERS_ACTION and puts 3 under INTENT_EXTRA_FOLDER_FOLDERID.
	 */
	public static void startFolderAfterMoveActivity(Context context, int fid) {
        
        // folder id 0 is the inbox
        if (fid==0)
        {
        	Intent intent = new Intent();
    		intent.setClass(context, PrivateMessagesTab.class);
    		intent.setAction("LIST_PM_INBOX_ACTION");
    		context.startActivity(intent);
        }
        else
        {
        	Intent intent = new Intent();
    		intent.setClass(context, PrivateMessagesTab.class);
    		intent.setAction("LIST_PM_FOLDERS_ACTION");
    		intent.putExtra("INTENT_EXTRA_FOLDER_FOLDERID", fid);
    		context.startActivity(intent);
        }
	}
	
   
    
    
    /**
     * The album id is an int under INTENT_EXTRA_ALBUM_ID. The slide show below uses that same key
     * for the picture's album id.
     */
    public static void startViewAlbum(Context context, int albumId) {
        Intent intent = new Intent();
				
		intent.setClass(context, AlbumActivity.class);
		intent.putExtra("INTENT_EXTRA_ALBUM_ID", albumId);
	
	    context.startActivity(intent);
        
    }
    
    
    

    
    /**
     * pic must not be null. Its attachment id is sent as the picture id, together with its album
     * id.
     */
    public static void startAlbumSlideShowActivity(Context context, Picture pic) {
        Intent intent = new Intent();
		intent.setClass(context, AlbumSlideShowActivity.class);
		intent.putExtra("INTENT_EXTRA_PICTURE_ID", pic.getAttachmentId());
		intent.putExtra("INTENT_EXTRA_ALBUM_ID", pic.getAlbumId());
	    context.startActivity(intent);
    }
    
    
    /**
     * The blog counterpart of the CMS overload: isNew true gives NEW_COMMENT_ACTION, and false
     * gives LIST_COMMENTS_ACTION.
     */
    public static void startBlogCommentsList(Context context, BlogBlogResponse response, boolean isNew){
        Intent intent = new Intent();

        intent.setClass(context, BlogCommentList.class);
        if(!isNew)
        {
              intent.setAction("LIST_COMMENTS_ACTION");

        }
        else
        {
              intent.setAction("NEW_COMMENT_ACTION"); 
        }
        intent.putExtra("INTENT_RESPONSE_DATA", response);
        context.startActivity(intent);    
	}
    
    /**
     * Creates an email intent
     * 
     * @param activity
     *            context to start intent from
     * @param emailRecipients
     *            list of email recipients
     * @param subject
     *            email subject
     * @param body
     *            email body
     */
    public static void startEmailActivity(Context activity, List<String> emailRecipients, String subject, String body) {

        // An implicit ACTION_SEND, so any installed app that handles the type can receive it, not
        // a fixed class.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.setType("text/html");

        if (null != emailRecipients) {
            // EXTRA_EMAIL expects a String array, so the list is copied into one. A null argument
            // leaves its extra out entirely instead of sending a null.
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailRecipients.toArray(new String[0]));
        }

        if (null != subject) {
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        }

        if (null != body) {
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        }

        // Wrapping the Intent in a chooser shows an app picker titled by the email_client_prompt
        // string, instead of starting one app directly.
        activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.email_client_prompt)));
    }
}
