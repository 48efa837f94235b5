/*
 * Holds a login token with its expiry and refresh times, mapped to JSON by Moshi.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZendeskLoginTokenResponse(
    val token: String,
    val expiryTime: Long,
    val refreshTime: Long
)
