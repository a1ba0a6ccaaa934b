/*
 * Holds a nullable URL and name from JSON, exposed only through read-only getters.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model

import com.google.gson.annotations.SerializedName

data class WebSite(
    @SerializedName("url")
    private val url: String?,
    @SerializedName("name")
    private val name: String?
) {

    fun getUrl(): String? = url

    fun getName(): String? = name
}
