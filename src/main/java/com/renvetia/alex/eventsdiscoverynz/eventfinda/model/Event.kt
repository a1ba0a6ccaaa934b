/*
 * Models one event parsed by Gson and made Parcelable so that it can pass whole between Android
 * components. writeToParcel and the Parcel constructor must keep the same field order: id, url,
 * name, description, location, isFree, dateSummary, address, point, category, then the ticket
 * type, image and session lists. Start and end dates, the cancelled flag, artists and web sites
 * are never written. A restored copy therefore has null dates and flag, and empty artist and web
 * site lists.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.Date

data class Event(
	@SerializedName("id")
	private val _id: Long = -1,
	@SerializedName("url")
	private val _url: String = "",
	@SerializedName("name")
	private val _name: String = "",
	@SerializedName("description")
	private val _description: String = "",
	@SerializedName("datetime_start")
	private var _dateTimeStart: Date? = null,
	@SerializedName("datetime_end")
	private var _dateTimeEnd: Date? = null,
	@SerializedName("location")
	private val _location: Location? = null,
	@SerializedName("is_free")
	private val _isFree: Boolean = false,
	@SerializedName("is_cancelled")
	private val _isCanceled: Boolean?=null,
	@SerializedName("address")
	private val _address: String = "",
	@SerializedName("datetime_summary")
	private val _dateSummary: String? = null,
	@SerializedName("point")
	private val _point: Point? = null,
	@SerializedName("category")
	private val _category: Category? = null
) :
	Parcelable {

	val id: Long
		get() = _id

	val url: String
		get() = _url

	val name: String
		get() = _name

	val description: String
		get() = _description

	val dateTimeStart: Date?
		get() = _dateTimeStart

	val dateTimeEnd: Date?
		get() = _dateTimeEnd

	val location: Location?
		get() = _location

	val isFree: Boolean
		get() = _isFree

	val isCanceled: Boolean?
		get() = _isCanceled

	val address: String
		get() = _address

	val dateSummary: String?
		get() = _dateSummary

	val point: Point?
		get() = _point

	val category: Category?
		get() = _category

	/**
	 * Gson skips these transient lists, so they are not read from the JSON. They also stay out of
	 * data-class equality.
	 */
	@Transient
	var artists: List<Artist> = emptyList()

	@Transient
	var webSites: List<WebSite> = emptyList()

	@Transient
	var ticketTypes: MutableList<TicketType> = mutableListOf()

	@Transient
	var images: MutableList<Image> = mutableListOf()

	@Transient
	var sessions: MutableList<Session> = mutableListOf()

	// Reads fields in the same order writeToParcel writes them
	constructor(source: Parcel) : this(
		source.readLong(),
		source.readString()!!,
		source.readString()!!,
		source.readString()!!,
		_location = source.readParcelable<Location>(Location::class.java.classLoader),
		_isFree = source.readByte() == 1.toByte(),
		_dateSummary = source.readString(),
		_address = source.readString()!!,
		_point = source.readParcelable<Point>(Point::class.java.classLoader),
		_category = source.readParcelable<Category>(Category::class.java.classLoader)
	) {
		// This body runs after the primary constructor has set up the three mutable lists, so
		// readTypedList fills those lists in the order they were written.
		source.readTypedList(ticketTypes, TicketType.CREATOR)
		source.readTypedList(images, Image.CREATOR)
		source.readTypedList(sessions, Session.CREATOR)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeLong(id)
		dest.writeString(url)
		dest.writeString(name)
		dest.writeString(description)
		dest.writeParcelable(location, 0)
		// The boolean is stored as a byte, 1 for free and 0 otherwise. The constructor treats only
		// 1 as true.
		dest.writeByte(if (isFree) 1 else 0.toByte())
		dest.writeString(dateSummary)
		dest.writeString(address)
		dest.writeParcelable(point, 0)
		dest.writeParcelable(category, 0)
		// The lists come last. writeTypedList records each list's size before its entries, and
		// readTypedList uses that size to read the entries back.
		dest.writeTypedList(ticketTypes)
		dest.writeTypedList(images)
		dest.writeTypedList(sessions)
	}

	companion object CREATOR : Parcelable.Creator<Event> {

		override fun createFromParcel(source: Parcel): Event {
			return Event(source)
		}

		override fun newArray(size: Int): Array<Event?> {
			return arrayOfNulls(size)
		}
	}

}
