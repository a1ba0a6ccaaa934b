/*
 * Opens the main list against the Server rule before each test, then taps rows and detail
 * controls. It checks several things. The details screen is reloaded by event id and changes the
 * back stack, toolbar and drawer lock until Up. The ticket and session lists fold. Calendar and
 * map buttons start the right intents. Setting a new event on shown details replaces its picture
 * pages and map target. handle registers an activity for a filter so the app's calendar and map
 * intents have somewhere to go.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetia.alex.eventsdiscoverynz.MainActivity;
import com.renvetia.alex.eventsdiscoverynz.R;
import com.renvetia.alex.eventsdiscoverynz.StandInApp;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.JsonHelper;
import com.renvetia.alex.eventsdiscoverynz.ui.actions.OpenMapIntentAction;

import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {

    @Rule
    public final StandInApp.Server server = new StandInApp.Server();
    private MainActivity main;
    private RecyclerView list;

    /**
     * Runs before each test; row and text rely on the main and list fields set here.
     */
    @Before
    public void openList() throws Exception {
        main = StandInApp.openMain().get();
        list = StandInApp.list(main);
    }

    @Test
    public void aTapOnARowOpensItsDetailsRefreshedByIdAndBackReturns() throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        row(0).performClick();
        // The details are complete once the last request asks for id=1001, the first row's event,
        // and the details view exists. The extra pass lets remaining main-thread work run.
        StandInApp.waitFor(() -> server.getRequests().get(server.getRequests().size() - 1).contains("id=1001")
                && main.findViewById(R.id.event_details_name) != null);
        StandInApp.waitFor(() -> true);

        assertEquals("Harbour Lights Jazz Night", text(R.id.event_details_name));
        assertEquals("Harbour Lights Jazz Night in Auckland. Tickets at the door and online.", text(R.id.event_details_description));
        assertEquals(View.VISIBLE, main.findViewById(R.id.event_details_dot_selector).getVisibility());
        // The first event has two ticket types and one session.
        assertEquals(2, ((ListView) main.findViewById(R.id.event_details_price_list)).getAdapter().getCount());
        assertEquals(1, ((ListView) main.findViewById(R.id.event_details_sessions)).getAdapter().getCount());
        // Details sit on one back-stack entry, which Up pops below to give 0.
        assertEquals(1, main.getFragmentManager().getBackStackEntryCount());
        assertTrue((main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertFalse(toolbar.getMenu().findItem(R.id.action_bar_filter).isVisible());
        // While details are shown, the search drawer cannot be opened.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.RIGHT));
        // The first AdMob log says no interstitial is ready; InterstitialAd.isLoaded here always
        // returns false.
        assertEquals("Interstitial isn't loaded yet", ShadowLog.getLogsForTag(MainActivity.ADMOB_TAG).get(0).msg);

        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        StandInApp.waitFor(() -> main.findViewById(R.id.event_details_name) == null);
        assertFalse(main.isFinishing());
        // The second log is expected to record a failed load. InterstitialAd here posts
        // onAdFailedToLoad with ERROR_CODE_NO_FILL after every loadAd.
        assertTrue(ShadowLog.getLogsForTag(MainActivity.ADMOB_TAG).get(1).msg.startsWith("Failed to load interstitial"));
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
        assertTrue(toolbar.getMenu().findItem(R.id.action_bar_filter).isVisible());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.RIGHT));
        // The list still holds its first 20 events after returning.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void aTapOnTheTicketsHeaderFoldsItsListAndASecondUnfoldsItAndFoldsTheSessions() throws Exception {
        row(0).performClick();
        StandInApp.waitFor(() -> main.findViewById(R.id.event_details_price_list_header) != null);
        View tickets = main.findViewById(R.id.event_details_price_list);
        View sessions = main.findViewById(R.id.event_details_sessions);
        // Sessions start unfolded.
        assertEquals(View.VISIBLE, sessions.getVisibility());

        main.findViewById(R.id.event_details_price_list_header).performClick();
        assertEquals(View.GONE, tickets.getVisibility());
        // Unfolding tickets again folds the sessions, so only one of the two lists is open after
        // this.
        main.findViewById(R.id.event_details_price_list_header).performClick();
        assertEquals(View.VISIBLE, tickets.getVisibility());
        assertEquals(View.GONE, sessions.getVisibility());
    }

    @Test
    public void theCalendarButtonsOfARowAndOfASessionAddThatTime() throws Exception {
        IntentFilter calendar = new IntentFilter(Intent.ACTION_EDIT);
        // The filter is keyed to the MIME type of a single calendar event item, the type the app's
        // ACTION_EDIT intent is expected to use.
        calendar.addDataType("vnd.android.cursor.item/event");
        handle(calendar);

        row(1).findViewById(R.id.event_list_item_calendar).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals("Summer Shakespeare in the Park", intent.getStringExtra(CalendarContract.Events.TITLE));
        // Begin 18:00 and end 20:30 are parsed by time() in the default time zone.
        assertEquals(time("2027-01-22 18:00"), intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(time("2027-01-22 20:30"), intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Botanic Garden Sound Shell, Glenmore Street", intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals("Summer Shakespeare in the Park in Wellington. Tickets at the door and online.",
                intent.getStringExtra(CalendarContract.Events.DESCRIPTION));

        row(1).performClick();
        StandInApp.waitFor(() -> main.findViewById(R.id.event_details_sessions) != null);
        ListView sessions = main.findViewById(R.id.event_details_sessions);
        assertEquals(8, sessions.getAdapter().getCount());
        // Eight sessions, yet the list is sized for four rows of 110 pixels each.
        assertEquals(4 * 110, sessions.getLayoutParams().height);
        // Builds the third session's row straight from the adapter and clicks its calendar button,
        // which must use that session's own start time.
        sessions.getAdapter().getView(2, null, sessions).findViewById(R.id.session_item_calendar).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(time("2027-02-05 18:00"), intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void theMapButtonsOpenThePointOrTheAddressAndNothingWithNeither() throws Exception {
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        handle(geo);

        row(0).findViewById(R.id.event_list_item_map).performClick();
        // With a point, both the centre and the query use lat,lng, and the location name is in
        // parentheses.
        assertEquals("geo:-36.85,174.76?q=-36.85,174.76(Auckland)", shadowOf(main).getNextStartedActivity().getDataString());
        row(0).performClick();
        StandInApp.waitFor(() -> main.findViewById(R.id.event_detail_item_map) != null);
        main.findViewById(R.id.event_detail_item_map).performClick();
        assertEquals("geo:-36.85,174.76?q=-36.85,174.76(Auckland)", shadowOf(main).getNextStartedActivity().getDataString());

        JsonHelper json = new JsonHelper();
        Event addressOnly = json.deserializeEvents("{\"events\":[{\"id\":1,\"address\":\"Town Basin\","
                + "\"location\":{\"id\":1,\"name\":\"Northland\"}}]}", null, null).get(0);
        // With only an address, the centre is 0,0 and the query is the address followed by the
        // location name. The space in "Town Basin" stays raw in the data string.
        new OpenMapIntentAction(main, addressOnly).onClick(null);
        assertEquals("geo:0,0?q=Town Basin(Northland)", shadowOf(main).getNextStartedActivity().getDataString());
        Event neither = json.deserializeEvents("{\"events\":[{\"id\":2}]}", null, null).get(0);
        // With neither a point nor an address, no activity is started, so the next started
        // activity is null.
        new OpenMapIntentAction(main, neither).onClick(null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anEventSetOnShownDetailsGetsItsOwnPicturesAndMap() throws Exception {
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        handle(geo);
        row(0).performClick();
        StandInApp.waitFor(() -> server.getRequests().get(server.getRequests().size() - 1).contains("id=1001"));
        // Loads for the first event settle before its picture pages are read.
        StandInApp.settle();
        ViewPager pictures = main.findViewById(R.id.event_details_image_viewpager);
        StandInApp.waitFor(() -> pictures.getChildCount() > 0);
        // Kept so the test can show this page leaves the pager once the new event is set.
        View firstPage = pictures.getChildAt(0);

        // Picture template: the same number fills the image id and the relative URL path; each
        // picture has one transform with id 7.
        String picture = "{\"id\":%d,\"transforms\":{\"transforms\":[{\"transformation_id\":7,\"url\":\"/images/%d.png\"}]}}";
        Event wellington = new JsonHelper().deserializeEvents("{\"events\":[{\"id\":3,\"point\":{\"lat\":-41.29,\"lng\":174.78},"
                + "\"location\":{\"id\":8,\"name\":\"Wellington\"},\"images\":{\"images\":["
                + String.format(picture, 31, 31) + "," + String.format(picture, 32, 32) + "]}}]}", null, null).get(0);
        ((EventDetailsFragment) main.getFragmentManager().findFragmentById(R.id.activity_main_frame_layout)).setEvent(wellington);

        // A detached first page shows the pager was rebuilt for the new pictures.
        assertNull(firstPage.getParent());
        main.findViewById(R.id.event_detail_item_map).performClick();
        // The map button now targets the new event's point and location name.
        assertEquals("geo:-41.29,174.78?q=-41.29,174.78(Wellington)", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** Lets an app on this device handle the action or the filter, as a calendar or maps app would. */
    private void handle(IntentFilter filter) throws Exception {
        // Android resolves implicit startActivity intents as if they had CATEGORY_DEFAULT, so a
        // filter without it would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Any component name works, as long as it is registered in the shadow package manager with
        // the filter.
        ComponentName handler = new ComponentName("org.example.handler", "org.example.handler.Handler");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /**
     * RecyclerView holds view holders only for laid-out positions, so it scrolls first and then
     * waits for the holder.
     */
    private View row(int position) throws Exception {
        list.scrollToPosition(position);
        StandInApp.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static long time(String dateTime) throws Exception {
        // Parses in the default time zone, giving epoch milliseconds comparable with the intent
        // extras.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime).getTime();
    }
}
