/*
 * Stores a geographic coordinate parsed from the JSON keys lng and lat, with both defaulting to
 * 0.0, and parcels it as two doubles.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Point(
    @SerializedName("lng")
    private val _lon: Double = 0.0,
    @SerializedName("lat")
    private val _lat: Double = 0.0
) : Parcelable {
    val lon: Double
        get() = _lon
    val lat: Double
        get() = _lat

    /**
     * Reads longitude first and latitude second, as writeToParcel writes them; swapping the order
     * on either side would silently transpose the coordinate.
     */
    constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readDouble())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(lon)
        dest.writeDouble(lat)
    }

    override fun describeContents(): Int {
        return 0
    }

    @Suppress("detekt:UnusedPrivateMember")
    companion object CREATOR : Parcelable.Creator<Point> {
        override fun createFromParcel(parcel: Parcel): Point = Point(parcel)
        override fun newArray(size: Int): Array<Point?> {
            return arrayOfNulls(size)
        }
    }
}
