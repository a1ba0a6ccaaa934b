/*
 * Resets the search drawer to its defaults when clicked and then saves that empty search.
 * `searchDrawerViewHolder` must be assigned before the first click. `onClick` clears the dates,
 * prices and free toggle and puts back the single all-locations and all-categories entries. Only
 * then does it hand the holder to a fresh `StoreSearchDetails`, so the stored values are the
 * cleared ones.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.actions

import android.view.View
import com.renvetia.alex.eventsdiscoverynz.R
import com.renvetia.alex.eventsdiscoverynz.UserPreferencesManager
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Category
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Location
import com.renvetia.alex.eventsdiscoverynz.ui.SearchDrawerViewHolder
import java.util.Collections

class ClearAction(private val userPreferencesManager: UserPreferencesManager,
                  private val locationAll: Location,
                  private val categoryAll: Category) : View.OnClickListener {
    lateinit var searchDrawerViewHolder: SearchDrawerViewHolder
    private lateinit var storeSearchDetails: StoreSearchDetails

    override fun onClick(v: View?) {
        clearView()
        storeSearchDetails = StoreSearchDetails(userPreferencesManager)
        storeSearchDetails.searchDrawerViewHolder = searchDrawerViewHolder
        storeSearchDetails.performStore()
    }

    private fun clearView() {
        searchDrawerViewHolder.clearData(R.id.search_date_from_button)
        searchDrawerViewHolder.clearData(R.id.search_date_to_button)
        searchDrawerViewHolder.priceFrom.text.clear()
        searchDrawerViewHolder.priceTo.text.clear()
        if (searchDrawerViewHolder.freeToggle.isChecked) {
            // Using performClick rather than setting isChecked lets the toggle's own click
            // listener react. The toggle is clicked only when it is checked, so it always ends up
            // unchecked.
            searchDrawerViewHolder.freeToggle.performClick()
        }
        searchDrawerViewHolder.setData(Collections.singletonList(locationAll), R.id.search_location)
        searchDrawerViewHolder.setData(Collections.singletonList(categoryAll), R.id.search_categories)
    }

}
