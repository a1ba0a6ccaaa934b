/*
 * Loads the category and location lists from bundled asset JSON, eagerly, when the object is
 * constructed. The getters return the first entry of each list and throw if that list is empty.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization

import android.content.Context

import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Category
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Location

class AccessToInmemoryFiles(context: Context) {
    private val jsonHelper = JsonHelper()

    val categories: List<Category> =
        jsonHelper.deserializeCategories(jsonHelper.getJsonStringFromFile("categories_new.json", context))
    val locations: List<Location> =
        jsonHelper.deserializeLocations(jsonHelper.getJsonStringFromFile("locations.json", context))

    fun getLocationAll(): Location {
        return locations[0]
    }

    fun getCategoryAll(): Category {
        return categories[0]
    }
}
