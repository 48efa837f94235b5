/*
 * Holds a subscriber's id, optional expiry and signup dates, and an expired flag read under the
 * JSON key expired.
 */
package co.vallenor.rest.data.api.model

import java.util.Date
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriberApi(
    val id: Long,
    val expireDate: Date?,
    val signupDate: Date?,
    @Json(name = "expired")
    val isExpired: Boolean,
)
