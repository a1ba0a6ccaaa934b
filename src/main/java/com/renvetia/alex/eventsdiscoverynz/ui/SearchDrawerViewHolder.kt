/*
 * Binds the search drawer's filter widgets (date range, locations, categories, price range, free
 * toggle) and keeps the chosen values in public fields that the search and clear actions read. The
 * init block wires the pickers and buttons to action objects and passes itself to them as their
 * SetDataCallback. A picker's result therefore comes back through setData, and a clear-date
 * button's tap comes back through clearData. Stored preferences are loaded last, because restoring
 * locations and categories looks them up through those action objects. The price fields and the
 * free toggle exclude each other: typing a price unchecks free, and checking free empties both
 * prices.
 */
package com.renvetia.alex.eventsdiscoverynz.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.SwitchCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.renvetia.alex.eventsdiscoverynz.MainActivity
import com.renvetia.alex.eventsdiscoverynz.R
import com.renvetia.alex.eventsdiscoverynz.UserPreferencesManager
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Category
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Location
import com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.AccessToInmemoryFiles
import com.renvetia.alex.eventsdiscoverynz.ui.actions.ClearAction
import com.renvetia.alex.eventsdiscoverynz.ui.actions.EditTextFocusChangeListener
import com.renvetia.alex.eventsdiscoverynz.ui.actions.SearchAction
import com.renvetia.alex.eventsdiscoverynz.ui.actions.SelectCategoryAction
import com.renvetia.alex.eventsdiscoverynz.ui.actions.SelectDateAction
import com.renvetia.alex.eventsdiscoverynz.ui.actions.SelectLocationAction
import com.renvetia.alex.eventsdiscoverynz.ui.actions.SetDataCallback
import java.text.SimpleDateFormat
import java.util.Date

/**
 * These view ids double as keys: setData picks the target field by the id sent with the data, and
 * clearData picks it by the clear button's id.
 */
const val DATE_TO_ID = R.id.search_date_to_text
const val DATE_FROM_ID = R.id.search_date_from_text
const val LOCATION_ID = R.id.search_location
const val CATEGORY_ID = R.id.search_categories
const val DATE_FROM_BTN_ID = R.id.search_date_from_button
const val DATE_TO_BTN_ID = R.id.search_date_to_button
/**
 * Year-month-day followed by the abbreviated weekday, formatted in the device's default locale.
 */
private const val DATE_FORMAT = "yyyy-MM-dd, EEE"

class SearchDrawerViewHolder(val context: Context, rootView: View) : SetDataCallback {
    private val dateFrom: EditText = rootView.findViewById(DATE_FROM_ID)
    private val dateTo: EditText = rootView.findViewById(DATE_TO_ID)
    val priceFrom: EditText = rootView.findViewById(R.id.search_price_from)
    val priceTo: EditText = rootView.findViewById(R.id.search_price_to)
    private val categories: TextView = rootView.findViewById(CATEGORY_ID)
    private val locations: TextView = rootView.findViewById(LOCATION_ID)
    val freeToggle: SwitchCompat = rootView.findViewById(R.id.search_is_free)
    private val searchButton: Button = rootView.findViewById(R.id.search_search_btn)
    private val clearButton: Button = rootView.findViewById(R.id.search_clear_btn)
    private val clearDateFromButton: Button = rootView.findViewById(DATE_FROM_BTN_ID)
    private val clearDateToButton: Button = rootView.findViewById(DATE_TO_BTN_ID)
    private val poweredByEventfindaLayout: LinearLayout =
            rootView.findViewById(R.id.powered_by_eventfinda_layout)
    private val navPanel: View = rootView.findViewById(R.id.nav_view)

    private val userPreferencesManager: UserPreferencesManager
    private val accessToInmemoryFiles: AccessToInmemoryFiles
    private val selectDateAction: SelectDateAction
    private val selectLocationAction: SelectLocationAction
    private val selectCategoryAction: SelectCategoryAction

    private val searchAction: SearchAction
    private val clearAction: ClearAction

    /**
     * Parsed values behind the displayed text; a null date means that end of the range is open.
     */
    var dateFromValue: Date? = null
    var dateToValue: Date? = null
    /**
     * Filled by setLocations and setCategories, which setStoredValues calls during init.
     */
    var selectedLocationIds: List<Int>? = null
    var selectedCategoryIds: List<Int>? = null

    init {
        // These fields only display picked values, so taps go to the click listeners below instead
        // of opening a keyboard.
        makeEditTextUneditable(dateFrom, dateTo, locations, categories)

        // This cast throws ClassCastException unless the context is a MainActivity. The
        // SearchAction setup below likewise needs the context to implement
        // SearchAction.PerformSearch.
        userPreferencesManager = (context as MainActivity).userPreferencesManager
        accessToInmemoryFiles = AccessToInmemoryFiles(context)

        selectDateAction = SelectDateAction(context, this, userPreferencesManager)
        selectLocationAction = SelectLocationAction(context, this,
                accessToInmemoryFiles.locations)
        selectCategoryAction = SelectCategoryAction(context, this,
                accessToInmemoryFiles.categories)

        dateFrom.setOnClickListener(selectDateAction)
        dateTo.setOnClickListener(selectDateAction)
        // A single date action object serves both date fields and both clear buttons.
        clearDateFromButton.setOnClickListener(selectDateAction)
        clearDateToButton.setOnClickListener(selectDateAction)
        locations.setOnClickListener(selectLocationAction)
        categories.setOnClickListener(selectCategoryAction)

        onChange(priceFrom)
        onChange(priceTo)

        val editTextFocusChangeListener = EditTextFocusChangeListener(context)
        priceFrom.onFocusChangeListener = editTextFocusChangeListener
        priceTo.onFocusChangeListener = editTextFocusChangeListener

        // Checking free empties both prices; unchecking it leaves them as they are.
        freeToggle.setOnCheckedChangeListener { _, isChecked ->
            clearEditTextFocus()
            if (isChecked) {
                removePrices()
            }
        }

        searchAction = SearchAction(userPreferencesManager, context as SearchAction.PerformSearch)
        searchAction.searchDrawerViewHolder = this
        clearAction = ClearAction(
                userPreferencesManager,
                accessToInmemoryFiles.getLocationAll(),
                accessToInmemoryFiles.getCategoryAll()
        )
        clearAction.searchDrawerViewHolder = this

        searchButton.setOnClickListener(searchAction)
        clearButton.setOnClickListener(clearAction)

        // Returning false lets the touch reach the drawer's own views after price focus has been
        // dropped.
        navPanel.setOnTouchListener { _, _ ->
            clearEditTextFocus()
            return@setOnTouchListener false
        }

        poweredByEventfindaLayout.setOnClickListener { openWebIntent() }

        // This call must stay last: it needs the location and category actions built above, and it
        // fires the price watchers.
        setStoredValues()
    }

    private fun makeEditTextUneditable(vararg views: TextView) {
        views.forEach {
            it.isFocusable = false
            it.isCursorVisible = false
            it.isClickable = false
            it.setTextIsSelectable(false)
        }
    }

    /**
     * Unknown ids or data types are ignored. The list casts are unchecked, so a list with the
     * wrong element type fails only when its items are used.
     */
    override fun setData(data: Any, id: Int) {
        when (data) {
            is Date -> {
                when (id) {
                    DATE_FROM_ID -> setDateFrom(data)
                    DATE_TO_ID -> setDateTo(data)
                }
            }
            is List<*> -> when (id) {
                CATEGORY_ID -> setCategories(data as List<Category>)
                LOCATION_ID -> setLocations(data as List<Location>)
            }
        }
    }

    /**
     * Hides the matching clear button again; setDateFrom and setDateTo show it only when a date is
     * present.
     */
    override fun clearData(id: Int) {
        when (id) {
            DATE_FROM_BTN_ID -> {
                dateFrom.text.clear()
                dateFromValue = null
                clearDateFromButton.visibility = View.GONE
            }
            DATE_TO_BTN_ID -> {
                dateTo.text.clear()
                dateToValue = null
                clearDateToButton.visibility = View.GONE
            }
        }
    }

    /**
     * Any edit to a price field unchecks the free toggle before the text changes. That change in
     * turn runs the toggle's listener, which calls clearEditTextFocus.
     */
    fun onChange(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = run {
                if (freeToggle.isChecked) {
                    freeToggle.isChecked = false
                }
            }

            override fun afterTextChanged(s: Editable?) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                    Unit
        })
    }

    /**
     * Clearing prices that held text fires the onChange watcher, which unchecks the toggle.
     * Setting it to true afterwards leaves free checked.
     */
    private fun removePrices() {
        priceFrom.text.clear()
        priceTo.text.clear()
        freeToggle.isChecked = true
    }

    /**
     * Price text is restored before the free flag, because setting the text triggers the watcher
     * that unchecks free.
     */
    private fun setStoredValues() {
        setDateFrom(userPreferencesManager.getDateFrom())
        setDateTo(userPreferencesManager.getDateTo())
        setLocations(selectLocationAction.getElementsById(userPreferencesManager.getLocationIds()))
        setCategories(selectCategoryAction.getElementsById(userPreferencesManager.getCategoryIds()))
        priceFrom.setText(userPreferencesManager.getPriceFrom())
        priceTo.setText(userPreferencesManager.getPriceTo())
        freeToggle.isChecked = userPreferencesManager.isFree()
    }

    /**
     * dateToValue is assigned even when date is null, so the shown text and the stored value stay
     * in step.
     */
    private fun setDateTo(date: Date?) {
        if (date != null) {
            dateTo.setText(getFormattedDate(date))
            clearDateToButton.visibility = View.VISIBLE
        } else {
            dateTo.setText("")
        }
        dateToValue = date
    }

    private fun setDateFrom(date: Date?) {
        if (date != null) {
            dateFrom.setText(getFormattedDate(date))
            clearDateFromButton.visibility = View.VISIBLE
        } else {
            dateFrom.setText("")
        }
        dateFromValue = date
    }

    private fun getFormattedDate(date: Date): String {
        return (SimpleDateFormat(DATE_FORMAT)).format(date)
    }

    /**
     * Shows each location's toString joined by commas, and passes the ids to the picker so it can
     * mark them as selected.
     */
    private fun setLocations(locations: List<Location>) {
        selectedLocationIds = locations.map { it.id }
        this.locations.text = locations.joinToString(", ")
        selectLocationAction.setSelectedItemIds(selectedLocationIds!!)
    }

    /**
     * A category can carry several ids, so selectedCategoryIds may hold more entries than there
     * are categories shown. For example, two categories with 3 and 1 ids give 4 ids.
     */
    private fun setCategories(categories: List<Category>) {
        selectedCategoryIds = categories.flatMap { it.ids }
        this.categories.text = categories.joinToString(", ")
        selectCategoryAction.setSelectedItemIds(selectedCategoryIds!!)
    }

    /**
     * At most one price field can hold focus, so clearing the first focused one is enough.
     */
    override fun clearEditTextFocus() {
        if (priceFrom.hasFocus()) {
            priceFrom.clearFocus()
        } else if (priceTo.hasFocus()) {
            priceTo.clearFocus()
        }
    }

    /**
     * Opens a fixed web page in an app that handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no such app exists.
     */
    private fun openWebIntent() {
        val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("https://www.eventfinda.co.nz/"))
        context.startActivity(browserIntent)
    }
}
