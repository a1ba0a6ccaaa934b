/*
 * Parses JSON into the event model, one list per top-level array key, and reads files bundled as
 * app assets. Each deserializer opens its named array and converts every element, through Gson or
 * a dedicated helper. Elements that raise JSONException are logged and skipped, while a missing
 * array key throws to the caller. The date-bounded session overload first narrows the array by
 * binary search on start and end times, which works only when sessions are ordered by both.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Artist
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Category
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Image
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Location
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Session
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.TicketType
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.WebSite

import java.io.BufferedReader
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonHelper {
    /**
     * This helper is built with this before gson and format are initialised, since property
     * initialisers run in order. Its constructor must therefore not reach those two fields.
     */
    private val eventSerializationHelper =
        EventSerializationHelper(this)
    private val imageSerializationHelper =
        ImageSerializationHelper()
    private val artistSerializationHelper =
        ArtistSerializationHelper(this)

    /**
     * Gson uses the same pattern as format below, so sessions built by Gson and dates parsed by
     * the searches are read the same way.
     */
    val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")


    // Events deserialization
    fun deserializeEvents(jsonString: String, dateFrom: Date? = null,
                          dateTo: Date? = null): List<Event> {
        return deserializeEvents(JSONObject(jsonString), dateFrom, dateTo)
    }

    /**
     * A missing "events" key throws here instead of giving an empty list.
     */
    fun deserializeEvents(jObject: JSONObject, dateFrom: Date? = null, dateTo: Date? = null): List<Event>
    {
        val events = ArrayList<Event>()

        val jsonEvents = jObject.getJSONArray("events")
        for (i in 0 until jsonEvents.length()) {
            val eventJson = jsonEvents.getJSONObject(i)
            try {
                val event = eventSerializationHelper.createEventFromJson(eventJson, dateFrom, dateTo)
                // Only JSONException is caught for each element, so one bad event is logged and
                // the rest still load.
                events.add(event!!)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        return events
    }

    fun deserializeArtists(jsonString: String): List<Artist> {
        val artists = ArrayList<Artist>()

        val jsonObject = JSONObject(jsonString)

        val jsonArtists = jsonObject.getJSONArray("artists")
        for (i in 0 until jsonArtists.length()) {
            val artistJson = jsonArtists.getJSONObject(i)
            try {
                val artist = artistSerializationHelper.createArtistFromJson(artistJson)
                artists.add(artist!!)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        return artists
    }

    fun deserializeImages(jsonString: String): List<Image> {
        val images = ArrayList<Image>()

        val jsonObject = JSONObject(jsonString)

        val jsonImages = jsonObject.getJSONArray("images")
        for (i in 0 until jsonImages.length()) {
            val imageJson = jsonImages.getJSONObject(i)
            try {
                val image = imageSerializationHelper.createImageFromJson(imageJson)
                // An image whose transforms can't be read comes back null and is left out.
                if (image != null) images.add(image)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        return images
    }

    fun deserializeWebSites(jsonString: String): List<WebSite> {
        val webSites = ArrayList<WebSite>()

        val jsonObject = JSONObject(jsonString)

        val jsonWebSites = jsonObject.getJSONArray("web_sites")
        for (i in 0 until jsonWebSites.length()) {
            val webSiteJson = jsonWebSites.getJSONObject(i)
            try {
                val webSite = gson.fromJson(webSiteJson.toString(), WebSite::class.java)
                webSites.add(webSite)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        return webSites
    }

    fun deserializeLocations(jsonString: String): List<Location> {
        val locations = ArrayList<Location>()

        val jsonObject = JSONObject(jsonString)

        // The order in the file is kept, so index 0 here is what getLocationAll returns.
        val jsonLocations = jsonObject.getJSONArray("locations")
        for (i in 0 until jsonLocations.length()) {
            val locationJson = jsonLocations.getJSONObject(i)
            try {
                val location = gson.fromJson(locationJson.toString(), Location::class.java)
                locations.add(location)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        return locations
    }

    fun deserializeCategories(jsonString: String): List<Category> {
        val categories = ArrayList<Category>()

        val jsonObject = JSONObject(jsonString)

        val jsonCategories = jsonObject.getJSONArray("categories")
        for (i in 0 until jsonCategories.length()) {
            val categoryJson = jsonCategories.getJSONObject(i)
            try {
                val category = gson.fromJson(categoryJson.toString(), Category::class.java)
                categories.add(category)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        return categories
    }

    fun deserializeTicketTypes(jsonString: String): List<TicketType> {
        val ticketTypes = ArrayList<TicketType>()

        val jsonObject = JSONObject(jsonString)

        val jsonTicketTypes = jsonObject.getJSONArray("ticket_types")
        for (i in 0 until jsonTicketTypes.length()) {
            val ticketTypeJson = jsonTicketTypes.getJSONObject(i)
            try {
                val ticketType = gson.fromJson(ticketTypeJson.toString(), TicketType::class.java)
                ticketTypes.add(ticketType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        return ticketTypes
    }

    fun deserializeSessions(jsonString: String): List<Session> {
        val sessions = ArrayList<Session>()

        val jsonObject = JSONObject(jsonString)

        val jsonSessions = jsonObject.getJSONArray("sessions")
        for (i in 0 until jsonSessions.length()) {
            val sessionJson = jsonSessions.getJSONObject(i)
            try {
                val session = gson.fromJson(sessionJson.toString(), Session::class.java)
                sessions.add(session)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        return sessions
    }

    fun deserializeSessions(jsonString: String, dateFrom: Date?, dateTo: Date?): List<Session> {
        val sessions = ArrayList<Session>()

        val jsonObject = JSONObject(jsonString)

        val jsonSessions = jsonObject.getJSONArray("sessions")
        val indexStart: Int
        val indexEnd: Int

        // Arrays of six or fewer sessions are taken whole. Longer arrays are cut to [indexStart,
        // indexEnd) by the two searches, and a null bound leaves that side open.
        if (jsonSessions.length() > 6) {

            indexStart = if (dateFrom != null)
                (findIndexToStart(jsonSessions, dateFrom))
            else
                0

            // The end search starts at indexStart, so the range cannot run backwards.
            indexEnd = if (dateTo != null)
                (findIndexToFinish(jsonSessions, dateTo, indexStart))
            else
                jsonSessions.length()

        } else {
            indexStart = 0
            indexEnd = jsonSessions.length()
        }

        // No dates are checked in this loop, so the range bounds alone decide which sessions are
        // returned.
        for (i in indexStart until indexEnd) {
            val sessionJson = jsonSessions.getJSONObject(i)
            try {
                val session = gson.fromJson(sessionJson.toString(), Session::class.java)
                sessions.add(session)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        return sessions
    }

    // Binary search over the sessions, assumed to be sorted by start date
    private fun findIndexToStart(array: JSONArray, dateFrom: Date): Int {
        var indexStart = 0
        var indexFinish = array.length() - 1

        // Example: eight sessions start on days 1 to 8 and dateFrom is midway through day 4. Probe
        // 3 (day 4, not after) sets start to 3, probe 5 (day 6) sets finish to 5, and probe 4 (day
        // 5) sets finish to 4. The loop stops and returns 3, so the session that began before
        // dateFrom stays in. Index 0 comes back even when every session starts after dateFrom.
        do {
            val middle = indexStart + (indexFinish - indexStart) / 2
            // A malformed date string throws ParseException, which is not caught here.
            val middleDate = format.parse(array.getJSONObject(middle).getString("datetime_start"))

            if (middleDate.compareTo(dateFrom) > 0)
                indexFinish = middle
            else
                indexStart = middle
        } while (indexFinish - indexStart > 1)

        return indexStart
    }

    /**
     * Searches by end date from indexFrom. It returns the upper bound, which the caller uses as an
     * exclusive end: the array's length when no session ends after dateTo.
     */
    private fun findIndexToFinish(array: JSONArray, dateTo: Date, indexFrom: Int): Int {
        var indexStart = indexFrom
        var indexFinish = array.length()

        // Example: eight sessions end on days 1 to 8, dateTo is midway through day 5 and indexFrom
        // is 3. Probe 5 (day 6, after) sets finish to 5, and probe 4 (day 5) sets start to 4. The
        // loop stops and returns 5, so indices 3 and 4 are kept. middle always stays below finish,
        // so the array length itself is never read as an index.
        do {
            val middle = indexStart + (indexFinish - indexStart) / 2
            val middleDate = format.parse(array.getJSONObject(middle).getString("datetime_end"))

            if (middleDate.compareTo(dateTo) > 0)
                indexFinish = middle
            else
                indexStart = middle
        } while (indexFinish - indexStart > 1)

        return indexFinish
    }

    fun getJsonStringFromFile(fileName: String, context: Context): String {
        // Opens the file from the app's assets. Lines are joined with no separator, which JSON
        // allows because line breaks can only fall between tokens.
        val inputStream = context.assets.open(fileName)
        val bufferedReader = BufferedReader(InputStreamReader(inputStream))
        val builder = StringBuilder()
        var endOfFile = false
        while (!endOfFile) {
            val line = bufferedReader.readLine()
            endOfFile = line == null
            if (line != null) {
                builder.append(line)
            }
        }

        // The reader is closed before the asset stream it wraps.
        bufferedReader.close()
        inputStream.close()

        return builder.toString()
    }
}
