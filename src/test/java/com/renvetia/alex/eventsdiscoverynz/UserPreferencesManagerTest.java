/*
 * Checks UserPreferencesManager on the Robolectric application: the values a fresh install holds,
 * and how stored dates become search parameters.
 */
package com.renvetia.alex.eventsdiscoverynz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPreferencesManagerTest {

    private final UserPreferencesManager preferences = new UserPreferencesManager(RuntimeEnvironment.getApplication());

    @Test
    public void aNewInstallSearchesAllLocationsAndCategories() {
        assertNull(preferences.getDateFrom());
        assertNull(preferences.getDateTo());
        assertEquals("", preferences.getPriceFrom());
        assertFalse(preferences.isFree());
        Map<String, String> expected = new HashMap<>();
        // With nothing stored, the search map holds only location 574 and category 246: no dates,
        // no price and no free flag.
        expected.put("location", "574");
        expected.put("category", "246");
        assertEquals(expected, preferences.getLatestSearchParameters());

        // An empty location list is stored as empty and then leaves location out of the search map
        // entirely.
        preferences.setLocationIds(Collections.emptyList());
        assertEquals(Collections.emptyList(), preferences.getLocationIds());
        assertNull(preferences.getLatestSearchParameters().get("location"));
    }

    @Test
    public void theSearchRunsFromTheStartOfTheFirstDayToTheEndOfTheLast() {
        // Times of day are dropped from the search: the start is widened to midnight of its day,
        // 14:30:12 becoming 00:00:00, and the end to 23:59:59 of its day.
        preferences.setDateFrom(new GregorianCalendar(2027, 3, 1, 14, 30, 12).getTime());
        preferences.setDateTo(new GregorianCalendar(2027, 3, 3, 9, 15).getTime());
        Map<String, String> search = preferences.getLatestSearchParameters();
        assertEquals("2027-04-01 00:00:00", search.get("start_date"));
        assertEquals("2027-04-03 23:59:59", search.get("end_date"));
    }
}
