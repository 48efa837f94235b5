/*
 * Closed set of row kinds a settings list can hold: static text, tooltips, clickable and
 * actionable rows, two switch variants and section headers. Click handlers travel as lambdas
 * inside the data, so data-class equality of those rows depends on lambda identity.
 */
package settings

import app.settings.ui.SettingsSwitchState
import app.ui5.ImageSource
import app.ui5.StringSource
import tooltip2.InlineNotificationState

sealed interface SettingsItem {
    data class ReadOnly(
        val title: StringSource,
        val description: StringSource? = null,
        val icon: ImageSource? = null
    ) : SettingsItem

    data class Tooltip(
        val state: InlineNotificationState,
    ) : SettingsItem

    data class Clickable(
        val title: StringSource,
        val description: StringSource?,
        val icon: ImageSource?,
        val onClick: () -> Unit,
    ) : SettingsItem

    data class Actionable(
        val text: StringSource,
        val subText: StringSource? = null,
        val onClick: () -> Unit
    ) : SettingsItem

    data class Checkable(
        val state: SettingsSwitchState,
        val title: StringSource,
        val description: StringSource?,
        val icon: ImageSource?,
    ) : SettingsItem

    /**
     * Unlike Checkable, this has no icon and its description defaults to null.
     */
    data class SimpleCheckable(
        val state: SettingsSwitchState,
        val title: StringSource,
        val description: StringSource? = null,
    ) : SettingsItem

    /**
     * Defaults to highlighted, primary-accent styling and a no-op long click, so callers need to
     * set only the title and alignment.
     */
    data class Section(
        val title: StringSource,
        val alignment: Alignment,
        val showHighlight: Boolean = true,
        val usePrimaryAccent: Boolean = true,
        val onLongClick: () -> Unit = {}
    ) : SettingsItem {
        enum class Alignment {
            CenterStart,
            Center
        }
    }
}
