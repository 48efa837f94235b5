/*
 * Holds a single required flag read from JSON key "emailTaken".
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmailStatusBody(
    val emailTaken: Boolean
)
