/*
 * Runs the main screen: a list fragment and an event details fragment swap in one frame layout,
 * fed by the EventfindaApiConnection singleton through its callbacks (datasetChanged, eventLoaded,
 * failedToLoad). List requests come from startup, paging, refresh and the search drawer, each
 * checking connectivity first. A retained SavedInstanceFragment carries the saved state bundle and
 * the loaded event list across recreation, so onCreate, onSaveInstanceState and
 * onRestoreInstanceState must keep pushing and popping it in step. An interstitial ad is reloaded
 * on failure or on back presses and shown when details open, but only after a random number of
 * skipped openings.
 */
package com.renvetia.alex.eventsdiscoverynz;

import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.EventfindaApiConnection;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event;
import com.renvetia.alex.eventsdiscoverynz.ui.EventsListAdapter;
import com.renvetia.alex.eventsdiscoverynz.ui.RecyclerViewEventsFragment;
import com.renvetia.alex.eventsdiscoverynz.ui.SearchDrawerViewHolder;
import com.renvetia.alex.eventsdiscoverynz.ui.actions.SearchAction;
import com.renvetia.alex.eventsdiscoverynz.ui.details.EventDetailsFragment;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MainActivity extends AppCompatActivity
        implements EventfindaApiConnection.SetDataCallback, EventsListAdapter.EventSelectedCallback, RecyclerViewEventsFragment.LoadMoreDataRequest, SearchAction.PerformSearch {

    public static final String EVENT = "EVENT";
    public static final String ADMOB_TAG = "ADMOB";

    /**
     * Static count of interstitial load failures since the last success; being static it is shared
     * by every instance of this activity in the process.
     */
    private static int attempts;
    /**
     * Detail openings still to skip before showing a loaded interstitial; it starts at zero, so
     * the first loaded ad shows on the first opening.
     */
    private static int skipAdTimes;

    private InterstitialAd mInterstitialAd;
    private RecyclerViewEventsFragment mRecyclerViewEventsFragment;
    private SavedInstanceFragment savedInstanceFragment;
    private EventDetailsFragment mEventDetailsFragment;
    /**
     * Singleton obtained with this activity as its callback target.
     */
    EventfindaApiConnection eventfindaApiConnection;
    private MenuItem filterActionBarItem;
    private DrawerLayout mDrawerLayout;
    private UserPreferencesManager userPreferencesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The retained fragment is fetched before super.onCreate so the state bundle parked there
        // by onSaveInstanceState can be handed to the framework. The FragmentManager restores it
        // only inside super.onCreate, so after a configuration change it is taken from the
        // non-configuration instance. popData empties it, so it is parked again for
        // onRestoreInstanceState, which restores the views from it.
        savedInstanceFragment = (SavedInstanceFragment) getLastCustomNonConfigurationInstance();
        if(savedInstanceFragment == null) savedInstanceFragment = SavedInstanceFragment.getInstance(getFragmentManager());
        Bundle state = savedInstanceFragment.popData();
        super.onCreate(state);
        savedInstanceFragment.pushData(state);

        setupCrashlytics();
        setContentView(R.layout.activity_main);
        checkInternetPermission();
        Fabric.with(this, new Crashlytics());
        // Runs the commit queued by getInstance now, so later findFragmentByTag calls see that
        // fragment instead of adding a second one.
        getFragmentManager().executePendingTransactions();

        eventfindaApiConnection = EventfindaApiConnection.getInstance(this);

        // The list is downloaded with the last saved search parameters only when no events are
        // retained; a recreated activity with events keeps them and shows them in onStart.
        if(getIntent() == null||savedInstanceFragment==null||savedInstanceFragment.getData()==null||savedInstanceFragment.getData().isEmpty()){
            try {
                if(isNetworkAvailable()) {
                    // A null offset asks for the first page.
                    eventfindaApiConnection.downloadListOfEvents(null, getUserPreferencesManager().getLatestSearchParameters());
                }else {
                    showNetworkProblemError();
                }
            } catch (Exception e) {
                // A failure to start the download is only printed, leaving the list empty until a
                // refresh or search.
                e.printStackTrace();
            }
        }

        mDrawerLayout = findViewById(R.id.drawer_layout);
        if(mRecyclerViewEventsFragment==null){
            mRecyclerViewEventsFragment = new RecyclerViewEventsFragment();
        }

        defineActionBar();

        // The list fragment is put in the frame without a back stack entry, so back never returns
        // past it.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_main_frame_layout, mRecyclerViewEventsFragment)
                .commit();

        new SearchDrawerViewHolder(this, mDrawerLayout);

        setupAdInterstitial();
    }

    private void setupAdInterstitial() {
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));

        loadAd();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // With the check before the increment, failures at counts 0, 1 and 2 retry, so one
                // load plus three retries are made before giving up.
                if(attempts < 3){
                    loadAd();
                }
                attempts++;
                Crashlytics.log(Log.ERROR, ADMOB_TAG, "Failed to load interstitial, attempt " + attempts + " error :" + errorCode);
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                // Resetting here gives a later failure its three retries again.
                attempts = 0;
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                // Math.random() is in [0, 1), so the cast gives 0 to 9 and the count is 15 to 24;
                // e.g. 0.37 gives 3 and 18 skips.
                skipAdTimes = 15 + (int)(Math.random() * 10);
                super.onAdOpened();
            }
        });
    }

    private void loadAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    protected void setupCrashlytics(){
        Fabric.with(this, new Crashlytics());
    }

    private void defineActionBar(){
        setSupportActionBar(findViewById(R.id.toolbar));

        // Keeps the bar in step with the screen: while details are on the back stack the up arrow
        // shows, the filter item hides and the drawer is locked shut; an empty stack undoes all
        // three.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                ActionBar supportActionBar = getSupportActionBar();
                if (getFragmentManager().getBackStackEntryCount() > 0){
                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                    // The menu may not be inflated yet, so the item can still be null.
                    if(filterActionBarItem != null) filterActionBarItem.setVisible(false);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                }else{
                    supportActionBar.setDisplayHomeAsUpEnabled(false);
                    if(filterActionBarItem != null) filterActionBarItem.setVisible(true);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_menu, menu);
        // Kept so the back stack listener can hide or show it.
        filterActionBarItem = menu.findItem(R.id.action_bar_filter);
        return true;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Handed back in the next onCreate through getLastCustomNonConfigurationInstance.
        return savedInstanceFragment;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A recreated activity skipped the download: the list kept in the retained fragment is shown.
        if(mRecyclerViewEventsFragment.getEvents() == null && savedInstanceFragment.getData() != null){
            mRecyclerViewEventsFragment.setEvents(savedInstanceFragment.getData());
        }
        // Each flag is removed before it is acted on so it is handled once per intent; a finished
        // request replaces the list with the connection's events.
        if(getIntent()!=null && getIntent().getBooleanExtra("ApiRequestFinished", false)){
            getIntent().removeExtra("ApiRequestFinished");
            datasetChanged(false);
        }

        if(getIntent() != null && getIntent().getBooleanExtra("ApiRequestFailed", false)){
            getIntent().removeExtra("ApiRequestFailed");
            // A failed request starts a fresh first-page download.
            refreshData();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                 return true;
            // This case has no return, so it falls out of the switch to the superclass call.
            case R.id.action_bar_filter:
                if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
                    mDrawerLayout.closeDrawers();
                }else{
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void datasetChanged(boolean addToExisting) {
        // True appends a further page, false replaces the list.
        if (addToExisting) mRecyclerViewEventsFragment.addEvents(eventfindaApiConnection.getEvents());
        else mRecyclerViewEventsFragment.setEvents(eventfindaApiConnection.getEvents());
        // A count of zero leaves the fragment's previous total in place.
        if(eventfindaApiConnection.getEventsFound()>0) mRecyclerViewEventsFragment.setEventsFound(eventfindaApiConnection.getEventsFound());
        // The fragment's resulting list is parked in the retained fragment so a recreated activity
        // can show it without downloading.
        savedInstanceFragment.setData(mRecyclerViewEventsFragment.getEvents());
    }

    @Override
    public void eventLoaded() {
        // A single-event result is taken as the answer to downloadEventById and given to the
        // details fragment; any other size is ignored here.
        if(eventfindaApiConnection.getEvents()!=null && eventfindaApiConnection.getEvents().size()==1)
            mEventDetailsFragment.setEvent(eventfindaApiConnection.getEvents().get(0));
    }

    @Override
    public void failedToLoad() {
        Toast.makeText(this, R.string.load_error, Toast.LENGTH_LONG).show();
        mRecyclerViewEventsFragment.hideProgressLayout();
    }

    private void checkInternetPermission() {
        // If not granted and no rationale is due, the permission is requested with code 100; the
        // rationale branch does nothing.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.INTERNET)) {

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.INTERNET},
                        100);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must be a Long event id or null; any other type makes this cast
        // throw.
        Long tag = (Long) view.getTag();
        if(tag == null) {
            Crashlytics.log(Log.ERROR, EVENT, "Clicked tag is null, view clicked: " + view);
            return;
        }
        // One details fragment is created and reused for later clicks.
        if(mEventDetailsFragment == null) mEventDetailsFragment = new EventDetailsFragment();

        Event event = getEventById(tag);
        // The list's copy is handed over first so details can show at once, while the full event
        // downloads and returns through eventLoaded.
        mEventDetailsFragment.setEventForFutureUse(event);
        eventfindaApiConnection.downloadEventById(tag);

        // The skip count only falls while an ad is loaded, so openings without a loaded ad do not
        // count toward the next showing.
        if(mInterstitialAd.isLoaded()) {
            // show the ad only after skipping a number of opened details
            if (skipAdTimes <= 0) mInterstitialAd.show();
            else skipAdTimes--;

        }else {
            Crashlytics.log(Log.ERROR, ADMOB_TAG, "Interstitial isn't loaded yet");
        }

        // Adding to the back stack fires the listener that locks the drawer and shows the up
        // arrow.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_main_frame_layout, mEventDetailsFragment)
                .addToBackStack("EventDetails")
                .commit();
    }

    @Override
    public void onBackPressed() {
        if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
            mDrawerLayout.closeDrawers();
        }else {
            // Leaving details is where a new ad is fetched when none is loading or loaded, e.g.
            // after the last one was shown.
            if(!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                loadAd();
            }
            super.onBackPressed();
        }
    }

    /**
     * Created on first use and reused after.
     */
    public UserPreferencesManager getUserPreferencesManager() {
        if (userPreferencesManager == null) {
            userPreferencesManager = new UserPreferencesManager(this);
        }
        return userPreferencesManager;
    }

    @Override
    public void loadNextDataFromApi(int page) {
        if(isNetworkAvailable()) {
            // Pages are turned into a result offset of 20 per page, e.g. page 3 asks from offset
            // "60".
            eventfindaApiConnection.downloadListOfEvents(String.valueOf(page * 20), getUserPreferencesManager().getLatestSearchParameters());
        }else {
            showNetworkProblemError();
        }
    }

    @Override
    public void refreshData() {
        if(isNetworkAvailable()) {
            eventfindaApiConnection.downloadListOfEvents(null, getUserPreferencesManager().getLatestSearchParameters());
        }else {
            showNetworkProblemError();
        }
    }

    @Override
    public void performSearch(@NotNull Map<String, String> searchParameters) {
        // The drawer closes even when the network check then fails.
        if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) mDrawerLayout.closeDrawers();
            if(isNetworkAvailable()) {
                mRecyclerViewEventsFragment.showProgressLayout();
                // Uses the parameters passed in, not the saved latest ones, and shows progress
                // only when a request is actually sent.
                eventfindaApiConnection.downloadListOfEvents(null, searchParameters);
            }else {
                showNetworkProblemError();
            }
    }

    private Event getEventById(Long id){
        return mRecyclerViewEventsFragment.getEventById(id);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The superclass fills the bundle first; a clone goes to the retained fragment because the
        // clear below would otherwise empty that same object, leaving the system's bundle empty.
        super.onSaveInstanceState(savedInstanceState);
        SavedInstanceFragment.getInstance(getFragmentManager())
                .pushData((Bundle) savedInstanceState.clone());
        savedInstanceState.clear();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Prefers the bundle parked again in onCreate and falls back to the system's bundle when
        // none is held.
        Bundle bundle = null;
        if(SavedInstanceFragment.getInstance(getFragmentManager())!=null){
            bundle = SavedInstanceFragment.getInstance(getFragmentManager()).popData();
        }
        super.onRestoreInstanceState(bundle != null ? bundle : savedInstanceState);
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showNetworkProblemError(){
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
    }

}
