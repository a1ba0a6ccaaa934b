/*
 * Checks the URLs ApiQueryBuilder builds for the event list and for the detailed event request,
 * and which host they go to. The list request asks for 20 rows from the given offset with a fixed
 * field list. The detailed request has no fields parameter. The host is the API's own unless the
 * eventfinda.host and eventfinda.port system properties name another.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import okhttp3.HttpUrl;

import org.junit.Test;

public class ApiQueryBuilderTest {

    @Test
    public void listRequestsAskForTwentyRowsFromTheOffsetWithTheEventFields() {
        HttpUrl url = new ApiQueryBuilder()
                .getRequestFetchEventsWithParamters("40", Collections.singletonMap("location", "2,8"))
                .build();
        assertEquals("/v2/events.json", url.encodedPath());
        assertEquals("20", url.queryParameter("rows"));
        assertEquals("40", url.queryParameter("offset"));
        // Entries of the given map become query parameters as they are; the comma in "2,8" is not
        // split into separate values.
        assertEquals("2,8", url.queryParameter("location"));
        assertEquals("event:(id,name,images,point,category,datetime_start,datetime_end,is_free,ticket_types,"
                        + "sessions,address,url,datetime_summary,description),image:(id,is_primary,transforms),"
                        + "transform:(transformation_id,url),ticket_type:(price,name),"
                        + "session:(datetime_start,datetime_end,datetime_summary)",
                url.queryParameter("fields"));
        // A null offset and a null map are both accepted, and then no offset parameter is added.
        assertNull(new ApiQueryBuilder().getRequestFetchEventsWithParamters(null, null).build().queryParameter("offset"));
    }

    @Test
    public void theDetailedRequestHasNoFieldList() {
        HttpUrl url = new ApiQueryBuilder()
                .getRequestFetchEventsWithParamtersDetailed(null, Collections.singletonMap("id", "1001"))
                .build();
        assertEquals("1001", url.queryParameter("id"));
        assertNull(url.queryParameter("fields"));
    }

    @Test
    public void theHostIsTheApisOwnUnlessASettingPointsElsewhere() {
        // Both properties are cleared for the default case and restored in finally, because they
        // are JVM-wide and StandInApp.startServer sets them for other tests.
        String host = System.clearProperty("eventfinda.host");
        String port = System.clearProperty("eventfinda.port");
        try {
            HttpUrl url = new ApiQueryBuilder().getRequestFetchEventsWithParamters(null, null).build();
            assertEquals("api.eventfinda.co.nz", url.host());
            assertEquals(80, url.port());
            System.setProperty("eventfinda.host", "127.0.0.1");
            System.setProperty("eventfinda.port", "8123");
            url = new ApiQueryBuilder().getRequestFetchEventsWithParamters(null, null).build();
            // Only the part before the first '&' is compared: scheme, host, port, path and the
            // first parameter, rows.
            assertEquals("http://127.0.0.1:8123/v2/events.json?rows=20", url.toString().split("&")[0]);
        } finally {
            System.clearProperty("eventfinda.host");
            System.clearProperty("eventfinda.port");
            if (host != null) System.setProperty("eventfinda.host", host);
            if (port != null) System.setProperty("eventfinda.port", port);
        }
    }
}
