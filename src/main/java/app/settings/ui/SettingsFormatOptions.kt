/*
 * Immutable options holder with a single flag, leaveSettingsIconSpaces, which defaults to true.
 */
package app.settings.ui

data class SettingsFormatOptions(
    val leaveSettingsIconSpaces: Boolean = true,
)
