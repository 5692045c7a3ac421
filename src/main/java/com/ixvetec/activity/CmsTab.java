/*
 * Builds a tab host with three tabs. Two run CmsEntriesList with an action that selects the front
 * page or the popular list; the third runs CmsCategoriesList. The tags "frontpage", "popular" and
 * "categories" name the tabs inside the host.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;

/**
 * Tab activity for the articles: the front page, the popular articles and the categories.
 */
public class CmsTab extends BaseTabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_tab);

		Resources res = getResources();
		TabHost tabHost = getTabHost();
		// Each list tab opens CmsEntriesList with the action that picks its list.
		tabHost.addTab(tabHost.newTabSpec("frontpage")
				.setIndicator(getString(R.string.cms_frontpage_tab_text), res.getDrawable(R.drawable.ic_tab_recententries))
				.setContent(getCmsEntriesIntent(CmsEntriesList.LIST_CMS_FRONTPAGE_ACTION)));
		tabHost.addTab(tabHost.newTabSpec("popular")
				.setIndicator(getString(R.string.cms_popular_tab_text), res.getDrawable(R.drawable.ic_tab_bestentries))
				.setContent(getCmsEntriesIntent(CmsEntriesList.LIST_CMS_POPULAR_ACTION)));
		// The categories tab reuses the blog categories label string.
		tabHost.addTab(tabHost.newTabSpec("categories")
				.setIndicator(getString(R.string.blogs_categories_tab_text), res.getDrawable(R.drawable.ic_tab_categories))
				.setContent(new Intent().setClass(this, CmsCategoriesList.class)));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * @param action One of the list actions of CmsEntriesList.
	 */
	private Intent getCmsEntriesIntent(String action) {
		// Both list tabs start the same class, so the action is the only thing that tells them
		// apart.
		return new Intent().setClass(this, CmsEntriesList.class).setAction(action);
	}
}
