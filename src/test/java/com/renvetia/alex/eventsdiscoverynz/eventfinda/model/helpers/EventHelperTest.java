/*
 * Checks EventHelper's price text, primary image and session choice on events parsed from JSON in
 * the shape the API sends. The helpers event, tickets, images and sessions wrap only the fields a
 * test needs around one event with id 1 and parse it through JsonHelper.deserializeEvents.
 * Sessions are checked against the current time, so some are placed well in the past and others
 * well ahead.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Session;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.JsonHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventHelperTest {

    /** An event as the API sends it, with the given extra fields. */
    private static Event event(String fields) {
        return new JsonHelper().deserializeEvents("{\"events\":[{\"id\":1" + fields + "}]}", null, null).get(0);
    }

    private static String tickets(double... prices) {
        StringBuilder json = new StringBuilder(",\"ticket_types\":{\"ticket_types\":[");
        // Every ticket type gets the name T and one price, so the generated JSON differs only in
        // prices.
        for (int i = 0; i < prices.length; i++) json.append(i > 0 ? "," : "").append("{\"name\":\"T\",\"price\":").append(prices[i]).append('}');
        return json.append("]}").toString();
    }

    private static String images(String... primaryFlags) {
        StringBuilder json = new StringBuilder(",\"images\":{\"images\":[");
        for (int i = 0; i < primaryFlags.length; i++) {
            // Image i gets id i and one transform with id 15, so the ids asserted below are list
            // positions.
            json.append(i > 0 ? "," : "").append("{\"id\":").append(i).append(",\"is_primary\":").append(primaryFlags[i])
                    .append(",\"transforms\":{\"transforms\":[{\"transformation_id\":15,\"url\":\"u\"}]}}");
        }
        return json.append("]}").toString();
    }

    private static String sessions(String... starts) {
        StringBuilder json = new StringBuilder(",\"sessions\":{\"sessions\":[");
        for (int i = 0; i < starts.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"datetime_start\":\"").append(starts[i])
                    .append(":00\",\"datetime_end\":\"").append(starts[i].replace(" 10:", " 12:")).append(":00\"}");
        }
        return json.append("]}").toString();
    }

    private static Date date(String dateTime) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime);
    }

    @Test
    public void thePriceTextRoundsToWholeDollarsAndShowsFreeAndRanges() {
        assertEquals("Free", EventHelper.getPriceForEvent(event(",\"is_free\":true" + tickets(20))));
        // Prices are rounded to whole dollars: 0.4 rounds to 0 and shows as Free, and 25.6 shows
        // as 26 NZD.
        assertEquals("Free", EventHelper.getPriceForEvent(event(tickets(0.4))));
        assertEquals("26 NZD", EventHelper.getPriceForEvent(event(tickets(25.6))));
        // A range runs from the lowest rounded price to the highest in any order: 0.3 rounds to 0,
        // so the low end reads Free, and 40, 15, 20 give "15 - 40". Equal prices collapse to one,
        // and no ticket types give N/A.
        assertEquals("Free - 26 NZD", EventHelper.getPriceForEvent(event(tickets(25.6, 0.3))));
        assertEquals("15 - 40 NZD", EventHelper.getPriceForEvent(event(tickets(40, 15, 20))));
        assertEquals("30 NZD", EventHelper.getPriceForEvent(event(tickets(30, 30))));
        assertEquals("N/A", EventHelper.getPriceForEvent(event(tickets())));
    }

    @Test
    public void thePrimaryPictureIsTheFlaggedOneElseTheFirst() {
        assertEquals(0, EventHelper.getPrimaryImageForEvent(event(images("false"))).getId());
        // The first flagged image wins over a later flagged one; with none flagged the first image
        // is used, and no images at all give null.
        assertEquals(1, EventHelper.getPrimaryImageForEvent(event(images("false", "true", "true"))).getId());
        assertEquals(0, EventHelper.getPrimaryImageForEvent(event(images("false", "false"))).getId());
        assertNull(EventHelper.getPrimaryImageForEvent(event(images())));
    }

    @Test
    public void sessionsInRangeRunFromNowOrDateFromToTheDayAfterDateTo() throws Exception {
        // One session is long past; the other three fall on three days in a row, each from 10:00
        // to 12:00.
        Event event = event(sessions("2020-01-01 10:00", "2027-01-01 10:00", "2027-01-02 10:00", "2027-01-03 10:00"));
        List<Session> upcoming = EventHelper.getSessionWithingDateRange(event, null, null);
        // With no bounds, only sessions from now on are kept, earliest first.
        assertEquals(3, upcoming.size());
        assertEquals(date("2027-01-01 10:00"), upcoming.get(0).getDateTimeStart());

        // The range starts at 13:00 on the first upcoming day, after that day's session has begun,
        // so it is left out. The end, midnight before the second day, is extended by one day, so
        // the second day's 10:00 session counts and the third day's does not.
        List<Session> range = EventHelper.getSessionWithingDateRange(event, date("2027-01-01 13:00"), date("2027-01-02 00:00"));
        assertEquals(1, range.size());
        assertEquals(date("2027-01-02 10:00"), range.get(0).getDateTimeStart());
    }

    @Test
    public void theFirstSessionFallsBackToTheEventsFirstOutsideTheRange() throws Exception {
        Event event = event(sessions("2020-01-01 10:00", "2020-02-01 10:00"));
        // When no session falls in range (here both are past) the event's first session is
        // returned; an event with no sessions gives null.
        assertEquals(date("2020-01-01 10:00"), EventHelper.getFirstSessionInTheDateRange(event, null, null).getDateTimeStart());
        assertNull(EventHelper.getFirstSessionInTheDateRange(event(""), null, null));
    }
}
