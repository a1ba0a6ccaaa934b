/*
 * Caches the views of one event_list_item row so the adapter can fill them on each bind without
 * searching the layout again. The fields are package-private, so EventsListAdapter in the same
 * package reads them directly. Each is looked up once in the constructor and stays null if the
 * layout lacks that id.
 */
package com.renvetia.alex.eventsdiscoverynz.ui;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvetia.alex.eventsdiscoverynz.R;

public class EventListViewHolder extends RecyclerView.ViewHolder {
    TextView mEventCategory;
    TextView mEventName;
    TextView mEventPrice;
    TextView mEventDate;
    TextView mEventAddress;
    AppCompatImageView mEventImage;
    /**
     * The calendar and map image views serve as tap targets; the adapter sets their click
     * listeners on every bind.
     */
    AppCompatImageView mAddToCalendar;
    AppCompatImageView mShowOnMap;


    public EventListViewHolder(View itemView) {
        super(itemView);
        mEventName = itemView.findViewById(R.id.event_list_item_name);
        mEventDate = itemView.findViewById(R.id.event_list_item_date);
        mEventPrice = itemView.findViewById(R.id.event_list_item_price);
        mEventAddress = itemView.findViewById(R.id.event_list_item_address);
        mEventImage = itemView.findViewById(R.id.event_list_item_icon);
        mAddToCalendar = itemView.findViewById(R.id.event_list_item_calendar);
        mShowOnMap = itemView.findViewById(R.id.event_list_item_map);
        mEventCategory = itemView.findViewById(R.id.event_list_item_category);
    }
}
