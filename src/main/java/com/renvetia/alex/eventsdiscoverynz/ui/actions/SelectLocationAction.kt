/*
 * Lets the user pick locations, using each location's toString as its label. Location ids are
 * mapped to positions in the list and back.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.actions

import android.content.Context
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Location

class SelectLocationAction(
        context: Context,
        callback: SetDataCallback,
        val locations: List<Location>) : MultipleSelectionAction(context, callback) {

    override fun getAllItems(): Array<String> = locations.map { it.toString() }.toTypedArray()
    override fun getSelectedItems(): BooleanArray? = null

    override fun getNewSelectedItems(): List<Location> {
            val result: MutableList<Location> = ArrayList()
            // selected holds positions in locations, not location ids.
            for (selectedId in selected) {
                result.add(locations[selectedId])
            }
            return result
        }

    /**
     * Keeps the order of locations, not of ids, and skips ids with no matching location.
     */
    override fun getElementsById(ids: List<Int>): List<Location> {
        val result: MutableList<Location> = ArrayList()
        for (location in locations) {
            if (ids.contains(location.id)) {
                result.add(location)
            }
        }
        return result
    }

    /**
     * For example, ids 5, 9, 12 with selectedIds [12, 5] gives [0, 2]; indexOf returns the first
     * equal location.
     */
    override fun getSelectedIndexes(selectedIds: List<Int>): MutableList<Int> {
        val indexes: MutableList<Int> = ArrayList()
        for (location in locations) {
            if (selectedIds.contains(location.id)) {
                indexes.add(locations.indexOf(location))
            }
        }
        return indexes
    }

    override fun getTitle(): String = "Select event locations"
}
