/*
 * Category version of the multi-choice dialog. Indexes in `selected` are positions in
 * `categories`, and the labels come from each category's toString.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.actions

import android.content.Context
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Category

class SelectCategoryAction(val context: Context,
                           callback: SetDataCallback,
                           val categories: List<Category>) :
        MultipleSelectionAction(context, callback) {
    override fun getSelectedItems(): BooleanArray? {
        return null
    }

    override fun getNewSelectedItems(): List<Category> {
        val result = mutableListOf<Category>()
        for (selection in selected) {
            // Example: categories [A, B, C] with selected [0, 2] returns [A, C].
            result.add(categories[selection])
        }
        return result
    }

    override fun getTitle(): String {
        return "Select event categories"
    }

    override fun getAllItems(): Array<String> {
        return categories.map { it.toString() }.toTypedArray()
    }
    override fun getElementsById(ids: List<Int>): List<Category> {
        // Keeps every category that shares at least one id with `ids`.
        return categories.filter { ids.any(it.ids::contains) }
    }
    /**
     * Matches on each category's first id only. For example, selectedIds [7] yields the position
     * of each category whose ids begin with 7.
     */
    override fun getSelectedIndexes(selectedIds: List<Int>): MutableList<Int> {
        val selected = mutableListOf<Int>()
        for (category in categories) {
            if (selectedIds.contains(category.ids[0])) {
                selected.add(categories.indexOf(category))
            }
        }
        return selected
    }
}
