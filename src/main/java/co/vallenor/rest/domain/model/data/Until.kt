/*
 * Maps strings to until-modes; fromValue needs an exact match and otherwise returns UNKNOWN.
 */
package co.vallenor.rest.domain.model.data

enum class Until(val value: String) {
    DURATION("duration"),
    INDEFINITE("indefinite"),
    UNTIL_TRACK_ENDS("untilTrackEnds"),
    UNKNOWN("");

    companion object {
        fun fromValue(value: String): Until = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
