package com.lornerel.lib.domain.model.data

/**
 * The defined values at which a color or sound can play until.
 *
 * See [Sound.until], [Color.until]
 */
enum class Until(val value: String) {

    DURATION("duration"), INDEFINITE("indefinite"), UNTIL_TRACK_ENDS("untilTrackEnds"), UNKNOWN("");

    companion object {
        /**
         * Matching is case-sensitive; any unrecognized value falls back to UNKNOWN.
         */
        fun from(value: String): Until = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
