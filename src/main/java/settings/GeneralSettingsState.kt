/*
 * Immutable settings state that starts as loading, with no rows, no navigation event and no
 * confirmation prompts.
 */
package settings

import app.ui5.ConsumableEvent
import prompt.ConfirmationPrompt

data class GeneralSettingsState(
    val loading: Boolean = true,
    val settings: List<SettingsItem> = emptyList(),
    val navigationEvent: ConsumableEvent<SettingsEvent>? = null,
    val confirmationMessages: List<ConfirmationPrompt> = emptyList(),
)
