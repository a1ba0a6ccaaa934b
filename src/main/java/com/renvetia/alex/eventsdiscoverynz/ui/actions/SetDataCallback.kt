/*
 * Lets actions pass a value or clear a field, keyed by view id.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.actions

interface SetDataCallback {
    fun setData(data: Any, id: Int)
    fun clearData(id: Int)
    fun clearEditTextFocus()
}
