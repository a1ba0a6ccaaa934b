/*
 * Builds an Event from one event JSON object. Gson, set to the JsonConsts date pattern, fills the
 * flat fields. Each nested collection that is present (artists, images, web_sites, ticket_types,
 * sessions) is passed as text to the shared JsonHelper and set on the event. Only sessions can be
 * narrowed to a date window. Unlike the artist helper, a nested key holding something other than
 * an object throws JSONException to the caller instead of being logged.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import static com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.JsonConsts.ARTISTS;
import static com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.JsonConsts.DATE_FORMAT;
import static com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.JsonConsts.IMAGES;
import static com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.JsonConsts.SESSIONS;
import static com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.JsonConsts.TICKET_TYPES;
import static com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.JsonConsts.WEB_SITES;

public class EventSerializationHelper {

    private JsonHelper jsonHelper;

    public EventSerializationHelper(JsonHelper jsonHelper) {
        this.jsonHelper = jsonHelper;
    }

    /**
     * Convenience form with no date window, so sessions go through the unfiltered
     * deserializeSessions overload.
     */
    public Event createEventFromJson(JSONObject jEventObject) throws JSONException {
        return createEventFromJson(jEventObject, null, null);
    }

    public Event createEventFromJson(JSONObject jEventObject, @Nullable Date dateFrom, @Nullable Date dateTo) throws JSONException {
        if (jEventObject == null) {
            return null;
        }
        // Date fields in the JSON must match DATE_FORMAT, year-month-day then 24-hour time to the
        // second; a new Gson is built on each call.
        Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
        // String.valueOf yields the object's JSON text; the null input was already returned above.
        Event event = gson.fromJson(String.valueOf(jEventObject), Event.class);

        if (jEventObject.has(ARTISTS)) {
            event.setArtists(jsonHelper.deserializeArtists(jEventObject.getJSONObject(ARTISTS).toString()));
        }

        if (jEventObject.has(IMAGES)) {
            event.setImages(jsonHelper.deserializeImages(jEventObject.getJSONObject(IMAGES).toString()));
        }

        if (jEventObject.has(WEB_SITES)) {
            event.setWebSites(jsonHelper.deserializeWebSites(jEventObject.getJSONObject(WEB_SITES).toString()));
        }

        if (jEventObject.has(TICKET_TYPES)) {
            event.setTicketTypes(jsonHelper.deserializeTicketTypes(jEventObject.getJSONObject(TICKET_TYPES).toString()));
        }

        if (jEventObject.has(SESSIONS)) {
            // The window overload is used when either bound is given, so one of the two bounds may
            // still be null when passed on.
            if (dateFrom == null && dateTo == null) {
                event.setSessions(jsonHelper.deserializeSessions(jEventObject.getJSONObject(SESSIONS).toString()));
            } else {
                event.setSessions(jsonHelper.deserializeSessions(jEventObject.getJSONObject(SESSIONS).toString(), dateFrom, dateTo));
            }
        }

        return event;
    }
}
