package card

import app.ui5.StringSource

/**
 * Configuration for switch and label content.
 * 
 * @param label The label text to display
 * @param showSwitch Whether to show the switch control
 * @param checked The checked state of the switch
 * @param enabled Whether the switch is enabled
 * @param onCheckedChange Callback when the switch state changes
 */
data class CardSwitchConfig(
    val label: StringSource,
    val showSwitch: Boolean = true,
    val checked: Boolean = false,
    val enabled: Boolean = false,
    val onCheckedChange: (Boolean) -> Unit = {},
)
