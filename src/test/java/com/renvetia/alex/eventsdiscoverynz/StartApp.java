/*
 * Runs the app's whole start under Robolectric and prints the list MainActivity ends up showing,
 * then the total the API reported. Each event gets one numbered line with its name, price, date,
 * address and category. The server is started directly rather than through the rule, so the
 * finally block is what stops it, even when the launch fails.
 */
package com.renvetia.alex.eventsdiscoverynz;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import eventfinda.standin.EventfindaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here, where Robolectric is its host (see the README): the Eventfinda stand-in,
 * the launcher's SplashActivity, then MainActivity, whose list it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        EventfindaServer server = StandInApp.startServer();
        try {
            MainActivity activity = StandInApp.launch().get();
            RecyclerView list = StandInApp.list(activity);
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Each row is created and bound straight from the adapter, so items beyond the
                // screen are printed too, not only laid-out children.
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                System.out.println(String.format("%2d. %s | %s | %s | %s | %s", i + 1,
                        text(row.itemView, R.id.event_list_item_name), text(row.itemView, R.id.event_list_item_price),
                        text(row.itemView, R.id.event_list_item_date), text(row.itemView, R.id.event_list_item_address),
                        text(row.itemView, R.id.event_list_item_category)));
            }
            System.out.println("Events found: " + activity.eventfindaApiConnection.getEventsFound());
        } finally {
            server.stop();
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
