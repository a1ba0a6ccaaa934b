/*
 * Checks two parsing rules of JsonHelper: how deserializeSessions narrows a long list of sessions
 * to a date range, and that an image lacking transforms is dropped without losing its event.
 * weeklySessions builds JSON for sessions seven days apart, each from 10:00 to 12:00.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization;

import static org.junit.Assert.assertEquals;

import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Session;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    /** Weekly sessions from 2027-01-01, 10:00 to 12:00 each. */
    private static String weeklySessions(int count) {
        StringBuilder json = new StringBuilder("{\"sessions\":[");
        Calendar week = new GregorianCalendar(2027, 0, 1);
        for (int i = 0; i < count; i++, week.add(Calendar.DAY_OF_MONTH, 7)) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(week.getTime());
            json.append(i > 0 ? "," : "").append("{\"datetime_start\":\"").append(day).append(" 10:00:00\",\"datetime_end\":\"")
                    .append(day).append(" 12:00:00\"}");
        }
        return json.append("]}").toString();
    }

    private static Date date(String dateTime) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime);
    }

    @Test
    public void aRangeOverMoreThanSixSessionsKeepsThoseInItUpToTheLast() throws Exception {
        JsonHelper json = new JsonHelper();
        String eight = weeklySessions(8);
        // All eight sessions lie before the end bound, so all are kept.
        assertEquals(8, json.deserializeSessions(eight, null, date("2027-12-31 00:00")).size());

        // The range starts at 11:00 during the third session and ends at 13:00 after the fifth has
        // ended, so sessions three to five are kept; a session still running at the start counts.
        List<Session> range = json.deserializeSessions(eight, date("2027-01-15 11:00"), date("2027-01-29 13:00"));
        assertEquals(3, range.size());
        assertEquals(date("2027-01-15 10:00"), range.get(0).getDateTimeStart());
        assertEquals(date("2027-01-29 10:00"), range.get(2).getDateTimeStart());

        // With only six sessions, none of which falls in this range after the last one ends, all
        // six still come back; only lists longer than six are narrowed.
        assertEquals(6, json.deserializeSessions(weeklySessions(6), date("2027-01-29 13:00"), date("2027-01-30 00:00")).size());
    }

    @Test
    public void anImageWithoutTransformsIsLeftOutAndItsEventStillParses() {
        // Image 10 has no transforms and is left out; image 11 becomes the event's only image.
        List<Event> events = new JsonHelper().deserializeEvents("{\"events\":[{\"id\":1,\"images\":{\"images\":[{\"id\":10},"
                + "{\"id\":11,\"transforms\":{\"transforms\":[{\"transformation_id\":7,\"url\":\"/a.png\"}]}}]}}]}", null, null);
        assertEquals(1, events.size());
        assertEquals(1, events.get(0).getImages().size());
        assertEquals(11L, events.get(0).getImages().get(0).getId());
    }
}
