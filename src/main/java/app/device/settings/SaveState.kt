/*
 * Names three save states, None, Saving and Success, and nothing else.
 */
package app.device.settings

enum class SaveState {
    None,
    Saving,
    Success
}
