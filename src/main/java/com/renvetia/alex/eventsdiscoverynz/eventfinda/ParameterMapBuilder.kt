/*
 * Collects event search filters through chained setters that check each value against the current
 * time or the opposite bound, then turns the stored strings into a query parameter map. Dates are
 * kept as formatted text and parsed back when compared, so call order matters: dateTo rejects a
 * value not after an existing dateFrom, while dateFrom drops an earlier dateTo instead. build
 * leaves out every null field.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda

import java.text.SimpleDateFormat
import java.util.Date

class ParameterMapBuilder{

    /**
     * Dates are stored and compared through this pattern at whole-second precision in the default
     * time zone.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    fun dateFrom(date: Date?): ParameterMapBuilder {
        if (date != null) {
            // Past or current dates are ignored, so any earlier dateFrom stays in place.
            if (date > Date()) {
                dateFrom = format.format(date)
            }
        }
        if (dateTo != null && date != null) {
            // For example, with dateTo two days ahead and a new start five days ahead, dateTo is
            // cleared.
            if (format.parse(dateTo).compareTo(date) < 0) {
                dateTo = null
            }
        }
        return this
    }

    fun dateTo(date: Date?): ParameterMapBuilder {
        if (date != null) {
            if (date > Date() &&
                    (dateFrom == null || format.parse(dateFrom).compareTo(date) < 0)) {
                dateTo = format.format(date)
            }
        }
        return this
    }

    fun priceFrom(price: String?): ParameterMapBuilder {
        // Non-numeric text makes toInt throw NumberFormatException; with priceTo "50", a price of
        // "80" leaves priceFrom null.
        if (price == null || price.isEmpty() || price.toInt() <= 0 ||
                (priceTo != null && priceTo!!.toInt() < price.toInt()))
            priceFrom = null
        else
            priceFrom = price
        return this
    }

    fun priceTo(price: String?): ParameterMapBuilder {
        if (price == null || price.isEmpty() || price.toInt() <= 0) {
            priceTo = null
        } else {
            // Unlike priceFrom, a conflicting new upper bound wins and clears the lower one.
            if (priceFrom != null && priceFrom!!.toInt() > price.toInt()) {
                priceFrom = null
            }
            priceTo = price
        }
        return this
    }

    fun isFree(free: Boolean): ParameterMapBuilder {
        if (free) {
            priceFrom = null
            priceTo = null
            // Passing false later never clears this flag.
            isFree = "1"
        }
        return this
    }

    fun categories(categories: List<Int>?): ParameterMapBuilder {
        if (categories != null && !categories.isEmpty()) {
            this.categories = categories.joinToString(",")
        }
        return this
    }

    fun locations(locations: List<Int>?): ParameterMapBuilder {
        if (locations != null && !locations.isEmpty()) {
            this.locations = locations.joinToString(",")
        }
        return this
    }

    fun id(id: Long): ParameterMapBuilder {
        this.id = id.toString()
        return this
    }

    var priceFrom: String? = null
    var priceTo: String? = null
    var dateFrom: String? = null
    var dateTo: String? = null
    var categories: String? = null
    var locations: String? = null
    var id: String? = null
    var currentLat: String? = null
    var currentLon: String? = null
    var radius: String? = null
    var isFree: String? = null

    fun build(): Map<String, String> {

        val map = HashMap<String, String>()

        // Free takes precedence, so no price keys are sent with it.
        if (isFree != null) {
            map["free"] = "1"
        } else {
            if (priceFrom != null) {
                map.put("price_min", priceFrom!!)
            }
            if (priceTo != null) {
                map.put("price_max", priceTo!!)
            }
        }
        if (dateFrom != null) {
            map.put("start_date", dateFrom!!)
        }
        if (dateTo != null) {
            map.put("end_date", dateTo!!)
        }
        if (categories != null) {
            map.put("category", categories!!)
        }
        if (locations != null) {
            map.put("location", locations!!)
        }
        if (id != null) {
            map.put("id", id!!)
        }

        return map
    }
}
