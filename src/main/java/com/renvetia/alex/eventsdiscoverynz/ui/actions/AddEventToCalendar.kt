/*
 * Opens the device calendar's edit screen with a new event prefilled from an `Event`, on each
 * click of the view this listener is attached to. Times come from the given `Session` when there
 * is one, otherwise from the event itself. Nothing happens when the event is null.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.actions

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Session

class AddEventToCalendar(
        val context: Context,
        val session: Session?,
        val event: Event?) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (event != null) {
            val intent = Intent(Intent.ACTION_EDIT)
            intent.type = "vnd.android.cursor.item/event"
            intent.putExtra(CalendarContract.Events.TITLE, event.name)
            // A session's own start and end take precedence over the event-wide ones.
            if (session != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, session.dateTimeStart.time)
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, session.dateTimeEnd.time)
            } else {
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.dateTimeStart?.time)
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.dateTimeEnd?.time)
            }
            intent.putExtra(CalendarContract.Events.ALL_DAY, false)
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.address)
            intent.putExtra(CalendarContract.Events.DESCRIPTION, event.description)

            // Starting only when some activity resolves the intent avoids an
            // ActivityNotFoundException on devices without a calendar app.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        }
    }

}
