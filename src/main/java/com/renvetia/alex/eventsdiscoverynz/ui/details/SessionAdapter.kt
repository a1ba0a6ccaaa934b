/*
 * Lists an event's sessions. Each row shows the session's date summary and a calendar icon whose
 * click adds that session to the calendar through AddEventToCalendar. The adapter holds the
 * sessions and the event and reads them only when it builds a row. setSessions replaces the list
 * and redraws the rows, while setEvent only stores the new event.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.details

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.renvetia.alex.eventsdiscoverynz.R
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Session
import com.renvetia.alex.eventsdiscoverynz.ui.actions.AddEventToCalendar

class SessionAdapter(
    context: Context,
    private var sessions: List<Session>,
    private var event: Event?
) : ArrayAdapter<Session>(context, R.layout.session_item, sessions) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val li = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val row = li.inflate(R.layout.session_item, parent, false)

        val sessionInformation = row.findViewById<TextView>(R.id.session_item_date_summary)
        val calendarImage = row.findViewById<AppCompatImageView>(R.id.session_item_calendar)
        // The listener keeps the event as it is when the row is built, and that event may be null.
        calendarImage.setOnClickListener(AddEventToCalendar(context, sessions[position], event))
        sessionInformation.text = sessions[position].dateSummary
        return row
    }

    override fun getCount(): Int {
        // Counts the adapter's own list, so the count follows setSessions.
        return sessions.size
    }

    fun setSessions(sessions: List<Session> ) {
        this.sessions = sessions
        notifyDataSetChanged()
    }

    fun setEvent(event: Event?) {
        // This does not call notifyDataSetChanged, so rows already on screen keep the old event
        // until they are built again.
        this.event = event
    }
}
