/*
 * Names each kind of step duration with the string value used to look it up.
 */
package app.routine

enum class DurationType(val value: String) {

    DURATION("duration"),

    INDEFINITE("indefinite"),

    UNTIL_TRACK_ENDS("untilTrackEnds"),
    UNKNOWN( "");

    companion object {

        /**
         * Returns UNKNOWN when no entry's value equals the string.
         */
        fun fromValue(value: String): DurationType = DurationType.values().find { it.value == value } ?: UNKNOWN
    }
}
