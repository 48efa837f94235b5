/*
 * Lists the step kinds; each constant is read and written as the string in its @Json annotation by
 * Moshi's built-in enum handling.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class StepTypeApi {
    @Json(name = "basic")
    BASIC,

    @Json(name = "listen")
    LISTEN,

    @Json(name = "")
    UNKNOWN,
}
