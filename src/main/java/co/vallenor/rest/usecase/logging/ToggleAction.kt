/*
 * Maps a toggle's on or off state to a label.
 */
package co.vallenor.rest.usecase.logging

enum class ToggleAction(val toggleValue: String) {
    ON("On"),
    OFF("Off")
}
