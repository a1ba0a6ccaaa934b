/*
 * Turns an event's data into display values: a price label from its ticket types, the first
 * artist's name, a main image and the sessions inside a date window. All functions sit in a
 * companion object marked @JvmStatic and keep no state. The price label depends on the lowest and
 * highest price scans, which need a non-empty ticket list. getFirstSessionInTheDateRange builds on
 * the date filter.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model.helpers

import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Image
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Session

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

import kotlin.math.roundToInt

class EventHelper {
    companion object {
        @JvmStatic
        fun getPriceForEvent(event: Event): String {
            var highPrice: Double? = null
            var minPrice: Double? = null

            // The event is free when flagged, or when its only ticket rounds to 0 (a 0.4 ticket
            // gives "Free"). A lone 24.6 ticket gives "25 NZD".
            return if (event.isFree || (event.ticketTypes.size == 1 && event.ticketTypes[0].price.roundToInt() == 0)) {
                "Free"
            } else if (event.ticketTypes.size == 1) {
                "${event.ticketTypes[0].price.roundToInt()} NZD"
            } else {
                // The min and max scans read index 0, so they run only when there are tickets.
                // With no tickets and no free flag the label is "N/A".
                if (event.ticketTypes.isNotEmpty()) {
                    minPrice = getLowestPriceForEvent(event)
                    highPrice = getHighestPriceForEvent(event)
                }

                if (minPrice != null && highPrice != null) {
                    // Doubles are compared exactly. Two tickets at 20 give "20 NZD", but 19.6 and
                    // 20.4 give "20 - 20 NZD". A lowest price of 0.4 with a top of 30 gives "Free
                    // - 30 NZD".
                    if (minPrice == highPrice) {
                        "${minPrice.roundToInt()} NZD"
                    } else {
                        "${if (minPrice.roundToInt() == 0) "Free" else minPrice.roundToInt()} - ${highPrice.roundToInt()} NZD"
                    }
                } else "N/A"
            }
        }

        /**
         * Returns the price of the first ticket type whose name matches exactly, or null when none
         * matches.
         */
        private fun getPriceByNameForEvent(event: Event, name: String): Double? {
            event.ticketTypes.forEach {
                if (it.name == name) {
                    return it.price
                }
            }

            return null
        }

        /**
         * The scan starts from the first ticket and throws on an empty list, so callers must check
         * for tickets first.
         */
        private fun getLowestPriceForEvent(event: Event): Double {
            var lowestPrice = event.ticketTypes[0].price

            event.ticketTypes.forEach {
                if (it.price < lowestPrice) {
                    lowestPrice = it.price
                }
            }

            return lowestPrice
        }

        private fun getHighestPriceForEvent(event: Event): Double {
            var highestPrice = event.ticketTypes[0].price
            event.ticketTypes.forEach {
                if (it.price > highestPrice) {
                    highestPrice = it.price
                }
            }

            return highestPrice
        }

        @JvmStatic
        fun getArtistNameForEvent(event: Event): String {
            // Only the first artist is looked at. A null or blank name gives an empty string and
            // later artists are not tried.
            if (event.artists.isNotEmpty()) {
                event.artists[0].name?.let {
                    if (!it.isBlank()) return it
                }
            }

            return ""
        }

        @JvmStatic
        fun getPrimaryImageForEvent(event: Event): Image? {
            val images = event.images
            if (event.images.isEmpty()) {
                return null
            } else {
                // With several images, the first one flagged primary wins, otherwise the first
                // image. A single image is returned whether it is flagged or not.
                if (event.images.size > 1) {
                    images.forEach {
                        if (it.isPrimary) return it
                    }
                }
            }

            return images[0]
        }

        @JvmStatic
        fun getSessionWithingDateRange(event: Event, dateFrom: Date?, dateTo: Date?): List<Session> {
            // When there are no sessions, the event's own list is returned, not a new one.
            if (event.sessions.isEmpty()) return event.sessions

            val sessions = ArrayList<Session>()

            // A null start means now. The test uses the end time, so a session still running at
            // that moment is kept.
            val firstSessionDate = dateFrom ?: Date()
            for (s in event.sessions) {
                if (s.dateTimeEnd.compareTo(firstSessionDate) >= 0) {
                    sessions.add(s)
                }
            }

            if (dateTo != null) {
                val cal = GregorianCalendar.getInstance()
                cal.time = dateTo
                // One day is added to dateTo. A dateTo at midnight of day D keeps sessions that
                // start any time on D, up to midnight of D+1.
                cal.add(Calendar.DAY_OF_MONTH, 1)
                val lastSessionDate = cal.time
                val iterator = sessions.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().dateTimeStart.compareTo(lastSessionDate) > 0) {
                        iterator.remove()
                    }
                }
            }

            return sessions
        }

        @JvmStatic
        fun getFirstSessionInTheDateRange(event: Event, dateFrom: Date?, dateTo: Date?): Session? {
            val sessions = getSessionWithingDateRange(event, dateFrom, dateTo)

            if (sessions.isNotEmpty()) {
                return sessions[0]
            } else {
                // When nothing falls in the range, the event's first session is used anyway. The
                // result is null only when the event has no sessions.
                if (event.sessions.isNotEmpty()) {
                    return event.sessions.first()
                } else return null
            }
        }
    }
}
