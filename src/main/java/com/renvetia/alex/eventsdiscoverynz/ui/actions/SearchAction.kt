/*
 * Saves the search drawer's current values, then reads back the latest search parameters from
 * preferences and passes them to `PerformSearch`. `searchDrawerViewHolder` must be set before a
 * click.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.actions

import android.view.View
import com.renvetia.alex.eventsdiscoverynz.UserPreferencesManager
import com.renvetia.alex.eventsdiscoverynz.ui.SearchDrawerViewHolder

class SearchAction
(private val userPreferencesManager: UserPreferencesManager,
 private val callback: PerformSearch): View.OnClickListener {
    lateinit var searchDrawerViewHolder: SearchDrawerViewHolder
    lateinit var storeSearchDetails: StoreSearchDetails
    override fun onClick(v: View?) {
        storeSearchDetails = StoreSearchDetails(userPreferencesManager)
        storeSearchDetails.searchDrawerViewHolder = searchDrawerViewHolder
        storeSearchDetails.performStore()
        // Read only after performStore, so the map includes the values just stored.
        val searchParameters = userPreferencesManager.getLatestSearchParameters()
        callback.performSearch(searchParameters)
    }

    interface PerformSearch {
        fun performSearch(params: Map<String, String>)
    }


}
