/*
 * Feeds a list of events into a RecyclerView. Each row shows name, price, date summary, address
 * and category text, loads an icon through Picasso, and wires three click targets. The row itself
 * carries the event id as its tag and reports taps to the supplied callback, while the calendar
 * and map icons get new action listeners on every bind. The calendar action receives the event's
 * first session inside the date range read from user preferences. setmEvents replaces the list
 * reference rather than copying it, so the adapter shows whichever list object it was last given.
 */
package com.renvetia.alex.eventsdiscoverynz.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvetia.alex.eventsdiscoverynz.R;
import com.renvetia.alex.eventsdiscoverynz.UserPreferencesManager;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Image;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.helpers.EventHelper;
import com.renvetia.alex.eventsdiscoverynz.ui.actions.AddEventToCalendar;
import com.renvetia.alex.eventsdiscoverynz.ui.actions.OpenMapIntentAction;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EventsListAdapter extends RecyclerView.Adapter<EventListViewHolder> {

    private final static String TAG = EventsListAdapter.class.getName();
    /**
     * Transform id requested first for the row icon.
     */
    private final int DEFAULT_ICON_ID = 15;
    /**
     * Transform id requested only after the DEFAULT_ICON_ID load has failed.
     */
    private final int ALTERNATIVE_ICON_ID = 2;
    private List<Event> mEvents;
    private EventSelectedCallback callbackAction;
    private Context mContext;
    private UserPreferencesManager userPreferencesManager;

    EventsListAdapter(List<Event> events, Context context, EventSelectedCallback callbackAction) {
        mContext = context;
        this.callbackAction = callbackAction;
        // A null list becomes an empty one, so getItemCount and binds never see null.
        if (events == null) {
            mEvents = new ArrayList<>();
        } else {
            this.mEvents = events;
        }
        userPreferencesManager = new UserPreferencesManager(context);
    }

    @NonNull
    @Override
    public EventListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // false lets RecyclerView attach the row itself, while passing the parent still applies
        // its layout params to the inflated row.
        boolean shouldAttachToParent = false;

        View view = layoutInflater.inflate(R.layout.event_list_item, viewGroup, shouldAttachToParent);

        return new EventListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventListViewHolder eventListViewHolder, int i) {
        eventListViewHolder.mEventName.setText(mEvents.get(i).getName());
        // Price, date and category text are upper-cased; requireNonNull makes a missing date
        // summary or category throw NullPointerException during the bind.
        eventListViewHolder.mEventPrice.setText(EventHelper.getPriceForEvent(mEvents.get(i)).toUpperCase());
        eventListViewHolder.mEventDate.setText(Objects.requireNonNull(mEvents.get(i).getDateSummary()).toUpperCase());
        eventListViewHolder.mEventAddress.setText(mEvents.get(i).getAddress());
        eventListViewHolder.mEventCategory.setText(Objects.requireNonNull(mEvents.get(i).getCategory()).getName().toUpperCase());
        final Image eventImage = EventHelper.getPrimaryImageForEvent(mEvents.get(i));
        // With no primary image or no DEFAULT_ICON_ID transform, a null path cancels the recycled
        // row's pending load and empties mEventImage.
        if (eventImage != null && eventImage.getIconByTransformId(DEFAULT_ICON_ID) != null) {
            loadImage(eventImage, eventListViewHolder);
        } else {
            Picasso.with(mContext).load((String) null).into(eventListViewHolder.mEventImage);
        }
        // One callback instance is set on every row, so the tag holding the event id is what tells
        // the rows apart when a tap arrives.
        eventListViewHolder.itemView.setTag(mEvents.get(i).getId());
        eventListViewHolder.itemView.setOnClickListener(callbackAction);
        // The date range is read from preferences on each bind, so a changed range reaches rows as
        // they are rebound.
        eventListViewHolder.mAddToCalendar.setOnClickListener(new AddEventToCalendar(mContext,
                EventHelper.getFirstSessionInTheDateRange(mEvents.get(i), userPreferencesManager.getDateFrom(), userPreferencesManager.getDateTo()), mEvents.get(i)));
        OpenMapIntentAction openMapIntentAction = new OpenMapIntentAction(mContext,
                mEvents.get(i));
        eventListViewHolder.mShowOnMap.setOnClickListener(openMapIntentAction);
    }


    /**
     * Loads the DEFAULT_ICON_ID transform URL first and switches to ALTERNATIVE_ICON_ID only if
     * that load fails. Both loads target the same view.
     */
    private void loadImage(final Image image, @NonNull final EventListViewHolder eventListViewHolder) {
        // Repeats the caller's check, so a call for an image without a DEFAULT_ICON_ID transform
        // does nothing.
        if (image != null && image.getIconByTransformId(DEFAULT_ICON_ID) != null) {
            Picasso.with(mContext).load(image.getIconByTransformId(DEFAULT_ICON_ID).getUrl())
                    .fit().centerInside()
                    .into(eventListViewHolder.mEventImage
                            , new Callback() {
                                @Override
                                public void onSuccess() {
                                    Log.d(TAG, "Image load successfully");
                                }

                                @Override
                                public void onError() {
                                    Log.d(TAG, "Failed to load image " + image.getIconByTransformId(DEFAULT_ICON_ID).getUrl());
                                    // fall back to the alternative icon size
                                    Picasso.with(mContext).load(image.getIconByTransformId(ALTERNATIVE_ICON_ID).getUrl())
                                            .fit().placeholder(R.mipmap.ic_launcher_2)
                                            .into(eventListViewHolder.mEventImage);

                                }
                            });
        }
    }

    @Override
    public int getItemCount() {
        return mEvents.size();
    }

    /**
     * A null list is ignored and the current rows stay; otherwise notifyDataSetChanged redraws
     * every row, with no per-item change animation.
     */
    void setmEvents(List<Event> events) {
        if (events != null) {
            this.mEvents = events;
            notifyDataSetChanged();
        }
    }

    /**
     * Marker type for the row tap listener; the fragment casts its activity to it, so that
     * activity must implement it.
     */
    public interface EventSelectedCallback extends View.OnClickListener {
    }
}
