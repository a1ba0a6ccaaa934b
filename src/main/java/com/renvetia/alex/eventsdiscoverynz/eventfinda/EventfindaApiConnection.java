/*
 * Fetches event lists and single event details over HTTP through one shared, lazily created
 * instance, and reports results through a callback. A public call records the offset and search
 * filters, asks ApiQueryBuilder for a URL, and connectWithOkHttp starts a Download task. The task
 * runs the request on a worker thread and parses the JSON. Back on the main thread it stores the
 * events and total count on the outer object, then notifies the callback. A null result is retried
 * as a list fetch with the stored offset and filters, up to five times, before failedToLoad is
 * sent. Read getEvents and getEventsFound after a callback, because every finished task overwrites
 * them.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.JsonHelper;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.json.JSONObject;

public class EventfindaApiConnection {

    private static final String PASSWORD = "YOUR_EVENTFINDA_PASSWORD";
    private static final String USERNAME = "YOUR_EVENTFINDA_USERNAME";
    private static final String LIST_OF_EVENTS = "list_of_events";
    private static final String EVENT_DETAILS = "event_by_id";
    private static final String TAG = "com.renvetia.alex.eventsdiscoverynz.eventfinda.EventfindaApiConnection";
    /**
     * Retry counter shared by all tasks. The public list download and any successful task reset it
     * to 0, and tryLoadAgain increments it, so one failed fetch gets at most five further
     * attempts.
     */
    private static int loadCounter;

    /**
     * Single shared instance handed out by getInstance; its state lives on across callers.
     */
    private static EventfindaApiConnection eventfindaApiConnection;
    private ApiQueryBuilder apiQueryBuilder;
    private List<Event> events;
    /**
     * Stays empty until the first list request. tryLoadAgain treats empty as nothing to retry and
     * reports failure at once.
     */
    private String latestRequestOffset = "";
    private OkHttpClient okHttpClient;

    private SetDataCallback mCallback;

    /**
     * True when the requested offset is above zero. datasetChanged receives it so the listener can
     * add a further page instead of replacing the list.
     */
    private boolean appendAtTheEnd;
    /**
     * Kept so that retries rebuild the same query and so Download can read the start_date and
     * end_date keys while deserializing.
     */
    private Map<String, String> latestSearchParams;
    private int eventsFound;

    private EventfindaApiConnection(SetDataCallback callback) {
        mCallback = callback;
        apiQueryBuilder = new ApiQueryBuilder();
    }

    /**
     * The first call creates the instance with the given callback. Later calls keep the existing
     * instance and its stored events and filters, and only swap the callback, so the latest caller
     * also receives notifications from tasks started earlier.
     */
    public static EventfindaApiConnection getInstance(SetDataCallback callback) {

        if (eventfindaApiConnection == null) {
            eventfindaApiConnection = new EventfindaApiConnection(callback);
        } else {
            eventfindaApiConnection.setmCallback(callback);
        }

        return eventfindaApiConnection;
    }

    /**
     * Retry path used by tryLoadAgain. Unlike the public overload it keeps loadCounter and
     * latestSearchParams as they are. An offset of "20" sets append mode, while null or "0" stores
     * "0" and replaces the list.
     */
    private void downloadListOfEvents(String offset) {

        if (offset != null && Integer.valueOf(offset) > 0) {
            latestRequestOffset = offset;
            appendAtTheEnd = true;
        } else {
            latestRequestOffset = "0";
            appendAtTheEnd = false;
        }

        HttpUrl.Builder urlBuilder = apiQueryBuilder.getRequestFetchEventsWithParamters(offset,
                                                                                        latestSearchParams);

        connectWithOkHttp(urlBuilder, LIST_OF_EVENTS);
    }

    /**
     * Entry point for a new list search. The retry counter is reset, and the filters are stored
     * before the URL is built so that later retries reuse them. For example, offset "40" sets
     * appendAtTheEnd to true.
     */
    public void downloadListOfEvents(String offset,
                                     Map<String, String> values) {
        loadCounter = 0;

        if (offset != null && Integer.valueOf(offset) > 0) {
            latestRequestOffset = offset;
            appendAtTheEnd = true;
        } else {
            latestRequestOffset = "0";
            appendAtTheEnd = false;
        }

        latestSearchParams = values;
        HttpUrl.Builder urlBuilder = apiQueryBuilder.getRequestFetchEventsWithParamters(offset,
                                                                                        latestSearchParams);

        connectWithOkHttp(urlBuilder, LIST_OF_EVENTS);

    }

    /**
     * Looks up one event by id without touching the stored offset or filters. eventId must be
     * non-null because toString is called on it.
     */
    public void downloadEventById(Long eventId) {
        Map<String, String> arguments = new HashMap<>();
        arguments.put("id", eventId.toString());

        HttpUrl.Builder urlBuilder = apiQueryBuilder.getRequestFetchEventsWithParamtersDetailed(null,
                                                                                                arguments);

        connectWithOkHttp(urlBuilder, EVENT_DETAILS);
    }


    /**
     * A new Download is created on each call, because an AsyncTask can execute only once. The URL
     * and the action tag are passed in that order, and doInBackground reads them by index.
     */
    private void connectWithOkHttp(HttpUrl.Builder urlBuilder, String action) {
        HttpUrl httpUrl = urlBuilder.build();

        Download downloadThread = new Download();

        if (okHttpClient == null) {
            okHttpClient = createAuthenticatedClient();
        }

        Log.d("Request url", httpUrl.toString());
        downloadThread.execute(httpUrl.toString(), action);
    }

    /**
     * Reached whenever a task returns null. It re-runs the stored list query while the counter is
     * below 5; otherwise, or when no list was ever requested, it tells the callback that loading
     * failed.
     */
    private void tryLoadAgain() {
        if (!latestRequestOffset.equals("") && loadCounter < 5) {
            loadCounter++;
            downloadListOfEvents(latestRequestOffset);
        } else {
            mCallback.failedToLoad();
        }
    }

    /**
     * OkHttp calls the authenticator only after a 401 challenge, and it then resends the request
     * with Basic credentials. Connect and read time out after 30 seconds each.
     */
    private OkHttpClient createAuthenticatedClient() {
        return new OkHttpClient.Builder()
                .authenticator(new Authenticator() {
                    @Override
                    public Request authenticate(@NonNull Route route, @NonNull Response response) {
                        String credential = Credentials.basic(USERNAME, PASSWORD);
                        return response.request().newBuilder()
                                .header("Authorization", credential)
                                .build();
                    }

                })
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    private void setmCallback(SetDataCallback callback) {
        mCallback = callback;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public int getEventsFound() {
        return eventsFound;
    }

    private void setEventsFound(int eventsFound) {
        this.eventsFound = eventsFound;
    }


    //Classes
    private class Download extends AsyncTask<String, Void, List<Event>> {

        JsonHelper jsonHelper;
        private int eventsFound = -1;
        private String actionTag;

        /**
         * Returns the parsed events for a successful response that has a body, and an empty list
         * when the body is null. A non-success response is closed and turned into an exception,
         * which doInBackground maps to null, triggering a retry.
         */
        private List<Event> doRequest(OkHttpClient okHttpClient,
                                      String url) throws Exception {
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Response response = okHttpClient.newCall(request).execute();


            if (response.isSuccessful()) {

                if (response.body() != null) {
                    String content = response.body().string();

                    jsonHelper = new JsonHelper();
                    JSONObject jsonObject = new JSONObject(content);

                    // The total number of matches comes from the attributes block, so
                    // {"@attributes":{"count":"135"}} gives 135, independent of the page size.
                    if (jsonObject.has("@attributes")) {
                        eventsFound = Integer.valueOf(jsonObject
                                                              .getJSONObject("@attributes")
                                                              .get("count").toString());
                    }

                    return deserializeEvents(jsonObject);
                }
            } else {
                response.close();
                throw new IOException("Unexpected code " + response);
            }

            return Collections.emptyList();
        }

        /**
         * Date bounds come from the stored filters in the pattern yyyy-MM-dd HH:mm:ss. A missing
         * key gives a null bound. A value in any other form throws ParseException, which fails the
         * whole task.
         */
        private List<Event> deserializeEvents(JSONObject jsonObject) throws ParseException {
            @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = null;
            Date endDate = null;
            if (latestSearchParams != null) {
                startDate = latestSearchParams.get("start_date") != null ? format.parse(latestSearchParams.get("start_date")) : null;
                endDate = latestSearchParams.get("end_date") != null ? format.parse(latestSearchParams.get("end_date")) : null;
            }

            return jsonHelper.deserializeEvents(jsonObject,
                                                startDate,
                                                endDate);
        }


        /**
         * strings[0] is the URL and strings[1] is the action tag. Every exception is caught and
         * reported as a null result.
         */
        @Override
        protected List<Event> doInBackground(String... strings) {
            actionTag = strings[1];
            List<Event> events;

            try {

                if (okHttpClient == null) {
                    okHttpClient = createAuthenticatedClient();

                }
                events = doRequest(okHttpClient, strings[0]);
            } catch (Exception ex) {

                ex.printStackTrace();
                events = null;
            }

            return events;
        }

        /**
         * A null result starts a retry, or failedToLoad, but the callback below still fires with
         * the events set to null. The events are stored before the callback runs so that listeners
         * reading getEvents see this task's result. An unknown tag falls back to datasetChanged.
         */
        @Override
        protected void onPostExecute(List<Event> events) {

            if (events == null) {
                tryLoadAgain();
            } else {
                loadCounter = 0;
            }

            setEvents(events);
            setEventsFound(eventsFound);

            switch (actionTag) {
                case LIST_OF_EVENTS:
                    mCallback.datasetChanged(appendAtTheEnd);
                    break;
                case EVENT_DETAILS:
                    mCallback.eventLoaded();
                    break;
                default:
                    mCallback.datasetChanged(appendAtTheEnd);
            }

            super.onPostExecute(events);
        }
    }

    //Interfaces
    public interface SetDataCallback {
        /**
         * append is true when the loaded page had an offset above zero.
         */
        void datasetChanged(boolean append);

        void eventLoaded();

        void failedToLoad();
    }


}
