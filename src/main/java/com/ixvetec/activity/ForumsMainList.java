/*
 * Loads the forum list from the server and shows it in a list. onCreate builds one reusable
 * request whose listener passes results through onDataChanged, which flattens them with
 * getFlattenedForumList into the adapter from createListAdapter. Subclasses change the display by
 * overriding those three hooks, as ForumSimpleSelectListActivity does.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.ForumListServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.ForumListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An Activity class responsible for handling all the actions required for retrieving the list of forums
 * and show them. 
 */
public class ForumsMainList extends BaseListActivity {
	private final static String TAG = ForumsMainList.class.getSimpleName();
	
	private ForumListServerRequest forumListServerRequest;
	private UpdatableArrayAdapter<Forum> listAdapter;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_list_with_button);
		
		View bottomBar = findViewById(R.id.bottom_bar_layout);
		// The layout's bottom button bar is not used on this screen.
		bottomBar.setVisibility(View.GONE);
		
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(R.string.forums_title_text);
		
		IServerRequest.ServerRequestListener<List<Forum>> forumListRequestlistener = createForumListServerRequestListener();		
		// Built once here and reused by each refreshData call.
		forumListServerRequest = ServicesManager.getServerRequestBuilder().buildForumListServerRequest(forumListRequestlistener);
		
		// Created through an overridable hook so subclasses can supply their own adapter type.
		listAdapter = createListAdapter();
		
		// Added before setAdapter, since on older Android versions a ListView accepts header and
		// footer views only before its adapter is set.
		addHeaderAndFooterWhirlAds();
		
		getListView().setAdapter(listAdapter);
		
		refreshData();// Updates the data and list
	}

	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
		
	private void refreshData() {
		showIndeterminateProgressBar();
		forumListServerRequest.asyncExecute();
	}

	protected UpdatableArrayAdapter<Forum> createListAdapter() {
		return new ForumListAdapter(this);
	}
	
	protected UpdatableArrayAdapter<Forum> getListViewAdapter() {
		return listAdapter;
	}

	protected void onDataChanged(List<Forum> forums) {
		listAdapter.onDataChanged(getFlattenedForumList(forums));
	}
	
	/**
	 * Flattens one level only: a category's direct subforums follow it, and children of
	 * non-categories are left out. Example: category X with [Y with [Z]] gives X, Y.
	 */
	protected List<Forum> getFlattenedForumList(final List<Forum> data) {
		final List<Forum> flattenedForums = new ArrayList<Forum>();
		for (Forum forum : data) {
			flattenedForums.add(forum);
			if (forum.isCategory()) {
				final List<Forum> subForums = forum.getSubforums();
				if(subForums !=null){ 
					flattenedForums.addAll(subForums);
				}
			}
		}
		
		return flattenedForums;
	}
	
		/////////////////////
		// private helpers //
		/////////////////////
		
		private IServerRequest.ServerRequestListener<List<Forum>> createForumListServerRequestListener() {
			
			return new IServerRequest.ServerRequestListener<List<Forum>>() {
				@Override
				public void onServerRequestSuccess(List<Forum> requestOutput) {
					// Progress is hidden after the adapter update; on error or cancel it is hidden
					// as well, so the indicator never stays on.
					onDataChanged(requestOutput);
					hideIndeterminateProgressBar();
				}
	
				@Override
				public void onServerRequestError(AppError errors) {
					hideIndeterminateProgressBar();
					showDialog(errors);
				}
			
				@Override
				public void onServerRequestCanceled() {
					hideIndeterminateProgressBar();					
				}
			};
		}
	}
