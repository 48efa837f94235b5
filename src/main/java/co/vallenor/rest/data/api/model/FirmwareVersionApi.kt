/*
 * Holds firmware upgrade details; every property is nullable and defaults to null, so JSON may
 * omit any of them.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FirmwareVersionApi(

    val url: String? = null,

    val immediate: Boolean? = null,

    val mandatory: Boolean? = null,

    val upgradeVersion: String? = null
)
