/*
 * Recreates MainActivity, as a rotation does, and checks that the new instance shows the same rows
 * without asking the server again. firstRows joins the name text of each row on screen with '|',
 * so both order and content are compared. The request count taken before recreate must be
 * unchanged once the new list has its 20 items and settle has given any late request 300 ms.
 */
package com.renvetia.alex.eventsdiscoverynz;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RotationTest {

    @Rule
    public final StandInApp.Server server = new StandInApp.Server();

    @Test
    public void aRecreatedMainActivityShowsTheSameRowsWithoutANewRequest() throws Exception {
        ActivityController<MainActivity> controller = StandInApp.openMain();
        String rowsBefore = firstRows(controller.get());
        int requests = server.getRequests().size();

        controller.recreate();
        RecyclerView list = StandInApp.list(controller.get());
        StandInApp.waitFor(() -> list.getAdapter().getItemCount() == 20);
        StandInApp.settle();
        assertEquals(rowsBefore, firstRows(controller.get()));
        assertEquals(requests, server.getRequests().size());
    }

    /** The names of the rows the list shows. */
    private static String firstRows(MainActivity activity) throws Exception {
        RecyclerView list = StandInApp.list(activity);
        StandInApp.waitFor(() -> list.getChildCount() > 0);
        StringBuilder names = new StringBuilder();
        // Only laid-out children are read, so this covers the rows on screen, not every one of the
        // 20 items.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.event_list_item_name)).getText()).append('|');
        }
        return names.toString();
    }
}
