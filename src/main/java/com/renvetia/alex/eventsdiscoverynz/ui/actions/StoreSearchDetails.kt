/*
 * Copies the search drawer's current values into user preferences. searchDrawerViewHolder must be
 * assigned before performStore is called, or the lateinit access throws. Values are written in
 * this order: dates, price, locations, then categories. Empty location or category selections are
 * not written, so the previously stored ids stay in place.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.actions

import com.renvetia.alex.eventsdiscoverynz.UserPreferencesManager
import com.renvetia.alex.eventsdiscoverynz.ui.SearchDrawerViewHolder
import java.util.Date

class StoreSearchDetails(private val userPreferencesManager: UserPreferencesManager) {
    lateinit var searchDrawerViewHolder: SearchDrawerViewHolder

    fun performStore() {
        storeDates()
        storePrice()
        storeLocations()
        storeCategories()
    }

    // An unset date is stored as Date(-1L)
    private fun storeDates() {
        var date: Date? = searchDrawerViewHolder.dateToValue
        if (date != null) {
            userPreferencesManager.setDateTo(date)
        } else {
            date = Date(-1L)
            userPreferencesManager.setDateTo(date)
        }
        date = searchDrawerViewHolder.dateFromValue
        if (date != null) {
            userPreferencesManager.setDateFrom(date)
        } else {
            date = Date(-1L)
            userPreferencesManager.setDateFrom(date)
        }
    }

    private fun storeCategories() {
        // Throws a NullPointerException if the holder returns null.
        val categoryIds = searchDrawerViewHolder.selectedCategoryIds!!
        // An empty list leaves the earlier stored categories unchanged.
        if (!categoryIds.isEmpty()) {
            userPreferencesManager.setCategoryIds(categoryIds)
        }
    }

    private fun storeLocations() {
        // Throws a NullPointerException if the holder returns null, and an empty list leaves the
        // stored ids as they are.
        val locationIds = searchDrawerViewHolder.selectedLocationIds!!
        if (!locationIds.isEmpty()) {
            userPreferencesManager.setLocationIds(locationIds)
        }
    }

    private fun storePrice() {
        // Both prices are stored as the raw field text, with no parsing, so an empty field stores
        // an empty string.
        userPreferencesManager.setPriceFrom(
                searchDrawerViewHolder.priceFrom.text.toString())
        userPreferencesManager.setPriceTo(
                searchDrawerViewHolder.priceTo.text.toString())
        userPreferencesManager.setFree(searchDrawerViewHolder.freeToggle.isChecked)
    }
}
