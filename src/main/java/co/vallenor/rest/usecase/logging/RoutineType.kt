/*
 * Maps nine routine kinds, from plain routines to cues, to display labels.
 */
package co.vallenor.rest.usecase.logging

enum class RoutineType(val value: String) {
    ROUTINE("Routine"),
    PROGRAM("Program"),
    FAVORITE("Favorite"),
    ALARM("Alarm"),
    MORNING_ROUTINE("Morning Routine"),
    FLEX("Flex"),
    WAKE("Wake"),
    SLEEP("Sleep"),
    CUE("Cue")
}
