/*
 * Holds a named place with an id, a name, a summary and an optional description, parsed by Gson
 * and passed between Android components as a Parcelable. The parcel holds the id, name and summary
 * in that order, and the description is rebuilt as null.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Location(
    @SerializedName("id")
    private val _id: Int,
    @SerializedName("name")
    private val _name: String = "",
    @SerializedName("summary")
    private val _summary: String = "",
    @SerializedName("description")
    private val _description: String? = null
) : Parcelable {

    val id: Int
        get() = _id
    val name: String
        get() = _name
    val summary: String
        get() = _summary
    val description: String?
        get() = _description

    /**
     * Values must be read in the exact order writeToParcel writes them: one int, then two strings.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        null
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeString(summary)
    }

    override fun describeContents() = 0

    /**
     * Returns only the name, so converting a Location to a string gives the place name instead of
     * the generated data class text.
     */
    override fun toString(): String {
        return name
    }

    @Suppress("detekt:UnusedPrivateMember")
    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(source: Parcel): Location = Location(source)
        override fun newArray(size: Int) = arrayOfNulls<Location>(size)
    }
}
