/*
 * Flags whether an upgrade is available and whether it is mandatory.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpgradeCheck(
    val upgrade: Boolean,
    val mandatory: Boolean
)
