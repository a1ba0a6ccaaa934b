/*
 * Shows one event: its name, its description, a paged strip of cover images with dot tabs, its
 * ticket prices and its sessions within the user's chosen dates, plus an ad banner and icons that
 * open the event page or a map. onCreateView builds the adapters with empty data, then fills them
 * if an event was already stored through setEventForFutureUse. setEvent stores the event and
 * refreshes the views at once, so it needs onCreateView to have run first. updateView feeds the
 * price and session adapters, sizes both lists, then refreshes visibility and the name,
 * description and images.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.details;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renvetia.alex.eventsdiscoverynz.R;
import com.renvetia.alex.eventsdiscoverynz.UserPreferencesManager;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Session;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.helpers.EventHelper;
import com.renvetia.alex.eventsdiscoverynz.ui.actions.OpenMapIntentAction;

import java.util.Collections;
import java.util.List;

/**
 * This fragment contains informations about an event.
 * It opens a system app like Google Maps to show the event location, or opens the event page.
 */
public class EventDetailsFragment extends Fragment {
    /**
     * Event on screen; null leaves every text empty and hides both tables. The click handlers read
     * it when tapped, not when they are set up.
     */
    private Event mEvent;

    private TextView eventName;
    private TextView eventDescription;
    private ViewPager imageViewPager;
    private ListView priceList;
    private TextView priceListHeader;
    private TextView sessionHeader;
    private ImageView priceListArrow;
    private ImageView sessionArrow;
    private ListView sessionList;
    private TabLayout tabLayout;

    private ImageAdapter adapter;
    private PriceListAdapter priceListAdapter;
    private SessionAdapter sessionAdapter;
    private UserPreferencesManager userPreferenceManager;

    /**
     * Sessions of mEvent between the preference dates, computed in updateView. It stays null until
     * then, and updateElementsVisibility treats null as empty.
     */
    private List<Session> sessions;

    private AdView mAdView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_details_fragment, container, false);

        AppCompatImageView linkToEventFinda = view.findViewById(R.id.event_detail_eventfinda_link);
        AppCompatImageView mapLocation = view.findViewById(R.id.event_detail_item_map);
        AdView adBanner = view.findViewById(R.id.event_details_ad_banner);
        eventName = view.findViewById(R.id.event_details_name);
        eventDescription = view.findViewById(R.id.event_details_description);
        imageViewPager = view.findViewById(R.id.event_details_image_viewpager);
        priceList = view.findViewById(R.id.event_details_price_list);
        sessionList = view.findViewById(R.id.event_details_sessions);
        priceListHeader = view.findViewById(R.id.event_details_price_list_header);
        sessionHeader = view.findViewById(R.id.event_details_sessions_header);
        priceListArrow = view.findViewById(R.id.event_details_price_list_arrow);
        sessionArrow = view.findViewById(R.id.event_details_sessions_arrow);
        tabLayout = view.findViewById(R.id.event_details_dot_selector);

        // Runs before the pager has an adapter and often before any event is stored; setEvent runs
        // it again once the image count is known.
        setupImageViewSizeAndTabs();
        adBanner.loadAd(new AdRequest.Builder().build());

        Activity activity = getActivity();

        // Supplies the date range that updateView uses to pick sessions.
        userPreferenceManager = new UserPreferencesManager(activity);

        // Configure price list
        priceListAdapter = new PriceListAdapter(activity, Collections.emptyList());
        priceList.setAdapter(priceListAdapter);

        // Configure session list
        sessionAdapter = new SessionAdapter(activity, Collections.emptyList(), null);
        sessionList.setAdapter(sessionAdapter);

        // A tap on a header folds its list, or unfolds it and folds the other one.
        priceListHeader.setOnClickListener(new ShowDetailsListAction(priceList, priceListArrow,
                Collections.<View>singletonList(sessionList), Collections.singletonList(sessionArrow)));
        sessionHeader.setOnClickListener(new ShowDetailsListAction(sessionList, sessionArrow,
                Collections.<View>singletonList(priceList), Collections.singletonList(priceListArrow)));

        // Configure called when the url is clicked.
        linkToEventFinda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebIntent();
            }
        });

        // Configure called when the map icon is clicked. The event is read on the click, so one
        // given later through setEvent is shown.
        mapLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEvent != null) new OpenMapIntentAction(getActivity(), mEvent).onClick(v);
            }
        });
        adapter = new ImageAdapter(getActivity(), null);
        imageViewPager.setAdapter(adapter);

        // sessions is still null at this point, so the session table stays hidden until updateView
        // below computes it.
        updateViewWithNewEvent();
        updateElementsVisibility();

        // If the event has already been set up, display it.
        if (mEvent != null) {
            // Repeats the visibility and text refresh, now with sessions computed and the list
            // heights set.
            updateView();
        }

        mAdView = view.findViewById(R.id.event_details_ad_banner);
        setupAdBanner();

        return view;
    }

    private void setupAdBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void setupImageViewSizeAndTabs() {
        // Keep the 650x280 ratio for the cover photos
        if (mEvent == null || mEvent.getImages().size() < 2) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(imageViewPager, true);
        }
        DisplayMetrics displayMetrics = imageViewPager.getResources().getDisplayMetrics();
        // Density cancels out, so the height is width × 280 / 650: for widthPixels 1080 and
        // density 3, 360 dp × 280 / 650 ≈ 155.08 dp, which is ≈ 465.2 px.
        float dpAspectRatio = (displayMetrics.widthPixels / displayMetrics.density) * 280 / 650;
        float pixelAspectRatio = dpAspectRatio * displayMetrics.density;
        // The height is rounded and gets one extra pixel, so 465.2 px becomes 466 px at full
        // screen width.
        ConstraintLayout.LayoutParams imageLayoutParams = new ConstraintLayout.LayoutParams(displayMetrics.widthPixels, Math.round(pixelAspectRatio) + 1);
        imageViewPager.setLayoutParams(imageLayoutParams);
    }

    /**
     * Update Views like title, descriptions and cover images text
     */
    private void updateViewWithNewEvent() {
        if (mEvent == null) {
            eventName.setText("");
            eventDescription.setText("");
            // A null list makes ImageAdapter.getCount return 0, so the pager shows no pages.
            adapter.setImages(null);
        } else {
            eventName.setText(mEvent.getName());

            eventDescription.setText(mEvent.getDescription());

            adapter.setImages(mEvent.getImages());
            // Goes back to the first image, so a newly given event does not open on the old page
            // index.
            if (adapter.getCount() > 0) {
                imageViewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Set the event and update the Views.
     */
    public void setEvent(Event event) {
        // The order matters: updateView writes to views and adapters made in onCreateView, and
        // setupImageViewSizeAndTabs reads the image count of the event just stored.
        setEventForFutureUse(event);
        updateView();
        setupImageViewSizeAndTabs();
    }

    private void updateView() {
        if (mEvent == null) {
            // Set to an empty list, not null, so later checks and the adapter get a real list.
            sessions = Collections.emptyList();
            priceListAdapter.setTicketTypes(Collections.emptyList());
            sessionAdapter.setSessions(sessions);
            sessionAdapter.setEvent(mEvent);
        } else {
            priceListAdapter.setTicketTypes(mEvent.getTicketTypes());

            // The session list comes from EventHelper, using the date bounds read from the user
            // preferences.
            sessions = EventHelper.getSessionWithingDateRange(mEvent,
                    userPreferenceManager.getDateFrom(),
                    userPreferenceManager.getDateTo()
            );
            sessionAdapter.setSessions(sessions);
            sessionAdapter.setEvent(mEvent);

            // Heights are set only for the non-null event. An empty list is hidden here, and
            // updateElementsVisibility then sets the final visibility.
            updateHeight(priceList, mEvent.getTicketTypes());
            updateHeight(sessionList, sessions);
        }
        updateElementsVisibility();
        updateViewWithNewEvent();

        // These lists sit inside a scrolling parent. Asking the parent not to intercept lets the
        // list scroll by itself, and returning false leaves the touch for the list to handle. Each
        // call to updateView replaces the listeners.
        priceList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        sessionList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    private void openWebIntent() {
        // No event or an empty URL does nothing. The URL itself must not be null, or isEmpty
        // throws.
        if (mEvent != null && !mEvent.getUrl().isEmpty()) {
            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getUrl()));
            startActivity(openUrlIntent);
        }
    }

    /**
     * Update the visibility of the tickets & session table according to their content.
     */
    private void updateElementsVisibility() {
        if (mEvent == null) {
            updateTicketsVisibility(View.GONE);
            updateSessionsVisibility(View.GONE);
        } else {
            if (mEvent.getTicketTypes().isEmpty()) {
                updateTicketsVisibility(View.GONE);
            } else {
                updateTicketsVisibility(View.VISIBLE);
            }

            if (sessions == null || sessions.isEmpty()) {
                updateSessionsVisibility(View.GONE);
            } else {
                updateSessionsVisibility(View.VISIBLE);
            }
        }

        // Forces the description back on if something hid it, whether or not an event is set.
        if (eventDescription.getVisibility() == View.GONE) {
            eventDescription.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Update the visibility of tickets - Header + List
     */
    private void updateTicketsVisibility(int visibility) {
        priceListHeader.setVisibility(visibility);
        priceListArrow.setVisibility(visibility);
        priceList.setVisibility(visibility);
    }

    /**
     * Update the visibility of session - Header + List
     */
    private void updateSessionsVisibility(int visibility) {
        sessionHeader.setVisibility(visibility);
        sessionArrow.setVisibility(visibility);
        sessionList.setVisibility(visibility);
    }

    /**
     * Only stores the event and touches no view, so it can be called before the fragment is
     * inflated; onCreateView then shows it.
     */
    public void setEventForFutureUse(Event event) {
        mEvent = event;
    }

    /**
     * Update the height list elements, up to 4 elements
     */
    private void updateHeight(ListView list, List objects) {
        if (objects == null || objects.isEmpty()) {
            list.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams params = list.getLayoutParams();
            // At most four rows are sized, at 110 raw pixels each (not dp), so six sessions give
            // 440 px and two give 220 px. Longer lists scroll inside that height.
            int height = (objects.size() <= 4) ? objects.size() : 4;
            params.height = (110 * height);
            list.setLayoutParams(params);
            list.requestLayout();
        }
    }
}
