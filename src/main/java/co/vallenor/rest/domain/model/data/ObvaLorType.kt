/*
 * Maps type strings to enum entries; fromValue needs an exact, case-sensitive match and returns
 * UNKNOWN for anything else.
 */
package co.vallenor.rest.domain.model.data

enum class ObvaLorType(val value: String) {
    ALARM("alarm"),
    ROUTINE("routine"),
    MORNING_ROUTINE("wakeRoutine"),
    FLEX("flex"),
    SLEEP("sleep"),
    WAKE("wake"),
    CUE("cue"),
    UNKNOWN("");

    companion object {
        fun fromValue(type: String): ObvaLorType = entries.firstOrNull { it.value == type } ?: UNKNOWN

        /**
         * This is not an entry, so fromValue returns UNKNOWN for "bedRoutine".
         */
        const val BEDTIME_ROUTINE = "bedRoutine"
    }
}
