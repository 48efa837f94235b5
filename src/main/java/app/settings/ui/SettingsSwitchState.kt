/*
 * Pairs a switch's checked value with the callback that receives each toggle.
 */
package app.settings.ui

data class SettingsSwitchState(
    val checked: Boolean,
    val onCheckedChange: (Boolean) -> Unit
)
