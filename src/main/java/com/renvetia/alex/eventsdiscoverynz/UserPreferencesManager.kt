/*
 * Stores the user's event search filters in the app's default shared preferences and turns them
 * into the parameter map used for event requests. Each setter writes one key and commits
 * synchronously, and each getter returns null or a default when its key is absent.
 * getLatestSearchParameters reads every filter at call time and widens the date range to whole
 * days before passing everything to ParameterMapBuilder.
 */
package com.renvetia.alex.eventsdiscoverynz

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.renvetia.alex.eventsdiscoverynz.eventfinda.ParameterMapBuilder
import java.util.Calendar
import java.util.Collections
import java.util.GregorianCalendar

/**
 * These keys identify the stored filters, so renaming one leaves values saved under the old key
 * unread.
 */
const val PREFERENCE_KEY_IS_FREE = "pref_key_is_free"

const val PREFERENCE_KEY_DATE_FROM = "pref_key_date_from"

const val PREFERENCE_KEY_DATE_TO = "pref_key_date_to"

const val PREFERENCE_KEY_PRICE_FROM = "pref_key_price_from"

const val PREFERENCE_KEY_PRICE_TO = "pref_key_price_to"

const val PREFERENCE_KEY_LOCATION = "pref_key_location"

const val PREFERENCE_KEY_CATEGORY = "pref_key_category"

class UserPreferencesManager(context: Context) {

    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun isFree(): Boolean = sharedPreferences.getBoolean(PREFERENCE_KEY_IS_FREE, false)

    fun setFree(isFree: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(PREFERENCE_KEY_IS_FREE, isFree)
        // commit writes synchronously, and its boolean result is not checked here or in the other
        // setters.
        editor.commit()
    }

    fun getDateFrom(): java.util.Date? {
        val timeToFilter = GregorianCalendar.getInstance()
        // Dates are stored as epoch milliseconds, and -1 marks an absent key, which yields null.
        val dateLong = sharedPreferences.getLong(PREFERENCE_KEY_DATE_FROM, -1L)
        if (dateLong == -1L) return null
        timeToFilter.timeInMillis = dateLong
        return timeToFilter.time
    }

    fun setDateFrom(date: java.util.Date?) {
        val editor = sharedPreferences.edit()
        if (date != null) {
            editor.putLong(PREFERENCE_KEY_DATE_FROM, date.time)
        } else {
            // Clearing removes the key rather than storing a sentinel, so getDateFrom then returns
            // null.
            editor.remove(PREFERENCE_KEY_DATE_FROM)
        }
        editor.commit()
    }

    fun getDateTo(): java.util.Date? {
        val timeToFilter = GregorianCalendar.getInstance()
        val dateLong = sharedPreferences.getLong(PREFERENCE_KEY_DATE_TO, -1L)
        if (dateLong == -1L) return null
        timeToFilter.timeInMillis = dateLong
        return timeToFilter.time
    }

    fun setDateTo(date: java.util.Date?) {
        val editor = sharedPreferences.edit()
        if (date != null) {
            editor.putLong(PREFERENCE_KEY_DATE_TO, date.time)
        } else {
            editor.remove(PREFERENCE_KEY_DATE_TO)
        }
        editor.commit()
    }

    /**
     * An unset price reads as an empty string, not null.
     */
    fun getPriceFrom(): String = sharedPreferences.getString(PREFERENCE_KEY_PRICE_FROM, "")

    fun setPriceFrom(price: String) {
        val editor = sharedPreferences.edit()
        editor.putString(PREFERENCE_KEY_PRICE_FROM, price)
        editor.commit()
    }

    fun getPriceTo(): String = sharedPreferences.getString(PREFERENCE_KEY_PRICE_TO, "")

    fun setPriceTo(price: String) {
        val editor = sharedPreferences.edit()
        editor.putString(PREFERENCE_KEY_PRICE_TO, price)
        editor.commit()
    }

    /**
     * An absent key yields the single default id 574, while a stored empty set yields an empty
     * list. Every stored string must parse as an Int, or toInt throws.
     */
    fun getLocationIds(): List<Int> = sharedPreferences.getStringSet(PREFERENCE_KEY_LOCATION, Collections.singleton("574"))
            .let { if (it.isEmpty()) Collections.emptyList() else it.map { id -> id.toInt() } }

    fun setLocationIds(ids: List<Int>) {
        val editor = sharedPreferences.edit()
        // Saved as a string set, so duplicates collapse and order is lost: [3, 3, 1] reads back as
        // two ids in the set's iteration order.
        editor.putStringSet(PREFERENCE_KEY_LOCATION, ids.map{ it.toString() }.toMutableSet())
        editor.commit()
    }

    /**
     * Follows the same rules as getLocationIds, with 246 as the default id when the key is absent.
     */
    fun getCategoryIds(): List<Int> = sharedPreferences.getStringSet(PREFERENCE_KEY_CATEGORY, Collections.singleton("246"))
                            .let { if (it.isEmpty()) Collections.emptyList() else it.map { id -> id.toInt() } }

    fun setCategoryIds(ids: List<Int>) {
        val editor = sharedPreferences.edit()
        editor.putStringSet(PREFERENCE_KEY_CATEGORY, ids.map{ it.toString() }.toMutableSet())
        editor.commit()
    }

    /**
     * Moves the stored dateTo to 23:59:59 in the default time zone but keeps its milliseconds:
     * 14:30:15.250 becomes 23:59:59.250 on the same day.
     */
    private fun getDateToEndOfTheDay(): java.util.Date? {
        val date = getDateTo()
        if (date != null){
            val time = GregorianCalendar.getInstance().apply { timeInMillis = date.time }
            time[Calendar.HOUR_OF_DAY] = 23
            time[Calendar.MINUTE] = 59
            time[Calendar.SECOND] = 59

            return time.time
        }
        return null
    }

    /**
     * Works like getDateToEndOfTheDay but for the lower bound: 14:30:15.250 becomes 00:00:00.250
     * on the same day, and null stays null.
     */
    private fun getDateFromStartOfTheDay():java.util.Date? {
        val date = getDateFrom()
        if (date != null){
            val time = GregorianCalendar.getInstance().apply { timeInMillis = date.time }
            time[Calendar.HOUR_OF_DAY] = 0
            time[Calendar.MINUTE] = 0
            time[Calendar.SECOND] = 0

            return time.time
        }
        return null
    }

    /**
     * Builds a fresh map on each call from the values stored at that moment, so changes saved
     * between calls are picked up.
     */
    fun getLatestSearchParameters(): Map<String, String> =
        ParameterMapBuilder()
            .isFree(isFree())
            .dateFrom(getDateFromStartOfTheDay())
            .dateTo(getDateToEndOfTheDay())
            .priceFrom(getPriceFrom())
            .priceTo(getPriceTo())
            .categories(getCategoryIds())
            .locations(getLocationIds())
            .build()
}
