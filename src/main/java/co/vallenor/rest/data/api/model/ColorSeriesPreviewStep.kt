/*
 * Stores one colour series preview step as four required integer channels, held under the JSON
 * keys r, g, b and w.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ColorSeriesPreviewStep(

        @Json(name="r")
        val red: Int,

        @Json(name="g")
        val green: Int,

        @Json(name="b")
        val blue: Int,

        @Json(name="w")
        val white: Int
)
