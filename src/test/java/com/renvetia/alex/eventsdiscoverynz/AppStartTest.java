/*
 * Checks the launch path end to end under Robolectric. A start date already in the past is stored,
 * SplashActivity runs its 3.5 s, and the test follows the intent it starts into MainActivity. By
 * then the splash must have cleared the past start date but kept the later end date. It must also
 * have animated its logo and text once each and already asked the server for location 574.
 * MainActivity then shows a first page of 20 rows out of 31 found.
 */
package com.renvetia.alex.eventsdiscoverynz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final StandInApp.Server server = new StandInApp.Server();

    @Test
    public void splashClearsPastDatesThenMainActivityListsTheFirstPage() throws Exception {
        UserPreferencesManager preferences = new UserPreferencesManager(RuntimeEnvironment.getApplication());
        Date laterDate = new GregorianCalendar(2030, 0, 1).getTime();
        // One day (86,400,000 ms) before now, so the splash finds it in the past.
        preferences.setDateFrom(new Date(System.currentTimeMillis() - 86_400_000L));
        preferences.setDateTo(laterDate);

        SplashActivity splash = StandInApp.runSplash();
        assertEquals(1, shadowOf((View) splash.findViewById(R.id.splash_screen_logo)).getAnimations().size());
        assertEquals(1, shadowOf((View) splash.findViewById(R.id.text)).getAnimations().size());
        assertNull(preferences.getDateFrom());
        assertEquals(laterDate, preferences.getDateTo());

        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("ApiRequestFinished", false));
        assertTrue(server.getRequests().get(0).contains("location=574"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // waitFor keeps running the main looper, where the download reports back, until the first
        // page's 20 rows are in the adapter.
        StandInApp.waitFor(() -> StandInApp.list(main).getAdapter().getItemCount() == 20);
        assertEquals(31, main.eventfindaApiConnection.getEventsFound());
    }
}
