/*
 * Holds an artist read by Gson under the serialized names, with each private backing field exposed
 * through a read-only getter. Only constructor fields count in the data-class equals, hashCode and
 * toString, so webSites and images do not.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Artist(
	@SerializedName("id")
	private val _id: Long?,
	@SerializedName("name")
	private val _name: String?,
	@SerializedName("description")
	private val description: String? = null,
	@SerializedName("url")
	private val _url: String? = null,
	@SerializedName("category")
	private val _category: Category? = null
) {

	val id: Long?
		get() = _id

	val name: String?
		get() = _name

	val url: String?
		get() = _url

	val category: Category?
		get() = _category

	var webSites: List<WebSite> = emptyList()

	@Transient
	@Expose(serialize = false, deserialize = false)
	var images: List<Image> = emptyList()
}
