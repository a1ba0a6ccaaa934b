/*
 * Triggers paging for a RecyclerView as the user scrolls near the end of the loaded list.
 * Subclasses implement onLoadMore, and onScrolled decides when to call it by comparing the last
 * visible position with the layout manager's item count. The loading flag and
 * previousTotalItemCount make it wait until the list has actually grown before it asks again.
 * resetState restarts paging after the data is replaced, and setMaxItemsToLoad caps how far paging
 * goes.
 */
package com.renvetia.alex.eventsdiscoverynz.ui

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

abstract class EndlessScrollListener : RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private var visibleThreshold = 7
    // The current offset index of data you have loaded
    private var currentPage = 0
    // The total number of items in the dataset after the last load
    private var previousTotalItemCount = 0
    // True if we are still waiting for the last set of data to load.
    private var loading = true
    // Sets the starting page index
    private var startingPageIndex = 0
    /**
     * A negative value means no cap; canLoadMore checks it.
     */
    private var maxItemsToLoad = -1

    /**
     * This stays null with the no-argument constructor, and then onScrolled returns at once
     * without doing anything.
     */
    private var mLayoutManager: RecyclerView.LayoutManager? = null

    constructor() {}

    constructor(layoutManager: LinearLayoutManager) : this() {
        mLayoutManager = layoutManager
    }

    /**
     * Returns the largest of the per-span last positions, or 0 for an empty array.
     */
    private fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i]
            }
        }
        return maxSize
    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        var lastVisibleItemPosition = 0
        val totalItemCount = mLayoutManager?.itemCount ?: return

        val layoutManager = mLayoutManager

        when (layoutManager) {
            is StaggeredGridLayoutManager -> {
                val lastVisibleItemPositions =
                        layoutManager.findLastVisibleItemPositions(null)
                lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions)
            }
            is GridLayoutManager -> lastVisibleItemPosition =
                    layoutManager.findLastVisibleItemPosition()
            is LinearLayoutManager -> lastVisibleItemPosition =
                    layoutManager.findLastVisibleItemPosition()
        }

        // A smaller count means the list was replaced or shrunk, so paging restarts at
        // startingPageIndex. An empty list goes back to waiting for its first load.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPageIndex
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) {
                loading = true
            }
        }

        // New items have arrived since the last request, so the pending load counts as finished.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        // With the threshold of 7 and 40 items, position 33 gives 40, which is not above 40, so
        // nothing happens. Position 34 gives 41 and requests the next page. loading then stays
        // true until the item count grows.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount && canLoadMore()) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, view)
            loading = true
        }
    }

    fun resetState() {
        this.currentPage = this.startingPageIndex
        this.previousTotalItemCount = 0
        this.loading = true
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)

    fun setMaxItemsToLoad(maxItemsToLoad: Int) {
        this.maxItemsToLoad = maxItemsToLoad
    }

    /**
     * With a cap of 100, currentPage 3 gives 80, which is below 100, so loading is allowed.
     * currentPage 4 gives 100, which is not below 100, so loading stops.
     */
    private fun canLoadMore(): Boolean {
        return maxItemsToLoad < 0 || maxItemsToLoad >= 0 && (currentPage + 1) * 20 < maxItemsToLoad
    }
}
