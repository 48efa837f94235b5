/*
 * Bundles a switch's checked flag, enabled flag and change callback.
 */
package schedule.row

data class ToggleState(
    val checked: Boolean,
    val enabled: Boolean = true,
    val onChange: (Boolean) -> Unit,
)
