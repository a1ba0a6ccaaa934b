/*
 * Checks that binding a reused row to an event with no picture clears the image the row still
 * held. The adapter gets one parsed event with no images field, a row holder is made and given a
 * launcher icon, and binding position 0 must leave the image view with no drawable.
 */
package com.renvetia.alex.eventsdiscoverynz.ui;

import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import com.renvetia.alex.eventsdiscoverynz.R;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.JsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventsListAdapterTest {

    @Test
    public void aRecycledRowBoundToAnEventWithoutAPictureShowsNone() {
        // Rows are inflated from this context, so it carries the app's AppTheme rather than the
        // bare application context.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The JSON has no images field, so the parsed event has no picture. The two null arguments
        // and the do-nothing click listener play no part in this check.
        EventsListAdapter adapter = new EventsListAdapter(new JsonHelper().deserializeEvents("{\"events\":[{\"id\":1,"
                + "\"datetime_summary\":\"Today\",\"category\":{\"id\":1,\"name\":\"Music\"}}]}", null, null), context, view -> { });
        // The FrameLayout only serves as the parent that onCreateViewHolder inflates against; view
        // type 0 is the only type used.
        EventListViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // the picture that the row's earlier event left in it
        row.mEventImage.setImageResource(R.mipmap.ic_launcher);

        adapter.onBindViewHolder(row, 0);
        // A bind that just skipped the image for a pictureless event would leave the launcher icon
        // here and fail.
        assertNull(row.mEventImage.getDrawable());
    }
}
