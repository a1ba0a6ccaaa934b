/*
 * Models a ticket option with a name and a price, defaulting to an empty name and 0.0, parsed by
 * Gson and parcelled as a string followed by a double.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class TicketType(
    @SerializedName("name")
    private val _name: String = "",
    @SerializedName("price")
    private val _price: Double = 0.0
) : Parcelable {

    val name
        get() = _name
    val price
        get() = _price

    /**
     * Reads the name before the price, the same order writeToParcel uses.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readDouble()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeDouble(price)
    }

    override fun describeContents() = 0

    @Suppress("detekt:UnusedPrivateMember")
    companion object CREATOR : Parcelable.Creator<TicketType> {
        override fun createFromParcel(source: Parcel): TicketType = TicketType(source)
        override fun newArray(size: Int) = arrayOfNulls<TicketType>(size)
    }
}
