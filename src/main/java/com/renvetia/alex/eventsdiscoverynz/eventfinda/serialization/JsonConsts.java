/*
 * Holds the JSON key names, ticket type labels and date pattern shared by the parsers. It also
 * holds field name lists for events, images, artists, transforms, ticket types and sessions. Each
 * list method builds a new array on every call, so a caller can change its copy without affecting
 * others.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization;

public class JsonConsts {
    //Keys
    public final static String EVENTS = "events";
    public final static String EVENT = "event";
    public final static String CATEGORIES = "categories";
    public final static String CATEGORY = "category";
    public final static String IMAGES = "images";
    public final static String IMAGE = "image";
    public final static String TRANSFORMS = "transforms";
    public final static String TRANSFORM = "transform";
    public final static String LOCATIONS = "locations";
    public final static String LOCATION = "location";
    public final static String ARTISTS = "artists";
    public final static String ARTIST = "artist";
    public final static String NAME = "name";
    public final static String DESCRIPTION = "description";
    public final static String ID = "id";
    public final static String URL = "url";
    public final static String TRANSFORMATION_ID = "transformation_id";
    public final static String POINT = "point";
    public final static String ADDRESS = "address";
    public final static String IS_PRIMARY = "is_primary";
    public final static String DATETIME_START = "datetime_start";
    public final static String DATETIME_END = "datetime_end";

    public final static String PRICE = "price";
    public final static String PRICE_MIN = "price_min";
    public final static String PRICE_MAX = "price_max";
    public final static String IS_FREE = "is_free";
    public final static String FREE = "free";
    public final static String WEB_SITES = "web_sites";
    public final static String TICKET_TYPES = "ticket_types";
    public final static String TICKET_TYPE = "ticket_type";
    public final static String START_DATE = "start_date";
    public final static String END_DATE = "end_date";
    public final static String SESSION = "session";
    public final static String SESSIONS = "sessions";
    public final static String DATETIME_SUMMARY = "datetime_summary";


    /**
     * These three are text values naming ticket types, unlike the JSON key names above.
     */
    public final static String GEN_ADMISSION = "General Admission";
    public final static String IN_ADVANCE_ADULT = "In Advance Adult";
    public final static String ADULT = "Adult";


    /**
     * SimpleDateFormat pattern with a 24-hour clock and no zone or milliseconds;
     * EventSerializationHelper gives it to Gson, so every date field in event JSON must use this
     * shape.
     */
    public final static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";


    /**
     * The event list mixes the singular CATEGORY key with the plural collection keys IMAGES,
     * TICKET_TYPES and SESSIONS, and names both the start and end datetimes and the summary text.
     */
    public static String[] getEventFieldsList() {
        return new String[]{ID, NAME, IMAGES, POINT, CATEGORY, DATETIME_START, DATETIME_END, IS_FREE, TICKET_TYPES, SESSIONS, ADDRESS, URL, DATETIME_SUMMARY, DESCRIPTION};
    }

    /**
     * Image fields include TRANSFORMS, the key ImageSerializationHelper requires before it returns
     * any image.
     */
    public static String[] getImageFieldsList() {
        return new String[]{ID, IS_PRIMARY, TRANSFORMS};
    }

    public static String[] getArtistFieldsList() {
        return new String[]{NAME};
    }

    /**
     * A transform is listed by its id and URL, which the list adapter uses to pick an icon by id.
     */
    public static String[] getTransformFieldsList() {
        return new String[]{TRANSFORMATION_ID, URL};
    }

    public static String[] getTicketTypeFieldsList() {
        return new String[]{PRICE, NAME};
    }

    /**
     * Session fields repeat the event's datetime keys, so both levels carry their own start, end
     * and summary.
     */
    public static String[] getSessionFieldList() {
        return new String[]{DATETIME_START, DATETIME_END, DATETIME_SUMMARY};
    }
}
