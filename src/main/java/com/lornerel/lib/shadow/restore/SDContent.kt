/*
 * Carries a release date string and two hash fields read from JSON, and converts the date string
 * into a LocalDate only when asked.
 */
package com.lornerel.lib.shadow.restore

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.logging.LoggerHolder
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

@JsonClass(generateAdapter = true)
data class SDContent(
    @Json(name = "releaseDate") val releaseDateAsString: String,
    @Json(name = "hashType") val hashType: String,
    @Json(name = "hashCode") val hashCode: String,
) {

    /**
     * Expects a two-digit month, a two-digit day and then the year, joined by hyphens; any other
     * form, such as year first, is logged as a warning and yields null instead of throwing.
     */
    fun parseReleaseDate(): LocalDate? {
        return try {
            LocalDate.parse(releaseDateAsString, dateFormatter)
        } catch (e: DateTimeParseException) {
            LoggerHolder.logWarning(e, message = DateParseMessage)
            null
        }
    }

    companion object {
        private val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("MM-dd-yyyy", Locale.ENGLISH)
    }
}
