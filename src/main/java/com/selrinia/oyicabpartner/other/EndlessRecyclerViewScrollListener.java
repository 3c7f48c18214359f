package com.selrinia.oyicabpartner.other;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to within VISIBLE_THRESHOLD items of its end.
 * After asking it waits until the item count grows before it asks again. Pages start at 1, which
 * the owner loads itself, so the first onLoadMore asks for page 2.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /** How close to the end (in items) the last visible item must be to load more. */
    private static final int VISIBLE_THRESHOLD = 5;

    private static final int STARTING_PAGE = 1;

    private final LinearLayoutManager layoutManager;
    /** The last page asked for (or loaded by the owner). */
    private int currentPage = STARTING_PAGE;
    /** Item count when the last page arrived. */
    private int previousTotalItemCount = 0;
    /** True while waiting for a page to arrive. */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // The list shrank, e.g. it was cleared: start over.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = STARTING_PAGE;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }

        // The requested page has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // Near the end and not waiting: ask for the next page once.
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /**
     * Back to page 1, waiting for it to arrive. Call this when the list is cleared and the owner
     * loads page 1 itself.
     */
    public void resetState() {
        currentPage = STARTING_PAGE;
        previousTotalItemCount = 0;
        loading = true;
    }

    /**
     * Loads the given page. The list should grow when it arrives; until then no further page is
     * asked for.
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
