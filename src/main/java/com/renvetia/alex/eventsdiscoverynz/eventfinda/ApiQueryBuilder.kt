package com.renvetia.alex.eventsdiscoverynz.eventfinda

import com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.JsonConsts
import okhttp3.HttpUrl

class ApiQueryBuilder {

    /**
     * The host and port come from the system properties eventfinda.host and eventfinda.port, with
     * the API's own as the default. A getter, so each access returns a new builder and requests
     * never share path segments or query parameters.
     */
    private val defaultBuilder: HttpUrl.Builder
        get() = HttpUrl.Builder()
                .scheme("http")
                .host(System.getProperty("eventfinda.host", "api.eventfinda.co.nz"))
                .addPathSegment("v2")
                .port(Integer.getInteger("eventfinda.port", 80))

    /**
     * assemble request to fetch events with offset, all required parameters for event model
     */
    private fun getRequestFetchEvents(offset: String?): HttpUrl.Builder {
        val builder = getBasicRequestFetchEvents(offset)
        // Added as already encoded, so the parentheses, colons and commas of the field list are
        // sent unescaped.
        builder.addEncodedQueryParameter("fields", fieldsForEventQuery)
        return builder
    }

    /**
     * assemble request to fetch events with offset, all required parameters for event model, additional, map of parameters
     */
    fun getRequestFetchEventsWithParamters(offset: String?, params: Map<String, String>?): HttpUrl.Builder {
        val builder = getRequestFetchEvents(offset)
        if(params != null && params.isNotEmpty()) {
            for(param in params) {
                // These values are percent-encoded. A key like "rows" or "offset" is appended as a
                // second parameter and does not replace the first.
                builder.addQueryParameter(param.key, param.value)
            }
        }
        return builder
    }

    /**
     * assemble request to fetch events with offset, additional, map of parameters
     */
    fun getRequestFetchEventsWithParamtersDetailed(offset: String?, params: Map<String, String>?) : HttpUrl.Builder {
        // Has no "fields" parameter, so the API decides which event fields come back.
        val builder = getBasicRequestFetchEvents(offset)
        if(params != null && params.isNotEmpty()) {
            for(param in params) {
                builder.addQueryParameter(param.key, param.value)
            }
        }
        return builder
    }

    /**
     * assemble basic request to fetch events with offset (without the fields parameter)
     */
    private fun getBasicRequestFetchEvents(offset: String?): HttpUrl.Builder {
        val builder = defaultBuilder
        builder.addPathSegment("events.json")
        // Each page holds 20 events. The offset selects the page.
        builder.addQueryParameter("rows", 20.toString())
        if (offset != null) {
            // The offset is not escaped, so it must already be URL-safe.
            builder.addEncodedQueryParameter("offset", offset)
        }
        return builder
    }

    /**
     * JSON format needs query with specific fields
     */
    private val fieldsForEventQuery: String
        get() {
            var eventFields = JsonConsts.getEventFieldsList().joinToString(",", "(", ")")
            val imageFields = JsonConsts.getImageFieldsList().joinToString(",", "(", ")")
            val transformFields = JsonConsts.getTransformFieldsList().joinToString(",", "(", ")")
            val ticketTypeFields = JsonConsts.getTicketTypeFieldsList().joinToString(",", "(", ")")
            val sessionFields = JsonConsts.getSessionFieldList().joinToString(",", "(", ")")

            // For example, event fields a,b and image field c give "event:(a,b),image:(c),...".
            eventFields = "event:$eventFields,image:$imageFields,transform:$transformFields,ticket_type:$ticketTypeFields,session:$sessionFields"
            return eventFields
        }
}
