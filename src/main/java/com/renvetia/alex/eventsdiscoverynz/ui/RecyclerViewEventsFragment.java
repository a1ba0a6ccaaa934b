/*
 * Hosts the event list. It inflates its layout once and keeps the RecyclerView, adapter and
 * endless-scroll listener across view recreations. On scroll paging or swipe-to-refresh it asks
 * the hosting activity, which must implement both LoadMoreDataRequest and
 * EventsListAdapter.EventSelectedCallback, for more events. Results come back through setEvents,
 * which replaces the list, or addEvents, which appends a page; both hide the progress overlay
 * shown when the request began. setEvents, setEventsFound and a non-null addEvents call all need
 * onCreateView to have run first, since scrollListener and mAdapter are created there.
 */
package com.renvetia.alex.eventsdiscoverynz.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renvetia.alex.eventsdiscoverynz.R;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event;

import java.util.List;

public class RecyclerViewEventsFragment extends Fragment {

    private List<Event> mEvents;
    private RecyclerView mRecyclerView;
    private EventsListAdapter mAdapter;
    private EndlessScrollListener scrollListener;
    private RelativeLayout progressLayout;
    private AdView mAdView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private View eventFragmentRootView;

    public RecyclerViewEventsFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {


        // The root view is kept in a field, so later calls reuse the same view, adapter and
        // listeners, and only the ad request below is repeated.
        if (mRecyclerView == null || eventFragmentRootView == null) {
            eventFragmentRootView = inflater.inflate(R.layout.recycle_view_fragment, container, false);
            mRecyclerView = eventFragmentRootView.findViewById(R.id.list_of_events);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(linearLayoutManager);
            progressLayout = eventFragmentRootView.findViewById(R.id.recycler_view_progressBar);
            AdView eventsListAd = eventFragmentRootView.findViewById(R.id.event_list_ad_banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            eventsListAd.loadAd(adRequest);

            scrollListener = new EndlessScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, @NonNull RecyclerView view) {
                    // If the activity does not implement LoadMoreDataRequest, the cast throws
                    // ClassCastException; the catch then hides the overlay again and reports the
                    // exception to Crashlytics instead of crashing.
                    try {
                        showProgressLayout();
                        ((LoadMoreDataRequest) getActivity()).loadNextDataFromApi(page);
                    } catch (Exception e) {
                        hideProgressLayout();
                        Crashlytics.logException(e);
                    }
                }
            };

            // mEvents may still be null here; the adapter then starts with its own empty list,
            // which is not this field until setEvents or addEvents passes one in.
            mAdapter = new EventsListAdapter(mEvents, getActivity(), (EventsListAdapter.EventSelectedCallback) getActivity());
            mRecyclerView.setAdapter(mAdapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),
                    linearLayoutManager.getOrientation());
            mRecyclerView.addItemDecoration(dividerItemDecoration);
            mRecyclerView.addOnScrollListener(scrollListener);
            swipeRefreshLayout = eventFragmentRootView.findViewById(R.id.list_of_events_swipe_refresh_layout);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // The swipe spinner is stopped in the finally block as soon as the request is
                    // made, so the pending load is shown by progressLayout rather than by the
                    // swipe indicator.
                    try {
                        showProgressLayout();
                        ((LoadMoreDataRequest) getActivity()).refreshData();
                    } catch (Exception e) {
                        hideProgressLayout();
                        Crashlytics.logException(e);

                    } finally {
                        // stop the refreshing indicator
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
            });
        }
        // Runs on every onCreateView, including when the kept root view is reused.
        mAdView = eventFragmentRootView.findViewById(R.id.event_list_ad_banner);
        setupAdBanner();
        return eventFragmentRootView;
    }


    private void setupAdBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void setEvents(List<Event> events) {
        // The scroll listener is reset even when events is null; in that case the progress overlay
        // is also hidden, but the old rows stay.
        scrollListener.resetState();
        hideProgressLayout();
        if (events != null) {
            this.mEvents = events;
            mAdapter.setmEvents(this.mEvents);
        }
    }

    public void addEvents(List<Event> events) {
        hideProgressLayout();
        if (events != null) {
            // When no list is held yet, the given list object itself is adopted, so later pages
            // are appended into the caller's list.
            if (this.mEvents == null) {
                this.mEvents = events;
            } else {
                // The same list object is already the adapter's list, but setmEvents is still
                // needed to trigger the redraw.
                this.mEvents.addAll(events);
            }
            mAdapter.setmEvents(this.mEvents);
        }
    }

    public void showProgressLayout() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressLayout() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    public void setEventsFound(int eventsFound) {
        // The total count of events found goes to the scroll listener.
        scrollListener.setMaxItemsToLoad(eventsFound);
    }

    public Event getEventById(Long eventId) {
        if (mEvents == null) {
            return null;
        }
        for (Event e : mEvents) {
            // Compares numeric values, so separate Long objects with the same id still match;
            // eventId must be non-null or longValue throws, and the first match wins.
            if (e.getId() == eventId.longValue()) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns the field itself, not a copy, and it is null until a list has arrived.
     */
    public List<Event> getEvents(){
        return mEvents;
    }


    /**
     * Implemented by the hosting activity; loadNextDataFromApi receives the page number the scroll
     * listener passes to onLoadMore, and refreshData is called on swipe-to-refresh.
     */
    public interface LoadMoreDataRequest {
        void loadNextDataFromApi(int page);

        void refreshData();
    }
}
