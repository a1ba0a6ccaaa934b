/*
 * Models one event image that Gson fills from the JSON keys id and is_primary, plus a list of
 * transforms added after construction. It crosses Android parcels: writeToParcel writes the id, a
 * one-byte primary flag and the transform list, and the Parcel constructor reads them back in that
 * same order through CREATOR.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@Suppress("detekt:UnusedPrivateClass")
data class Image(
    @SerializedName("id")
    private val _id: Long = -1,
    @SerializedName("is_primary")
    private val _isPrimary: Boolean = false
) : Parcelable {

    val id
        get() = _id
    val isPrimary
        get() = _isPrimary

    /**
     * This list is declared in the class body, so the generated data class equals and hashCode
     * compare only the id and the primary flag.
     */
    private var imageTransforms: MutableList<ImageTransform> = mutableListOf()

    constructor(source: android.os.Parcel) : this(
        source.readLong(),
        1.toByte() == source.readByte()
    ) {
        // This runs after the primary constructor has set the list to empty, so readTypedList
        // appends into that list.
        source.readTypedList(imageTransforms, ImageTransform.CREATOR)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeByte((if (isPrimary) 1 else 0).toByte())
        writeTypedList(imageTransforms)
    }

    fun getImageTransforms(): List<ImageTransform>? = imageTransforms

    fun addImageTransform(transform: ImageTransform) {
        imageTransforms.add(transform)
    }

    // Falls back to the first transform when none matches the requested id
    fun getIconByTransformId(id: Int): ImageTransform? {
        return if (!imageTransforms.isEmpty()) {
            imageTransforms.find { it.id == id } ?: imageTransforms[0]
        } else {
            null
        }
    }

    @Suppress("detekt:UnusedPrivateMember")
    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(source: Parcel): Image = Image(source)
        override fun newArray(size: Int) = arrayOfNulls<Image>(size)
    }
}
