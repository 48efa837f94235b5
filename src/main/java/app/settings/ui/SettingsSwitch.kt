package app.settings.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.settings.SettingsPreferenceRow
import app.settings.descriptionTextStyle
import app.settings.titleTextStyle
import app.theme.Cloud9Theme
import app.ui5.ImageSource
import app.ui5.StringSource
import components.Cloud9Switch

/**
 * A settings preference row with a [Cloud9Switch] toggle in the trailing area.
 *
 * This composable displays a settings row with a leading icon, title, description,
 * and a [Cloud9Switch] as the trailing content. It is not wrapped in a clickable
 * [Surface] - only the switch is interactive.
 *
 * ```
 *  +----------------------------------------------------------+
 *  |  [icon]   Title                                   [o---] |
 *  |           Description text                               |
 *  +----------------------------------------------------------+
 * ```
 *
 * @param state The checked state of the switch and its change callback.
 * @param title The title text displayed in the row.
 * @param subtitle The description text displayed below the title.
 * @param icon The leading icon displayed at the start of the row.
 * @param color The background color of the [Surface].
 * @param contentColor The content color of the [Surface].
 * @param titleStyle The [TextStyle] for the title text.
 * @param descriptionStyle The [TextStyle] for the description text.
 * @param trailingContent The trailing composable displayed at the end of the row (defaults to a [Cloud9Switch]).
 */
@Composable
fun SettingsSwitch(
    state: SettingsSwitchState,
    title: StringSource,
    subtitle: StringSource?,
    icon: ImageSource?,
    color: Color = Cloud9Theme.colors.background,
    contentColor: Color = Cloud9Theme.colors.onBackground,
    titleStyle: TextStyle = titleTextStyle(),
    descriptionStyle: TextStyle = descriptionTextStyle(),
    trailingContent: @Composable () -> Unit = {
        Cloud9Switch(
            checked = state.checked,
            onCheckedChange = state.onCheckedChange
        )
    }
) {
    // A plain, non-clickable Surface. Taps on the title, icon or description do nothing; only the
    // switch reacts.
    Surface(
        shape = RoundedCornerShape(0),
        color = color,
        contentColor = contentColor,
        elevation = 0.dp
    ) {
        // If a caller replaces trailingContent, state is no longer shown or updated by this row.
        SettingsPreferenceRow(
            title = title,
            description = subtitle,
            icon = icon,
            titleStyle = titleStyle,
            descriptionStyle = descriptionStyle,
            trailingContent = trailingContent
        )
    }
}
