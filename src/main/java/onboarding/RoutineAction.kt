/*
 * Lists two routine kinds, each carrying a display label.
 */
package onboarding

enum class RoutineAction(val action: String) {
    WAKE_UP("Wake Up"),
    BED_TIME("Bedtime")
}
