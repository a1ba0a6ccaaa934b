/*
 * Opens a map app at an event's place by building a geo: URI and firing ACTION_VIEW. Real
 * coordinates serve as both centre and query. When the point is missing or has a zero coordinate,
 * the address becomes the query around 0,0, and a blank address opens nothing.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event

class OpenMapIntentAction(
        val context: Context,
        val event: Event) : View.OnClickListener {
    override fun onClick(v: View?) {
        startMapIntent(event)
    }

    private fun startMapIntent(event: Event) {
        val uri = StringBuilder().run {
            append("geo:")
            val point = event.point
            if (point == null || point.lat == 0.0 || point.lon == 0.0) {
                // Because run is inline, this return leaves startMapIntent itself, so no intent is
                // built.
                if (event.address.isBlank()) return
                append("0,0?q=")
                append(event.address)
            } else {
                append(point.lat)
                append(",")
                append(point.lon)
                append("?q=")
                append(point.lat)
                append(",")
                append(point.lon)
            }
            // The parentheses are always added. For example, -36.8,174.7 with venue "Town Hall"
            // gives geo:-36.8,174.7?q=-36.8,174.7(Town Hall).
            append("(")
            if (event.location != null && event.location?.name?.isBlank() != true) {
                append(event.location?.name)
            }
            append(")")
            Uri.parse(this.toString())
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }
}
