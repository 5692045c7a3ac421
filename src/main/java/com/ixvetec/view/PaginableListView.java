/*
 * Wraps a ListView and a Gallery of page numbers, both taken from an inflated layout, in one
 * LinearLayout. setPageCount decides whether the page strip shows at all, and it builds or
 * refreshes its PagesAdapter. setSelectedPage records the highlighted position, which
 * PagesAdapter.getView reads to pick each number's color. Clicks on a page number go to whichever
 * listener was set last: the PaginableListAdapter or an explicit OnItemClickListener. Set the page
 * count before selecting a page, because the Gallery selection only moves within the current
 * count.
 */
package com.ixvetec.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.build_253.R;

public class PaginableListView extends LinearLayout {

	private static final String TAG = PaginableListView.class.getSimpleName();

	/**
	 * Color resource ids, resolved to real colors on each getView call: gray for ordinary page
	 * numbers and white for the selected one.
	 */
	private static int DEFAULT_PAGE_NUMBER_COLOR = R.color.gray;
	private static int CURRENT_PAGE_NUMBER_COLOR = R.color.white;

	private ListView list;
	private Gallery pages;
	private PaginableListAdapter<?, ?> pListAdapter;

	private int pageCount;
	/**
	 * Zero-based index of the highlighted page. It starts at 0, so page 1 is highlighted until
	 * setSelectedPage changes it.
	 */
	private int currentSelectPosition;

	public PaginableListView(Context context) {
		super(context);
		initPages();
	}

	public PaginableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPages();
	}

	/**
	 * Both constructors call this, so the list and the page strip exist before any setter runs.
	 * The strip stays hidden until setPageCount gets at least two pages.
	 */
	private void initPages() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.paginable_list_view, this);
		pages = (Gallery) this.findViewById(R.id.pages_view);
		list = (ListView) this.findViewById(android.R.id.list);
		pages.setVisibility(View.GONE);
	}

	public ListView getListView() {
		return list;
	}

	/**
	 * The adapter also becomes the page strip's item-click listener, replacing any earlier one. A
	 * later setOnPageItemClickListener replaces it in turn.
	 */
	public void setPaginableListAdapter(PaginableListAdapter<?, ?> adapter) {
		this.pListAdapter = adapter;
		pages.setOnItemClickListener(adapter);
	}

	public PaginableListAdapter<?, ?> getPaginableListAdapter() {
		return pListAdapter;
	}

	public void setOnPageItemClickListener(
			AdapterView.OnItemClickListener clickListener) {
		pages.setOnItemClickListener(clickListener);
	}

	public void setPageCount(int count, AdapterView.OnItemClickListener listener) {
		setPageCount(count);
		setOnPageItemClickListener(listener);
	}

	/**
	 * With zero or one page, the strip is hidden and its adapter dropped, so a later count of two
	 * or more builds a fresh PagesAdapter. Otherwise the existing adapter is reused and told that
	 * its data changed.
	 */
	public void setPageCount(int count) {
		pageCount = count;

		if (count < 2) {
			pages.setAdapter(null);
			pages.setVisibility(View.GONE);
		} else {
			if (pages.getAdapter() == null) {
				pages.setAdapter(new PagesAdapter(getContext(), count));
			} else {
				PagesAdapter adapt = (PagesAdapter) pages.getAdapter();
				adapt.setPageCount(count);
				adapt.notifyDataSetChanged();
			}
			pages.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Page is starting in 1
	 * 
	 * @param page
	 */
	public void setSelectedPage(int page) {
		// Converts the 1-based page to the Gallery's 0-based position, so page 3 becomes position
		// 2.
		int position = page - 1;

		// On a new position, the adapter is refreshed so the old number turns gray and the new one
		// white. If the position is unchanged but the Gallery's own selection has drifted, only
		// the selection is restored.
		if (currentSelectPosition != position) {
			currentSelectPosition = position;

			PagesAdapter adapter = (PagesAdapter) pages.getAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Out-of-range positions are still stored as the highlight, but they are never passed
			// to setSelection.
			if (position >= 0 && position < pageCount)
				pages.setSelection(position);
		} else if (pages.getSelectedItemPosition() != currentSelectPosition) {
			if (position >= 0 && position < pageCount)
				pages.setSelection(position);
		}
	}

	protected class PagesAdapter extends BaseAdapter {
		private Context mContext;
		private String[] mStrings;
		private DisplayMetrics displayMetrics;

		public PagesAdapter(Context c, int totalPages) {
			mContext = c;
			displayMetrics = mContext.getResources().getDisplayMetrics();
			setPageCount(totalPages);
		}

		public void setPageCount(int count) {
			// Rebuilds the labels from scratch: count 3 gives {"1","2","3"}, and count 0 gives an
			// empty array.
			this.mStrings = new String[count];

			for (int i = 1; i <= count; i++) {
				mStrings[i - 1] = "" + i;
			}
		}

		@Override
		public int getCount() {
			return mStrings.length;
		}

		@Override
		public Object getItem(int position) {
			return mStrings[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Styling is applied only when a new TextView is created; a recycled view keeps its
			// styling and only gets new text, tag and color.
			if (convertView == null) {
				TextView textView = new TextView(mContext);
				Gallery.LayoutParams params = new Gallery.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(params);
				int padding = convertDipToPixel(16);
				textView.setPadding(padding, textView.getPaddingTop(), padding,
						textView.getPaddingBottom());
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				textView.setTypeface(Typeface.SERIF, Typeface.BOLD);
				convertView = textView;
			}
			convertView.setTag(getItem(position));
			((TextView) convertView).setText((String) getItem(position));

			// Color is set on every call, so a recycled view never keeps the highlight of the page
			// it showed before.
			int textColor = getContext().getResources().getColor(
					DEFAULT_PAGE_NUMBER_COLOR);
			if (currentSelectPosition == position) {
				textColor = getContext().getResources().getColor(
						CURRENT_PAGE_NUMBER_COLOR);
			}

			((TextView) convertView).setTextColor(textColor);
			return convertView;
		}

		private int convertDipToPixel(int dip) {
			// Adds 0.5 before truncating so the result rounds to the nearest pixel: at density
			// 1.5, 16 dip gives 24.0 + 0.5, which truncates to 24.
			return (int) (TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics) + 0.5);
		}
	}
}
