/*
 * Maps a category from Gson JSON and lets it travel in a Parcel. writeToParcel writes id and then
 * name, and the Parcel constructor reached through CREATOR reads them back in that same order.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Category(
	@SerializedName("id")
	private val _id: Int = -1,
	@SerializedName("name")
	private val _name: String = "",
	@SerializedName("parent_id")
	private val _parentId: Int? = null
)
	: Parcelable {

	val id: Int
		get() = _id

	val name: String
		get() = _name

	val parentId: Int?
		get() = _parentId

	/**
	 * This is not a constructor field, so it stays out of equals and hashCode. It is also not
	 * parcelled, so a restored copy starts with an empty list.
	 */
	var ids: List<Int> = emptyList()

	// Only id and name are parcelled; the parent id is not restored
	constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString())

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(id)
		dest.writeString(name)
	}

	companion object CREATOR : Parcelable.Creator<Category> {

		override fun createFromParcel(source: Parcel): Category {
			return Category(source)
		}

		override fun newArray(size: Int): Array<Category?> {
			return arrayOfNulls(size)
		}
	}

	/**
	 * Returns only the name, so anything that shows the object through toString displays the
	 * category name.
	 */
	override fun toString(): String {
		return name
	}
}
