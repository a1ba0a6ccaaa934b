/*
 * Lets the user pick a search start or end date from a date picker dialog, or clear one through
 * its button. A click records the view id in viewClicked, preloads the dialog with that field's
 * stored date and shows it. When the user confirms, onDateSet uses the same id to save the date to
 * preferences and hand it to the callback, so onClick must come before onDateSet.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.actions

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.DatePicker
import com.renvetia.alex.eventsdiscoverynz.R
import com.renvetia.alex.eventsdiscoverynz.UserPreferencesManager
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class SelectDateAction(
        val context: Context,
        private val callback: SetDataCallback,
        private val userPreferencesManager: UserPreferencesManager
) : View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * Id of the last clicked view, or -1 if the view was null.
     */
    private var viewClicked = -1
    private var dialog: DatePickerDialog
    override fun onClick(v: View?) {
        viewClicked = v?.id ?: -1
        // The two buttons only clear their field and never open the dialog.
        if (viewClicked == R.id.search_date_from_button || viewClicked == R.id.search_date_to_button) {
            callback.clearData(viewClicked)
        } else {
            // Any other id opens the dialog without preloading a date.
            var date: Date? = null
            if (viewClicked == R.id.search_date_to_text) {
                date = userPreferencesManager.getDateTo()
            } else if (viewClicked == R.id.search_date_from_text) {
                date = userPreferencesManager.getDateFrom()
            }

            setDateToDialog(date)
            dialog.show()
        }
        // Runs for every click, whichever branch was taken.
        callback.clearEditTextFocus()
    }

    private fun setDateToDialog(date: Date?) {
        // With a null date the picker keeps whatever values it last showed.
        if (date != null) {
            val calendar = GregorianCalendar.getInstance()
            calendar.time = date
            dialog.datePicker.init(
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH], null)
        }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = GregorianCalendar.getInstance()
        // Sets hour, minute and second to zero; month is zero-based as DatePicker gives it, so 0
        // is January.
        calendar[year, month, dayOfMonth, 0, 0] = 0
        storeDataInPreferences(calendar.time, viewClicked)
        callback.setData(calendar.time, viewClicked)
    }

    /**
     * Only the two text ids are saved; any other id still reaches the callback.
     */
    private fun storeDataInPreferences(date: Date, viewId: Int) {
        if (viewId == R.id.search_date_to_text) {
            userPreferencesManager.setDateTo(date)
        } else if (viewId == R.id.search_date_from_text) {
            userPreferencesManager.setDateFrom(date)
        }
    }

    /**
     * Assigns the dialog, declared without a value, opening on today's date with this object as
     * its listener.
     */
    init {
        val calendar = GregorianCalendar.getInstance()
        dialog = DatePickerDialog(
                context, this,
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH])
    }
}
