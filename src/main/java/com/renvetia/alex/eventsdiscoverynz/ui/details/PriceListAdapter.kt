/*
 * Shows ticket types as rows of a name and a whole-number price in NZD. The adapter keeps its own
 * list, which getView and getCount both read. setTicketTypes replaces that list and calls
 * notifyDataSetChanged so the rows are redrawn.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.details

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.renvetia.alex.eventsdiscoverynz.R
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.TicketType
import kotlin.math.roundToInt

class PriceListAdapter(
    context: Context,
    private var ticketTypes: List<TicketType>
): ArrayAdapter<TicketType>(context, R.layout.price_item, ticketTypes) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val li = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val row = li.inflate(R.layout.price_item, parent, false)

        val ticketName = row.findViewById<TextView>(R.id.ticket_name)
        val ticketPrice = row.findViewById<TextView>(R.id.ticket_price)

        ticketName.text = ticketTypes[position].name
        // Prices are rounded to whole numbers with ties going up, so 24.5 shows as "25 NZD" and
        // 24.4 shows as "24 NZD".
        ticketPrice.text = "${ticketTypes[position].price.roundToInt()} NZD"
        return row
    }

    /**
     * Counts the adapter's own list, so the count changes when setTicketTypes is called.
     */
    override fun getCount(): Int {
        return ticketTypes.size
    }

    fun setTicketTypes(ticketTypes: List<TicketType> ) {
        this.ticketTypes = ticketTypes
        notifyDataSetChanged()
    }
}
