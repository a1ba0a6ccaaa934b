/*
 * Checks how EventfindaApiConnection treats the offset it is given. The Recorder callback notes
 * whether datasetChanged reported an append. download returns that flag together with the size of
 * the connection's event list, as in "true:11".
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda;

import static org.junit.Assert.assertEquals;

import com.renvetia.alex.eventsdiscoverynz.StandInApp;

import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventfindaApiConnectionTest {

    @Rule
    public final StandInApp.Server server = new StandInApp.Server();
    private final Recorder recorder = new Recorder();

    @Test
    public void anOffsetAboveZeroAppendsAndNoneOrZeroReplaces() throws Exception {
        Map<String, String> all = Collections.singletonMap("location", "574");
        EventfindaApiConnection connection = EventfindaApiConnection.getInstance(recorder);

        // An offset of 20 fetches the last 11 of 31 events and reports an append.
        assertEquals("true:11", download(connection, "20", all));
        assertEquals(31, connection.getEventsFound());
        // Offset "0" and a null offset both fetch the first page and replace the list with its 20
        // events instead of adding to it.
        assertEquals("false:20", download(connection, "0", all));
        assertEquals("false:20", download(connection, null, all));
    }

    private String download(EventfindaApiConnection connection, String offset, Map<String, String> params) throws Exception {
        // Cleared before each call so that waitFor waits for this download's callback, not the
        // previous one.
        recorder.result = null;
        connection.downloadListOfEvents(offset, params);
        StandInApp.waitFor(() -> recorder.result != null);
        return recorder.result + ":" + connection.getEvents().size();
    }

    private static class Recorder implements EventfindaApiConnection.SetDataCallback {
        Boolean result;

        @Override
        public void datasetChanged(boolean append) {
            result = append;
        }

        @Override
        public void eventLoaded() {
        }

        @Override
        public void failedToLoad() {
        }
    }
}
