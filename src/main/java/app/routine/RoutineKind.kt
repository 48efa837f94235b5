/*
 * Names each routine kind with the string value used to look it up.
 */
package app.routine

enum class RoutineKind(val value: String) {

    ALARM("alarm"),

    ROUTINE("routine"),

    PROGRAM("program"),

    FAVORITE("favorite"),

    WAKE_BEACON("wakeBeacon"),

    BEDTIME_BEACON("bedBeacon"),

    MORNING_ROUTINE("wakeRoutine"),
    FLEX("flex"),

    SLEEP("sleep"),
    WAKE("wake"),

    CUE("cue"),
    UNKNOWN( "");

    companion object {

        /**
         * A plain constant, not an entry, so fromValue("bedRoutine") returns UNKNOWN.
         */
        const val BEDTIME_ROUTINE = "bedRoutine"

        /**
         * Returns UNKNOWN when no entry's value equals the string.
         */
        fun fromValue(type: String): RoutineKind = RoutineKind.values().find { it.value == type } ?: UNKNOWN
    }
}
