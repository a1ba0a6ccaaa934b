/*
 * Drives MainActivity's event list through paging, refresh and failures against the server rule,
 * which starts before each test and stops after it. Each test opens MainActivity on its own and
 * waits for its first page of 20. Scrolling to the last row asks for the next page from offset 20
 * until all 31 are loaded. A refresh goes back to the first page. A stopped server or a missing
 * network ends in a toast.
 */
package com.renvetia.alex.eventsdiscoverynz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventsListTest {

    @Rule
    public final StandInApp.Server server = new StandInApp.Server();
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openList() throws Exception {
        main = StandInApp.openMain().get();
        list = StandInApp.list(main);
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilTheTotalIsReached() throws Exception {
        assertEquals(20, list.getAdapter().getItemCount());
        // Showing row 19, the last of the first page, makes the list ask for more; the second page
        // brings 11 rows, for 31 in all.
        list.scrollToPosition(19);
        StandInApp.waitFor(() -> list.getAdapter().getItemCount() == 31);
        assertEquals(View.GONE, progressView().getVisibility());
        assertTrue(lastRequest().contains("offset=20"));

        // With all 31 loaded, reaching the end must send no further request; settle gives a stray
        // one 300 ms to arrive before the counts are compared.
        int requests = server.getRequests().size();
        list.scrollToPosition(30);
        StandInApp.settle();
        assertEquals(requests, server.getRequests().size());
        assertEquals(31, list.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshReloadsFromTheStart() throws Exception {
        list.scrollToPosition(19);
        StandInApp.waitFor(() -> list.getAdapter().getItemCount() == 31);
        swipe();
        StandInApp.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // The refresh request carries no offset parameter, so the first page of 20 replaces the 31
        // rows.
        assertFalse(lastRequest().contains("offset="));
        assertEquals(View.GONE, progressView().getVisibility());
    }

    @Test
    public void aFailingServerIsRetriedFiveTimesThenTheLoadErrorShows() throws Exception {
        // With the server down every request fails; the log is cleared so only this refresh's
        // entries are counted.
        server.stop();
        ShadowLog.clear();
        swipe();
        StandInApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
        // Six "Request url" entries: the first attempt plus five retries, after which the load
        // error toast shows and the 20 rows stay as they were.
        assertEquals(6, ShadowLog.getLogsForTag("Request url").size());
        assertEquals(View.GONE, progressView().getVisibility());
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void withoutANetworkTheNetworkErrorShowsAndNothingIsAsked() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app is made to see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int requests = server.getRequests().size();
        swipe();
        // The toast is checked before any looper run, so it shows at once; settle then confirms
        // that no request reached the server.
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        StandInApp.settle();
        assertEquals(requests, server.getRequests().size());
    }

    /** The pull gesture's end: SwipeRefreshLayout hands it to its listener. */
    private void swipe() throws Exception {
        SwipeRefreshLayout layout = main.findViewById(R.id.list_of_events_swipe_refresh_layout);
        // Reads SwipeRefreshLayout's private listener field and calls onRefresh on it directly, as
        // the end of a pull does, without simulating any touch events.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private View progressView() {
        return main.findViewById(R.id.recycler_view_progressBar);
    }

    private String lastRequest() {
        return server.getRequests().get(server.getRequests().size() - 1);
    }
}
