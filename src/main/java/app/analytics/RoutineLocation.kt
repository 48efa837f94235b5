/*
 * Gives the alarm and sleep routine locations the text kept in location.
 */
package app.analytics

enum class RoutineLocation(val location: String) {
    ALARM("Alarm"), SLEEP("Sleep")
}
