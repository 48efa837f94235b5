package com.lornerel.rest.domain.protocol.shadow.restore

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import timber.log.Timber

/**
 * Describes the content installed on a Rest, by release date and hash.
 */
@JsonClass(generateAdapter = true)
data class SDContent(

    /** The raw date string. */
    @Json(name = "releaseDate")
    val releaseDateAsString: String,

    /** The kind of hash given in [hashCode]. */
    @Json(name = "hashType")
    val hashType: String,

    /** A hash. */
    @Json(name = "hashCode")
    val hashCode: String,
) {

    /** The release date parsed as MM-dd-yyyy, or null if it can't be parsed. */
    val releaseDate: LocalDate? get() = try {
        // A getter, so each read parses again; "03-15-2021" gives 2021-03-15, "2021-03-15" fails.
        LocalDate.parse(releaseDateAsString, CONTENT_DATE_FORMAT)
    } catch (ex: DateTimeParseException) {
        // A malformed date is logged and reported as null, never thrown to callers.
        Timber.w(ex, "Unable to parse SDContent#releaseDate")
        null
    }

    companion object {

        /**
         * DateTimeFormatter is immutable and thread-safe, so one instance serves every read.
         */
        private val CONTENT_DATE_FORMAT: DateTimeFormatter =
            DateTimeFormatter.ofPattern("MM-dd-yyyy", Locale.ENGLISH)
    }
}
