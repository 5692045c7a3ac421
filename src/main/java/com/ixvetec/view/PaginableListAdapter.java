/*
 * Wraps a list adapter so a ListView shows server-paged data as a contiguous run of loaded pages.
 * A loading row sits above and below the run for the neighbouring pages, and a separator row sits
 * between pages. Responses arrive through the request listeners and are stored in a page cache by
 * addPageToCache. addActivePage then joins them to the active run and hands the concatenated items
 * to the wrapped adapter. getCompoundPosition translates each list position into a page, an offset
 * within it and a wrapped-adapter position, using activePagesItemsCount and firstActivePage.
 * getView drives further loading, and the current page reported to the view and listener follows
 * the rows being drawn.
 */
package com.ixvetec.view;

import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.ixvetec.activity.BaseListActivity;
import com.ixvetec.error.AppError;
import com.ixvetec.model.helper.ListExtractor;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PageInfo;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * E is the item type shown by the wrapped adapter and T the payload of a server response; the
 * ListExtractor turns a response into a List<E>.
 */
public class PaginableListAdapter<E, T> implements OnItemClickListener, WrapperListAdapter {
	private static final String TAG = PaginableListAdapter.class.getSimpleName();

	/**
	 * Gates every neighbour pre-fetch, both in selectPagePreCache and in the two own-row cases of
	 * getView.
	 */
	private static final boolean PRECACHE = true;

	private static final int UNDEFINED_INDEX = -1;
	private static final int UNDEFINED_ID = -1;

	/**
	 * Load status kept in PageData.status; isLoaded tests only for PAGE_LOADED, and failed or
	 * cancelled requests set the status back to PAGE_NOT_LOADED.
	 */
	private static final int PAGE_NOT_LOADED = 0;
	private static final int PAGE_LOADED = 1;
	private static final int PAGE_LOADING = 2;

	/**
	 * When the run does not start at page 1 there are two leading rows: the loading row for the
	 * page before (position 0) and the separator above the first active page (position 1). When
	 * the run does not end at the last page there is one trailing loading row.
	 */
	private static final int PAGE_LEADING_VIEW_COUNT = 2;
	private static final int FIRST_PAGE_LEADING_VIEW_COUNT = 0;
	private static final int LAST_PAGE_TRAILING_VIEW_COUNT = 0;
	private static final int PAGE_TRAILING_VIEW_COUNT = 1;

	/**
	 * inPagePosition marker for a loading row; a separator row carries UNDEFINED_INDEX (-1)
	 * instead, which is how getItemViewType tells them apart.
	 */
	private static final int LOADING_INDEX = -2;

	/**
	 * View type #0 es la vista de carga de una página que todavía no está activa.
	 * View type #1 es el separador de páginas, que será mostrado en el medio de varias páginas juntas.
	 */
	private static final int OWN_VIEW_TYPE_COUNT = 2;
	/**
	 * Own view types are numbered after the wrapped adapter's types, so with 3 wrapped types the
	 * loading row is type 3 and the separator is type 4.
	 */
	private static final int OWN_LOADING_VIEW_TYPE = 0;
	private static final int OWN_PAGE_SEPARATOR_VIEW_TYPE = 1;

	/**
	 * Pages are numbered from 1; cache slot i holds page i + 1.
	 */
	private static final int FIRST_PAGE_INDEX = 1;

	private UpdatableArrayAdapter<E> wrappedAdapter;
	/**
	 * Read once in the constructor, so the wrapped adapter's type count must not change
	 * afterwards, or own and wrapped types would overlap.
	 */
	private int wrappedViewTypeCount;
	
	/**
	 * Item count of each active page, index 0 being firstActivePage; null means nothing is active
	 * and getCount returns 0. The counts are refreshed only by notifyDataSetChanged and when pages
	 * are activated.
	 */
	private int[] activePagesItemsCount;
	
	private BaseListActivity baseListActivity;
	private ViewAdapter<Integer> pageSeparatorViewAdapter;
	private ViewAdapter<Integer> loadingPageViewAdapter;

	/**
	 * One slot per page, indexed page - 1; slots stay null until getCachePageData first touches
	 * them, and the whole cache is null before the first response or after clean.
	 */
	private Vector<PageData<E>> pagesCache;

	/**
	 * Page last reported to the view and listener; UNDEFINED_INDEX after clean, which makes
	 * selectPage take its full-load branch.
	 */
	private int currentPage = UNDEFINED_INDEX;
	private int totalPages = 0;
	private int totalItems = 0;
	/**
	 * First page of the active run; UNDEFINED_INDEX when the run is cleared.
	 */
	private int firstActivePage = 0;

	private PaginableServerRequest<T> serverRequest;
	private ServerRequestListener<PaginableServerResponse<T>> externServerRequestListener;
	private PaginableListView paginableListView;
	private ListExtractor<E, T> listExtractor;

	private Handler uiHandler = new Handler();
	/**
	 * Rounded-up items per page from the last response; getView treats the row at offset perPage /
	 * 2 within a page as that page's midpoint.
	 */
	private int perPage = 0;

	/**
	 * True when getView was asked for a position at or after the previous one.
	 */
	private volatile boolean scrollingDown = true;
	/**
	 * Page whose neighbour preCache last requested, so the request is not repeated for every row
	 * of that page.
	 */
	private int previousPage = 0;
	/**
	 * Starts at Integer.MIN_VALUE so the first row drawn counts as scrolling down.
	 */
	private int previousPosition = Integer.MIN_VALUE;

	private OnPageChangedListener onPageChangedListener;

	/**
	 * Notifies to observers that the current page seen by the user is changed.
	 * @param page number.
	 */
	public abstract class OnPageChangedListener {
		public abstract void onPageChanged(final int page);
	}

	/**
	 * Registers itself with the list view through setPaginableListAdapter. No data is loaded here:
	 * getCount stays 0 until selectPage or refresh triggers the first request.
	 */
	public PaginableListAdapter(BaseListActivity context, PaginableListView paginableListView, UpdatableArrayAdapter<E> wrappedAdapter, PaginableServerRequest<T> serverRequest,
			ListExtractor<E, T> listExtractor, ServerRequestListener<PaginableServerResponse<T>> externServerRequestListener) {
		this.baseListActivity = context;

		this.serverRequest = serverRequest;

		this.paginableListView = paginableListView;
		this.listExtractor = listExtractor;
		
		pageSeparatorViewAdapter = new PageSeparatorViewAdapter(this.baseListActivity);
		loadingPageViewAdapter = new LoadingPageViewAdapter(this.baseListActivity);
		
		this.wrappedAdapter = wrappedAdapter;
		wrappedViewTypeCount = this.wrappedAdapter.getViewTypeCount();

		this.externServerRequestListener = externServerRequestListener;

		paginableListView.setPaginableListAdapter(this);

		uiHandler = new Handler();
	}

	/**
	 * Add a new page to cache.
	 * @param paginableResponse.
	 */
	public void addPageToCache(PaginableServerResponse<T> paginableResponse) {
		// Runs for every successful response, including pre-fetches, so a pre-fetched page
		// adjacent to the run is joined to the list at once.
		int page = FIRST_PAGE_INDEX;
		int totalPages = 1;
		int totalItems = 0;

		// Without page info the response counts as page 1 of 1 with no item total. An empty result
		// that reports zero pages still fills page 1.
		PageInfo pageInfo = paginableResponse.getPageInfo();
		if (pageInfo != null) {
			page = pageInfo.getPageNumber();
			totalPages = Math.max(pageInfo.getTotalPages(), 1);
			totalItems = pageInfo.getTotalItems();
		}

		// When the server reports fewer pages than before, the active run is dropped; the cache
		// itself is never shrunk.
		if (this.totalPages > totalPages && this.totalPages > 0) {
			// The page count shrank, so the active pages are reset
			cleanActivePages();
		}
		this.totalPages = totalPages;
		this.totalItems = totalItems;
		// Items per page, rounded up: 45 items over 3 pages gives 15, 46 gives 16. The division is
		// on doubles.
		perPage = (int) Math.ceil(this.totalItems / (this.totalPages * 1.0));


		// Grows the cache to the new page count so getCachePageData can reach the page;
		// getCachePageData checks pages against totalPages, which is why totalPages is set first.
		expandPagesCache(totalPages);

		paginableListView.setPageCount(this.totalPages);

		PageData<E> pageData = getCachePageData(page);

		pageData.status = PAGE_LOADED;
		pageData.items = listExtractor.getList(paginableResponse);

		addActivePage(page);
	}

	/**
	 * Gets called when the user select a page by clicking the pagination button from the list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked view's tag is expected to be the page number as a String, since it is cast
		// and parsed directly.
		String pageStr = (String) view.getTag();
		int page = Integer.parseInt(pageStr);
		selectPage(page);
	}

	/**
	 * If the page has not been loaded into the cache then it calls to the server to retrieve it.
	 * @param page number.
	 */
	public void preCachePage(final int page) {
		PageData<E> pageData = getCachePageData(page);
		// Pages already loaded are skipped.
		if (pageData == null || !pageData.isLoaded()) {
			baseListActivity.showIndeterminateProgressBar();
			// The response comes back through PreCachePaginableServerRequestListener, which does
			// not notify the external listener.
			serverRequest.asyncExecuteForPage(page, new PreCachePaginableServerRequestListener(page));
			setCachePageStatus(page, PAGE_LOADING);
		}
	}

	/**
	 * Calls to the server to retrieve a page if it has not been loaded. Also, it selects the page and active it.
	 * @param page number.
	 */
	public void selectPage(final int page) {
		// Moving forward by exactly one page from a defined page other than 1 appends the next
		// page below the active ones; any other jump makes the target page the only active page.
		if (currentPage != UNDEFINED_INDEX && currentPage != FIRST_PAGE_INDEX && page == currentPage + 1) {
			getConsecutivePage(page);
			setCurrentPage(page);
			notifyDataSetChanged();
			// Scrolls to the first row of the new page; while the page is still loading it is not
			// in the run yet, and getFirstPositionForActivePage gives 0 for it.
			paginableListView.getListView().setSelection(getFirstPositionForActivePage(page));
		} else {
			setCurrentPage(page);
			PageData<E> pageData = getCachePageData(page);
			// A cached page is shown at once and only its neighbours are pre-fetched. Otherwise
			// the page is requested, and the neighbours are pre-fetched from the listener's after
			// step once it arrives.
			if (pageData != null && pageData.isLoaded()) {
				selectPagePreCache(page);
			} else {
				baseListActivity.showIndeterminateProgressBar();
				serverRequest.asyncExecuteForPage(page, new PaginableServerRequestListener(page, new Runnable() {
					@Override
					public void run() {
						selectPagePreCache(page);
					}
				}));
				setCachePageStatus(page, PAGE_LOADING);
			}
			// A loaded page becomes the only active page; an unloaded one clears the list. It
			// becomes active later, when addPageToCache finds no run and addActivePage calls
			// setActivePage.
			setActivePage(page);
		}
	}

	/**
	 * Gets the next and previous pages from the current one to save it on cache.
	 * @param page number.
	 */
	private void selectPagePreCache(final int page) {
		// Pre-fetches the pages on either side that exist: page 1 fetches only page 2, the last
		// page only the one before it, and a single-page result fetches nothing.
		if (PRECACHE && totalPages > 1) {
			if (page == FIRST_PAGE_INDEX) {
				preCachePage(page + 1);
			} else if (page == totalPages) {
				preCachePage(page - 1);
			} else {
				preCachePage(page + 1);
				preCachePage(page - 1);
			}
		}
	}

	/**
	 * Adds the page to the active pages, or requests it from the server if it is not loaded yet.
	 * @param page number.
	 */
	public void getConsecutivePage(final int page) {
		// addActivePage accepts only the page right before or right after the run; a requested
		// page is joined when its response reaches addPageToCache.
		PageData<E> pageData = getCachePageData(page);
		if (pageData != null && pageData.isLoaded()) {
			addActivePage(page);
		} else {
			baseListActivity.showIndeterminateProgressBar();
			serverRequest.asyncExecuteForPage(page, new PaginableServerRequestListener(page));
			setCachePageStatus(page, PAGE_LOADING);
		}
	}

	public List<E> getItems() {
		// Gathers the items of every cached page in page order, active or not; slots never loaded
		// are skipped.
		List<E> items = new ArrayList<E>();
		if (pagesCache != null) {
			for (PageData<E> pageData : pagesCache) {
				if (pageData != null && pageData.items != null) {
					items.addAll(pageData.items);
				}
			}
		}
		return items;
	}

	/**
	 * Cleans the internal data.
	 */
	public void clean() {
		// The cache is dropped, so the next response rebuilds it from scratch.
		cleanActivePages();

		totalPages = 0;
		totalItems = 0;

		pagesCache = null;
	}

	/**
	 * Cleans the data and selects the first page.
	 */
	public void refresh() {
		clean();
		// clean leaves currentPage undefined, so selectPage takes its full-load branch and page 1
		// is requested again.
		selectPage(FIRST_PAGE_INDEX);
	}

	// /////////////////////////////////// IMPLEMENT ADAPTER INTERFATE ////////////////////////////////////

	@Override
	public boolean areAllItemsEnabled() {
		// Loading and separator rows are not clickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		CompoundPosition compoundPosition = getCompoundPosition(position);
		// Only rows mapped to a wrapped position defer to the wrapped adapter; own rows are
		// disabled.
		return compoundPosition.wrappedAdapterPosition != UNDEFINED_INDEX ? wrappedAdapter.isEnabled(compoundPosition.wrappedAdapterPosition) : false;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (activePagesItemsCount != null) {
			// Leading rows, the items of all active pages as held by the wrapped adapter, one
			// separator between each pair of pages, and the trailing row. Example: pages 2 to 3 of
			// 5 with 10 items each give 2 + 20 + 1 + 1 = 24.
			count = getLeadingViewsCount() + wrappedAdapter.getCount() + getPageSeparatorsViewsCount() + getTrailingViewsCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		CompoundPosition compoundPosition = getCompoundPosition(position);
		// Own rows return null here and UNDEFINED_ID from getItemId.
		return compoundPosition.wrappedAdapterPosition != UNDEFINED_INDEX ? wrappedAdapter.getItem(compoundPosition.wrappedAdapterPosition) : null;
	}

	@Override
	public long getItemId(int position) {
		CompoundPosition compoundPosition = getCompoundPosition(position);
		return compoundPosition.wrappedAdapterPosition != UNDEFINED_INDEX ? wrappedAdapter.getItemId(compoundPosition.wrappedAdapterPosition) : UNDEFINED_ID;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemViewType(getCompoundPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Scroll direction is inferred from the order in which the list asks for rows, so it is
		// computed before anything else in this call.
		scrollingDown = (previousPosition <= position);
		previousPosition = position;

		View view = null;

		CompoundPosition compoundPosition = getCompoundPosition(position);
		int itemViewType = getItemViewType(compoundPosition);
		final int pageNumber = compoundPosition.page;
		if (itemViewType >= wrappedViewTypeCount) {
			switch (itemViewType - wrappedViewTypeCount) {
			case OWN_LOADING_VIEW_TYPE:
				view = loadingPageViewAdapter.getView(pageNumber, convertView, parent);
				
				// The fetch is posted to the handler rather than run here, so the adapter's data
				// does not change while the list is still asking for rows. For the leading loading
				// row this prepends the page before the run; for the trailing one it appends the
				// page after.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						getConsecutivePage(pageNumber);
					}
				});
				
				if (PRECACHE) {
					preCache(pageNumber);
				}
				break;
			case OWN_PAGE_SEPARATOR_VIEW_TYPE:
				view = pageSeparatorViewAdapter.getView(pageNumber, convertView, parent);
				if (PRECACHE) {
					preCache(pageNumber);
				}
				break;
			}

			// While scrolling up, any own row sets its page as current; a separator carries the
			// page below it.
			if (!scrollingDown) {
				setCurrentPage(pageNumber);
			}
		} else {
			view = wrappedAdapter.getView(compoundPosition.wrappedAdapterPosition, convertView, parent);
			
			// The middle row of each page sets the current page: with perPage 15, the row at
			// offset 7 does. The list's last position reaches this branch only when there is no
			// trailing loading row, that is when the run ends at totalPages.
			if (perPage > 0 && compoundPosition.inPagePosition == perPage / 2) {
				setCurrentPage(pageNumber);
			} else if (position == this.getCount() - 1) {
				setCurrentPage(totalPages);
			}
		}
		return view;
	}
	
	/**
	 * Pre-fetches a page beyond the row being drawn, in the scroll direction. Scrolling down over
	 * a row of page 4 requests page 5 if it exists. Scrolling up it requests page 2 and records 3
	 * in previousPage; up-scroll needs pageNumber of at least 3.
	 */
	private void preCache(final int pageNumber) {
		if (previousPage != pageNumber) {
			if (scrollingDown && pageNumber < totalPages) {
				preCachePage(pageNumber + 1);
				previousPage = pageNumber;
			} else if (!scrollingDown && pageNumber - 1 > 1){
				preCachePage(pageNumber - 2);
				previousPage = pageNumber - 1;
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Wrapped types plus the loading and separator types.
		return wrappedViewTypeCount + OWN_VIEW_TYPE_COUNT;
	}

	@Override
	public boolean hasStableIds() {
		return wrappedAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return wrappedAdapter.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers go to the wrapped adapter, so the list is refreshed by that adapter's
		// notifications, such as the one notifyDataSetChanged below sends.
		wrappedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrappedAdapter.unregisterDataSetObserver(observer);
	}

	public void remove(E item) {
		// Removes the item from every cached page but leaves activePagesItemsCount unchanged;
		// notifyDataSetChanged brings the counts and the position mapping back in line.
		if (pagesCache != null) {
			for (PageData<E> pageData : pagesCache) {
				if (pageData != null && pageData.items != null) {
					pageData.items.remove(item);
				}
			}
		}
	}
	
	public void notifyDataSetChanged() {
		// Recounts each active page from the cache before notifying, so row positions reflect
		// items removed or added since the pages were activated.
		if (activePagesItemsCount != null) {
			for (int i = 0, activePagesSize = activePagesItemsCount.length; i < activePagesSize; i++) {
				PageData<E> pageData = getCachePageData(firstActivePage + i);
				activePagesItemsCount[i] = pageData.itemsCount();
			}
		}
		
		wrappedAdapter.notifyDataSetChanged();
	}

	// ////////////////////////////////// AUXILIAR /////////////////////////////////////////

	public void setNotifyOnChange(boolean notifyOnChange) {
		wrappedAdapter.setNotifyOnChange(notifyOnChange);
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}

	private int getLeadingViewsCount() {
		if (activePagesItemsCount != null) {
			// Two rows (loading row and separator) unless the run starts at page 1.
			return (firstActivePage == FIRST_PAGE_INDEX) ? FIRST_PAGE_LEADING_VIEW_COUNT : PAGE_LEADING_VIEW_COUNT;
		} else {
			return 0;
		}
	}

	private int getTrailingViewsCount() {
		if (activePagesItemsCount != null) {
			// One loading row while the run's last page, firstActivePage + length - 1, is below
			// totalPages. Example: run 3 to 4 of 5 gives 3 + 2 < 6, so one row; with 4 pages there
			// is none.
			return (firstActivePage + activePagesItemsCount.length < totalPages + 1) ? PAGE_TRAILING_VIEW_COUNT : LAST_PAGE_TRAILING_VIEW_COUNT;
		} else {
			return 0;
		}
	}

	private int getPageSeparatorsViewsCount() {
		// One separator between each pair of consecutive active pages.
		return (activePagesItemsCount != null && activePagesItemsCount.length > 0) ? (activePagesItemsCount.length - 1) : 0;
	}

	private CompoundPosition getCompoundPosition(int position) {
		// Unmatched fields stay UNDEFINED_INDEX; with no active pages all three do.
		int page = UNDEFINED_INDEX;
		int inPagePosition = UNDEFINED_INDEX;
		int wrappedAdapterPosition = UNDEFINED_INDEX;
		if (activePagesItemsCount != null) {
			int leadingViewsCount = getLeadingViewsCount();
			// Position 0 is the leading loading row, which belongs to the page before the run.
			if (leadingViewsCount > 0 && position == 0) {
				page = firstActivePage - 1;
				inPagePosition = LOADING_INDEX;
			} else {
				inPagePosition = position;

				inPagePosition -= leadingViewsCount;
				wrappedAdapterPosition = 0;

				int i = 0;
				int activePages = activePagesItemsCount.length;
				// Each pass skips one whole page plus the separator below it, advancing the
				// wrapped position by the page's count. Example with no leading rows and counts
				// [3, 3]: positions 0-2 are page A, 3 is the separator (offset -1, page B), 4-6
				// are page B, and 7 is the trailing loading row for the page after B.
				for (; i < activePages && inPagePosition > 0 && inPagePosition >= activePagesItemsCount[i]; i++) {
					int pageItemsCount = activePagesItemsCount[i];
					wrappedAdapterPosition += pageItemsCount;
					inPagePosition -= pageItemsCount + 1;
				}

				page = firstActivePage + i;

				// A non-negative offset inside the run is an item. A negative one is a separator
				// (offset stays -1) or, once all pages are passed, the trailing loading row. With
				// two leading rows, position 1 gives offset -1: the separator above the first
				// page.
				if (inPagePosition >= 0 && i < activePages) {
					wrappedAdapterPosition += inPagePosition;
				} else {
					wrappedAdapterPosition = UNDEFINED_INDEX;
					if (i == activePages) {
						inPagePosition = LOADING_INDEX;
					}
				}
			}
		}
		return new CompoundPosition(page, inPagePosition, wrappedAdapterPosition);
	}

	private int getFirstPositionForActivePage(final int page) {
		// Leading rows plus each earlier active page and its separator; pages outside the run give
		// 0. Example: two leading rows and counts [10, 10] put the second page's first item at 2 +
		// 11 = 13.
		int position = 0;
		if (page >= firstActivePage && activePagesItemsCount != null) {
			int activePages = activePagesItemsCount.length;
			if (page < firstActivePage + activePages) {
				int activePageIndex = page - firstActivePage;
				position += getLeadingViewsCount();
				for (int i = 0; i < activePageIndex && i < activePages; i++) {
					position += activePagesItemsCount[i] + 1;
				}
			}
		}

		return position;
	}

	private int getItemViewType(CompoundPosition compoundPosition) {
		int viewType;
		if (compoundPosition.wrappedAdapterPosition != UNDEFINED_INDEX) {
			viewType = wrappedAdapter.getItemViewType(compoundPosition.wrappedAdapterPosition);
		} else {
			// Offset UNDEFINED_INDEX means separator; the other negative offset, LOADING_INDEX,
			// means loading row.
			if (compoundPosition.inPagePosition == UNDEFINED_INDEX) {
				viewType = wrappedViewTypeCount + OWN_PAGE_SEPARATOR_VIEW_TYPE;
			} else {
				viewType = wrappedViewTypeCount + OWN_LOADING_VIEW_TYPE;
			}
		}

		return viewType;
	}

	// ////////////////////////////////// PAGES CACHE /////////////////////////////////////////

	private PageData<E> getCachePageData(final int page) {
		// Creates the PageData on first access, so callers get a non-null entry for any page from
		// 1 to totalPages; outside that range, or without a cache, they get null.
		PageData<E> pageData = null;

		if (pagesCache != null) {
			int pageIndex = page - 1;
			if (pageIndex >= 0 && pageIndex < totalPages) {
				pageData = pagesCache.get(pageIndex);
				if (pageData == null) {
					pageData = new PageData<E>(page);
					pagesCache.set(pageIndex, pageData);
				}
			}
		}

		return pageData;
	}

	private void setCachePageStatus(int page, int status) {
		PageData<E> pageData = getCachePageData(page);
		if (pageData != null) {
			pageData.status = status;
		}
	}

	private void expandPagesCache(final int newTotalPages) {
		if (pagesCache == null) {
			pagesCache = new Vector<PageData<E>>();
		}
		// Only grows, padding with nulls: size 3 and 5 pages adds 2, and a smaller count leaves
		// the cache as it is.
		int expand = newTotalPages - pagesCache.size();
		for (int i = 0; i < expand; i++) {
			pagesCache.add(null);
		}
	}

	// ////////////////////////////////// ACTIVE PAGES /////////////////////////////////////////
	private void cleanActivePages() {
		// Clears the run and empties the wrapped adapter, so getCount drops to 0; cached pages are
		// kept.
		activePagesItemsCount = null;

		setCurrentPage(UNDEFINED_INDEX);

		firstActivePage = UNDEFINED_INDEX;

		wrappedAdapter.onDataChanged(null);
	}

	private void setActivePage(final int page) {
		// Replaces the whole run with this single page and scrolls to its first item; an unloaded
		// page leaves the run empty.
		PageData<E> pageData = getCachePageData(page);
		setCurrentPage(page);
		if (pageData != null && pageData.isLoaded()) {
			firstActivePage = page;
			activePagesItemsCount = new int[1];
			activePagesItemsCount[0] = pageData.itemsCount();

			wrappedAdapter.onDataChanged(pageData.items);
			paginableListView.getListView().setSelection(getFirstPositionForActivePage(page));
		} else {
			firstActivePage = UNDEFINED_INDEX;
			activePagesItemsCount = null;
			wrappedAdapter.onDataChanged(null);
		}
	}

	private void addActivePage(final int page) {
		PageData<E> pageData = getCachePageData(page);

		// Only loaded pages are joined. With no run the page starts one; otherwise it is accepted
		// only directly before or after the run, and any other page leaves the run unchanged.
		if (pageData != null && pageData.isLoaded()) {
			if (activePagesItemsCount == null) {
				setActivePage(page);
			} else {
				int newPageIndex = UNDEFINED_INDEX;
				int activePagesSize = activePagesItemsCount.length;
				if (page == firstActivePage - 1) {
					newPageIndex = 0;
				} else if (page == firstActivePage + activePagesSize) {
					newPageIndex = activePagesSize;
				}

				if (newPageIndex != UNDEFINED_INDEX) {
					CompoundPosition firstVisibleCompoundPosition = null;
					// The first visible row is mapped before firstActivePage changes, so its page
					// and offset refer to the old layout and can be found again after rows are
					// inserted above it.
					if (newPageIndex == 0) {
						int firstVisiblePosition = paginableListView.getListView().getFirstVisiblePosition();
						firstVisibleCompoundPosition = getCompoundPosition(firstVisiblePosition);

						firstActivePage = page;
					}

					int[] newActivePagesItemsCount = new int[activePagesSize + 1];

					// Existing counts move one slot right when prepending and stay in place when
					// appending.
					System.arraycopy(activePagesItemsCount, 0, newActivePagesItemsCount, newPageIndex != 0 ? 0 : 1, activePagesSize);
					newActivePagesItemsCount[newPageIndex] = pageData.itemsCount();
					activePagesItemsCount = newActivePagesItemsCount;

					if (newPageIndex == 0) {
						firstActivePage = page;
					}
					// The wrapped adapter gets all active pages concatenated in order, which the
					// wrapped positions from getCompoundPosition rely on.
					List<E> items = new ArrayList<E>();
					activePagesSize += 1;
					for (int i = 0; i < activePagesSize; i++) {
						pageData = getCachePageData(firstActivePage + i);
						if (pageData.items != null) {
							items.addAll(pageData.items);
						}
					}

					wrappedAdapter.onDataChanged(items);

					if (firstVisibleCompoundPosition != null) {
						int selectPage = firstVisibleCompoundPosition.page;
						int selectPagePosition = firstVisibleCompoundPosition.inPagePosition;
						// If the first visible row was the loading row of the page just prepended,
						// the old first page is used with offset LOADING_INDEX. Example: new run 4
						// to 5 with 10 items each; page 5 starts at 13, and 13 - 2 = 11, the last
						// item of page 4.
						if (selectPagePosition < 0 && selectPage == firstActivePage) {
							selectPage += 1;
						}
						paginableListView.getListView().setSelection(getFirstPositionForActivePage(selectPage) + selectPagePosition);
					}
				} else if (page >= firstActivePage && page < (firstActivePage + activePagesSize)) {

				}
			}
		}
	}

	public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
		this.onPageChangedListener = onPageChangedListener;
	}

	private void setCurrentPage(final int pageNumber) {
		// Pushes the page to the view and the listener on every call, even when it is unchanged;
		// UNDEFINED_INDEX is passed through as is.
		currentPage = pageNumber;
		paginableListView.setSelectedPage(currentPage);
		if (onPageChangedListener != null) {
			onPageChangedListener.onPageChanged(pageNumber);
		}
	}

	// ////////////////////////////////// AUXILIAR /////////////////////////////////////////

	private static class PageData<E> {
		protected int status;
		protected int page;
		protected List<E> items;

		public PageData(int page) {
			this.page = page;
			this.status = PAGE_NOT_LOADED;
		}

		public PageData(int page, List<E> items, int status) {
			this.page = page;
			this.items = items;
			this.status = status;
		}

		protected boolean isLoaded() {
			return status == PAGE_LOADED;
		}

		protected boolean isLoading() {
			return status == PAGE_LOADING;
		}

		protected int itemsCount() {
			return items == null ? 0 : items.size();
		}
	}

	/**
	 * Bundle returned by getCompoundPosition, built anew for each lookup.
	 */
	private static class CompoundPosition {
		protected int page;
		protected int inPagePosition;
		protected int wrappedAdapterPosition;

		public CompoundPosition(int page, int inPagePosition, int wrappedAdapterPosition) {
			this.page = page;
			this.inPagePosition = inPagePosition;
			this.wrappedAdapterPosition = wrappedAdapterPosition;
		}

		@Override
		public String toString() {
			return "CompoundPosition [page=" + page + ", inPagePosition=" + inPagePosition + ", wrappedAdapterPosition=" + wrappedAdapterPosition + "]";
		}
	}

	/**
	 * On success it caches the page, tells the external listener and then runs the optional after
	 * step, in that order, so after sees the page already cached.
	 */
	protected class PaginableServerRequestListener implements ServerRequestListener<PaginableServerResponse<T>> {
		private int page;
		private Runnable after;

		public PaginableServerRequestListener(int page) {
			this.page = page;
		}

		public PaginableServerRequestListener(int page, Runnable after) {
			this.page = page;
			this.after = after;
		}

		@Override
		public void onServerRequestSuccess(PaginableServerResponse<T> response) {
			baseListActivity.hideIndeterminateProgressBar();
			addPageToCache(response);
			if (externServerRequestListener != null) {
				externServerRequestListener.onServerRequestSuccess(response);
			}

			if (after != null) {
				after.run();
			}
		}

		@Override
		public void onServerRequestError(AppError error) {
			baseListActivity.hideIndeterminateProgressBar();
			// Resetting to PAGE_NOT_LOADED lets a later selection or scroll request the page
			// again.
			setCachePageStatus(page, PAGE_NOT_LOADED);
			if (externServerRequestListener != null) {
				externServerRequestListener.onServerRequestError(error);
			}
		}

		@Override
		public void onServerRequestCanceled() {
			baseListActivity.hideIndeterminateProgressBar();
			setCachePageStatus(page, PAGE_NOT_LOADED);
			if (externServerRequestListener != null) {
				externServerRequestListener.onServerRequestCanceled();
			}
		}

	}

	/**
	 * Listener for pre-fetches; it differs from PaginableServerRequestListener in that the
	 * external listener is never told, so pre-fetch errors and cancels stay silent.
	 */
	protected class PreCachePaginableServerRequestListener implements ServerRequestListener<PaginableServerResponse<T>> {
		private int page;
		private Runnable after;

		public PreCachePaginableServerRequestListener(int page) {
			this.page = page;
		}

		public PreCachePaginableServerRequestListener(int page, Runnable after) {
			this.page = page;
			this.after = after;
		}

		@Override
		public void onServerRequestSuccess(PaginableServerResponse<T> response) {
			baseListActivity.hideIndeterminateProgressBar();
			addPageToCache(response);

			if (after != null) {
				after.run();
			}
		}

		@Override
		public void onServerRequestError(AppError error) {
			baseListActivity.hideIndeterminateProgressBar();
			setCachePageStatus(page, PAGE_NOT_LOADED);
		}

		@Override
		public void onServerRequestCanceled() {
			baseListActivity.hideIndeterminateProgressBar();
			setCachePageStatus(page, PAGE_NOT_LOADED);
		}

	}
}
