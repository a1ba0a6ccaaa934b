/*
 * Drives the main screen's search drawer in a Robolectric MainActivity opened by StandInApp, with
 * the Server rule answering the app's event requests. The tests cover several behaviours. The
 * filter menu item and Back open and shut the drawer. Date and location choices feed the labels,
 * UserPreferencesManager, the last request's query and the shown list. Clear resets fields and
 * stored values. The Free switch and price field empty each other, and the powered-by row opens a
 * web page. Each test calls openMain before the helpers, which read the main and drawer fields it
 * sets.
 */
package com.renvetia.alex.eventsdiscoverynz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvetia.alex.eventsdiscoverynz.MainActivity;
import com.renvetia.alex.eventsdiscoverynz.R;
import com.renvetia.alex.eventsdiscoverynz.StandInApp;
import com.renvetia.alex.eventsdiscoverynz.UserPreferencesManager;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event;

import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchDrawerTest {

    /**
     * Each test gets its own Server from this rule; the search test reads its list of answered
     * queries.
     */
    @Rule
    public final StandInApp.Server server = new StandInApp.Server();
    private MainActivity main;
    private DrawerLayout drawer;

    /**
     * Must run before settleDrawer or text, which read main and drawer.
     */
    private void openMain() throws Exception {
        main = StandInApp.openMain().get();
        drawer = main.findViewById(R.id.drawer_layout);
    }

    @Test
    public void theFilterItemOpensTheDrawerAndBackClosesIt() throws Exception {
        openMain();
        openDrawer();
        // With the drawer open, Back only shuts the drawer; isFinishing shows the activity did not
        // close as well.
        main.onBackPressed();
        settleDrawer(false);
        assertFalse(main.isFinishing());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_filter));
        settleDrawer(true);
        // A second press of the same item shuts the drawer again, so the item toggles.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_filter));
        settleDrawer(false);
    }

    @Test
    public void searchStoresTheDrawerAndListsOnlyTheMatchingEvents() throws Exception {
        openMain();
        openDrawer();

        main.findViewById(R.id.search_date_from_text).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months start at 0, so month 3 is April: 2027-04-01, a Thursday, as the label
        // below expects.
        datePicker.updateDate(2027, 3, 1);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is already true, so this only gives the dialog's click one pass through
        // StandInApp.waitFor before the label is read.
        StandInApp.waitFor(() -> true);
        assertEquals("2027-04-01, Thu", text(R.id.search_date_from_text));

        main.findViewById(R.id.search_location).performClick();
        AlertDialog locations = (AlertDialog) ShadowDialog.getLatestDialog();
        // Rows are clicked 8 first, then 2. The label still reads Auckland before Wellington, and
        // the stored ids are sorted before comparing, so click order does not decide either
        // result.
        locations.getListView().performItemClick(null, 8, 8);
        locations.getListView().performItemClick(null, 2, 2);
        locations.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInApp.waitFor(() -> true);
        assertEquals("Auckland, Wellington", text(R.id.search_location));

        main.findViewById(R.id.search_search_btn).performClick();
        UserPreferencesManager preferences = main.getUserPreferencesManager();
        // sorted() is used because the test does not rely on the order in which getLocationIds
        // returns the ids.
        assertEquals(Arrays.asList(2, 8), sorted(preferences.getLocationIds()));
        // Both times are compared in whole seconds, so any milliseconds in the stored date do not
        // matter. The expected value is 1 April 2027 at midnight, local time.
        assertEquals(new GregorianCalendar(2027, 3, 1).getTime().getTime() / 1000, preferences.getDateFrom().getTime() / 1000);
        RecyclerView list = StandInApp.list(main);
        // Searching reloads the list; the wait ends once the adapter holds the four matching
        // events.
        StandInApp.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The drawer is expected to shut after Search.
        settleDrawer(false);
        String request = server.getRequests().get(server.getRequests().size() - 1);
        // The query carries "2,8" as 2%2C8 and "2027-04-01 00:00:00" with %20 for the space and
        // %3A for each colon. The request is the assertion message, so a failure prints it.
        assertTrue(request, request.contains("location=2%2C8") && request.contains("start_date=2027-04-01%2000%3A00%3A00"));
        RecyclerViewEventsFragment shown = (RecyclerViewEventsFragment)
                main.getFragmentManager().findFragmentById(R.id.activity_main_frame_layout);
        StringBuilder names = new StringBuilder();
        for (Event event : shown.getEvents()) names.append(event.getName()).append(", ");
        // The loop appends ", " after every name, so the expected string ends with one too.
        assertEquals("Comedy Gala, Street Food Fiesta, Pottery for Beginners, Ballet: Swan Lake, ", names.toString());
    }

    @Test
    public void clearPutsBackAndStoresTheEmptySearch() throws Exception {
        // Values are written before openMain so the drawer starts filled from them.
        UserPreferencesManager preferences = new UserPreferencesManager(RuntimeEnvironment.getApplication());
        // Month 4 is May, giving "2027-05-01, Sat".
        preferences.setDateTo(new GregorianCalendar(2027, 4, 1).getTime());
        preferences.setPriceFrom("10");
        preferences.setLocationIds(Collections.singletonList(8));
        // Two category ids are stored, yet the label below shows a single name.
        preferences.setCategoryIds(Arrays.asList(2, 3));
        openMain();
        assertEquals("2027-05-01, Sat", text(R.id.search_date_to_text));
        assertEquals("10", text(R.id.search_price_from));
        assertEquals("Wellington", text(R.id.search_location));
        assertEquals("Performing Arts", text(R.id.search_categories));

        // Clear resets both the drawer fields and the stored preferences.
        main.findViewById(R.id.search_clear_btn).performClick();
        assertEquals("", text(R.id.search_date_to_text));
        assertEquals("", text(R.id.search_price_from));
        assertFalse(((SwitchCompat) main.findViewById(R.id.search_is_free)).isChecked());
        assertEquals("All of New Zealand", text(R.id.search_location));
        assertEquals("All categories", text(R.id.search_categories));
        assertNull(preferences.getDateTo());
        // An emptied price is stored as an empty string, while the cleared end date comes back
        // null.
        assertEquals("", preferences.getPriceFrom());
        // After Clear, the stored lists are not empty: each holds one default id.
        assertEquals(Collections.singletonList(574), preferences.getLocationIds());
        assertEquals(Collections.singletonList(246), preferences.getCategoryIds());
    }

    @Test
    public void freeEmptiesThePricesAndAPriceTurnsFreeOff() throws Exception {
        openMain();
        EditText priceFrom = main.findViewById(R.id.search_price_from);
        InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus must really be taken here, or the later hasFocus check would prove nothing about
        // the touch.
        assertTrue(priceFrom.requestFocus());
        keyboard.showSoftInput(priceFrom, 0);
        // A touch-down at (5, 5) on the drawer's navigation view is expected to drop the field's
        // focus and hide the soft keyboard.
        main.findViewById(R.id.nav_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(priceFrom.hasFocus());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        SwitchCompat free = main.findViewById(R.id.search_is_free);
        priceFrom.setText("15");
        // Turning Free on empties the price, and emptying the price does not turn Free back off.
        free.setChecked(true);
        assertEquals("", priceFrom.getText().toString());
        assertTrue(free.isChecked());
        // Typing a price turns Free off.
        priceFrom.setText("5");
        assertFalse(free.isChecked());
    }

    @Test
    public void poweredByOpensTheWebSite() throws Exception {
        openMain();
        main.findViewById(R.id.powered_by_eventfinda_layout).performClick();
        // The click must start an ACTION_VIEW intent for the web site's address.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.eventfinda.co.nz/", intent.getDataString());
    }

    private void openDrawer() throws Exception {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_filter));
        settleDrawer(true);
    }

    /** Runs the drawer's slide, which a drawn frame would run on a phone, until it is open or shut. */
    private void settleDrawer(boolean open) throws Exception {
        // A drawer in mid-slide counts as visible but not open, so "shut" needs both checks to be
        // false. computeScroll advances the slide one step on each pass.
        StandInApp.waitFor(() -> {
            drawer.computeScroll();
            return open ? drawer.isDrawerOpen(Gravity.RIGHT)
                    : !drawer.isDrawerOpen(Gravity.RIGHT) && !drawer.isDrawerVisible(Gravity.RIGHT);
        });
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Sorts a copy; Arrays.asList gives a fixed-size list backed by that array.
     */
    private static List<Integer> sorted(List<Integer> ids) {
        Integer[] array = ids.toArray(new Integer[0]);
        Arrays.sort(array);
        return Arrays.asList(array);
    }
}
