/*
 * Base for a button that opens a multi-choice dialog and passes the chosen items to a
 * `SetDataCallback`. Subclasses supply the title, the labels and the mapping from index to item,
 * while this class keeps `selected`, the chosen indexes. A click snapshots `selected` and shows
 * the dialog, and each tick edits `selected` in place. OK sorts it and reports the items with the
 * clicked view's id, while Cancel or dismissing restores the snapshot.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.actions

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View

abstract class MultipleSelectionAction(private val context: Context,
                              private val callback: SetDataCallback) :
        View.OnClickListener,
        DialogInterface.OnMultiChoiceClickListener,
        DialogInterface.OnClickListener {
    var selected = mutableListOf<Int>()
    /**
     * `selected` as the dialog opened, put back when the dialog is cancelled.
     */
    private var selectedBeforeDialog = listOf<Int>()
    private lateinit var dialog: AlertDialog
    /**
     * Set when a tick removed other indexes from `selected`, so the list's check marks must be
     * redrawn to match.
     */
    private var needToUpdateSelection = false
    /**
     * Id of the view that opened the dialog, or -1 if there was none. It is handed to `setData`
     * together with the result.
     */
    private var viewClicked = -1

    abstract fun getSelectedItems(): BooleanArray?

    abstract fun getNewSelectedItems(): List<*>

    abstract fun getTitle(): String

    abstract fun getAllItems(): Array<String>

    abstract fun getElementsById(ids: List<Int>): List<*>

    abstract fun getSelectedIndexes(selectedIds: List<Int>): MutableList<Int>

    override fun onClick(v: View?) {
        this.viewClicked = v?.id ?: -1
        selectedBeforeDialog = selected.toList()
        dialog = AlertDialog.Builder(context)
            .setTitle(this.getTitle())
            .setMultiChoiceItems(this.getAllItems(), null, this)
            .setPositiveButton("OK", this)
            .setNegativeButton("Cancel", this)
            .setOnCancelListener { selected = selectedBeforeDialog.toMutableList() }
            .create()

        dialog.show()
        // The dialog is built with no checked array, so the current `selected` indexes are ticked
        // here once it is shown.
        updateSelection()
        callback.clearEditTextFocus()
    }


    override fun onClick(dialog: DialogInterface, id: Int) {
        if (id == DialogInterface.BUTTON_POSITIVE) {
            selected.sort()
            callback.setData(getNewSelectedItems(), viewClicked)
        } else {
            selected = selectedBeforeDialog.toMutableList()
        }
    }

    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        if (isChecked) {
            updateSelectionList(which)
        } else {
            // Removes the value, not the element at that index (that would be removeAt).
            selected.remove(which)
        }
        if (needToUpdateSelection) {
            updateSelection()
        }
    }

    // Item 0 excludes all others: choosing it clears the rest, choosing another drops it
    private fun updateSelectionList(number: Int) {
        // Example: with [2, 3], ticking 0 leaves [0] and unticks 2 and 3. With [0], ticking 4
        // leaves [4] and unticks 0.
        if (number == 0) {
            selected.clear()
            needToUpdateSelection = true
        } else if (selected.contains(0)) {
            selected.remove(0)
            needToUpdateSelection = true
        }

        selected.add(number)
    }

    private fun updateSelection() {
        for (i in 0 until getAllItems().size) {
            dialog.listView.setItemChecked(i, selected.contains(i))
        }
        needToUpdateSelection = false
    }

    /**
     * Replaces `selected` with the indexes of the items carrying the given ids.
     */
    fun setSelectedItemIds(selectedIds: List<Int>) {
        selected = getSelectedIndexes(selectedIds)
    }
}
