/*
 * Pairs the on and off states with the display strings On and Off.
 */
package app.analytics

enum class ToggleState(val toggleValue: String) {
    ON("On"),
    OFF("Off"),
}
