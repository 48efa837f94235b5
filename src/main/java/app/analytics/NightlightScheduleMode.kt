/*
 * Three schedule modes, each carrying its display string in type.
 */
package app.analytics

enum class NightlightScheduleMode(
    val type: String
) {
    DISABLED("Disabled"),
    ALWAYS_ON("Always On"),
    CUSTOM("Custom Schedule");
}
