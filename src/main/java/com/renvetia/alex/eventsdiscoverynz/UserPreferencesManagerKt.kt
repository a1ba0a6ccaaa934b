@file:JvmName("UserPreferencesManagerKt")

package com.renvetia.alex.eventsdiscoverynz

/**
 * Stored preference key names. Renaming one orphans values already saved under it.
 */
const val PREFERENCE_KEY_IS_FREE = "pref_key_is_free"

const val PREFERENCE_KEY_DATE_FROM = "pref_key_date_from"

const val PREFERENCE_KEY_DATE_TO = "pref_key_date_to"

const val PREFERENCE_KEY_PRICE_FROM = "pref_key_price_from"

const val PREFERENCE_KEY_PRICE_TO = "pref_key_price_to"

const val PREFERENCE_KEY_LOCATION = "pref_key_location"

const val PREFERENCE_KEY_CATEGORY = "pref_key_category"
