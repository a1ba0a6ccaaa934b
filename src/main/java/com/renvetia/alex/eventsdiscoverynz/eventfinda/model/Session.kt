/*
 * Represents one scheduled occurrence, with start and end dates and an optional summary text,
 * parsed by Gson from the datetime keys.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.Date

class Session(
    @SerializedName("datetime_start")
    val dateTimeStart: Date,
    @SerializedName("datetime_end")
    val dateTimeEnd: Date,
    @SerializedName("datetime_summary")
    val dateSummary: String?
) : Parcelable {

    /**
     * Dates travel as epoch milliseconds taken from Date.time, read start then end, followed by
     * the nullable summary, matching the order of writeToParcel.
     */
    constructor(source: Parcel) : this(
        Date(source.readLong()),
        Date(source.readLong()),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(dateTimeStart.time)
        writeLong(dateTimeEnd.time)
        writeString(dateSummary)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Session> {
        override fun createFromParcel(source: Parcel): Session = Session(source)
        override fun newArray(size: Int) = arrayOfNulls<Session>(size)
    }
}
