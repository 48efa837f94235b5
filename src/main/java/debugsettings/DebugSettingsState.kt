/*
 * Holds the settings rows and confirmation prompts the debug screen shows; both lists default to
 * empty.
 */
package debugsettings

import prompt.ConfirmationPrompt
import settings.SettingsItem

data class DebugSettingsState(
    val settings: List<SettingsItem> = emptyList(),
    val prompts: List<ConfirmationPrompt> = emptyList()
)
