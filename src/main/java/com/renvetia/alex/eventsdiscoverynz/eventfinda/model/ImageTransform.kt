/*
 * Describes one rendition of an image, filled by Gson from the API's JSON keys: a transformation
 * id, a URL, and an optional width and height. Parcelling carries only the id and the URL, so
 * width and height come back as null.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ImageTransform(
    @SerializedName("transformation_id")
    private val _id: Int = -1,
    @SerializedName("width")
    private val _width: Int? = null,
    @SerializedName("url")
    private val _url: String = "",
    @SerializedName("height")
    private val _height: Int? = null
) : Parcelable {

    val id
        get() = _id
    val width
        get() = _width
    val height
        get() = _height
    val url
        get() = _url

    /**
     * Reads the int and then the string, in the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        null,
        source.readString(),
        null
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(url)
    }

    override fun describeContents() = 0

    @Suppress("detekt:UnusedPrivateMember")
    companion object CREATOR : Parcelable.Creator<ImageTransform> {
        override fun createFromParcel(source: Parcel): ImageTransform =
            ImageTransform(source)
        override fun newArray(size: Int) = arrayOfNulls<ImageTransform>(size)
    }
}
