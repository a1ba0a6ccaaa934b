/*
 * Checks when EndlessScrollListener asks for another page. The RecyclerView is 1000 px tall with
 * rows 1 px high, so every row is visible and the end is always reached. showItems sets the item
 * count, lays the list out and calls onScrolled by hand. onLoadMore only records the page numbers
 * it is given.
 */
package com.renvetia.alex.eventsdiscoverynz.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    private final List<Integer> pages = new ArrayList<>();
    private int items;
    private RecyclerView list;
    private EndlessScrollListener listener;

    /** A list whose rows all show, so the last row is always visible. */
    private void showList(int maxItems) {
        list = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager layoutManager = new LinearLayoutManager(RuntimeEnvironment.getApplication());
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                // One pixel per row keeps up to 1000 rows on screen, so the last row is visible
                // after each layout.
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 1));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items;
            }
        });
        listener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pages.add(page);
            }
        };
        // The item total at which paging stops; the last case uses -1, with which the listener
        // keeps asking as the list grows.
        listener.setMaxItemsToLoad(maxItems);
    }

    private void showItems(int count) {
        items = count;
        list.getAdapter().notifyDataSetChanged();
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 1000);
        // The listener is never added to the list, so these direct calls are the only scroll
        // events it sees.
        listener.onScrolled(list, 0, 0);
    }

    @Test
    public void pagesAreAskedOnceEachUntilTheTotalIsReached() {
        showList(31);
        showItems(20);
        // The same 20 items a second time ask for nothing new: the count has not grown since page
        // 1 was requested.
        showItems(20);
        assertEquals("[1]", pages.toString());
        // Reaching the total of 31 stops paging.
        showItems(31);
        assertEquals("[1]", pages.toString());

        pages.clear();
        showList(40);
        showItems(20);
        // With a limit of 40, reaching 40 items means page 2 is never asked.
        showItems(40);
        assertEquals("[1]", pages.toString());

        pages.clear();
        showList(-1);
        showItems(20);
        // Without a limit, each growth at the end asks for the next page.
        showItems(40);
        assertEquals("[1, 2]", pages.toString());
    }

    @Test
    public void aResetForAReplacedListStartsPagingOver() {
        showList(-1);
        showItems(20);
        showItems(40);
        // After resetState the 20-item list counts as new, so page 1 is asked again.
        listener.resetState();
        showItems(20);
        assertEquals("[1, 2, 1]", pages.toString());
    }
}
