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

/**
 * A settings preference row with a clickable [Surface] and customizable trailing content.
 *
 * Unlike the overload without [onClick], this variant wraps the row in a clickable [Surface]
 * and shows [trailingContent] at the end of the row.
 *
 * ```
 *  +----------------------------------------------------------+
 *  |  [icon]   Title                                 [trailing] |
 *  |           Description text                               |
 *  +----------------------------------------------------------+
 * ```
 *
 * @param title The title text displayed in the row.
 * @param subtitle The description text displayed below the title.
 * @param icon The leading icon displayed at the start of the row.
 * @param color The background color of the [Surface].
 * @param contentColor The content color of the [Surface].
 * @param titleStyle The [TextStyle] for the title text.
 * @param descriptionStyle The [TextStyle] for the description text.
 * @param enabled Whether the row is enabled for interaction.
 * @param trailingContent The trailing composable displayed at the end of the row.
 * @param onClick The click callback invoked when the row is tapped.
 */
@Composable
fun SettingsPreference(
    title: StringSource,
    subtitle: StringSource?,
    icon: ImageSource?,
    color: Color = Cloud9Theme.colors.background,
    contentColor: Color = Cloud9Theme.colors.onBackground,
    titleStyle: TextStyle = titleTextStyle(),
    descriptionStyle: TextStyle = descriptionTextStyle(),
    enabled: Boolean = true,
    trailingContent: @Composable () -> Unit = {},
    onClick: () -> Unit = {}
) {
    // Material's clickable Surface overload: the whole row is the tap target, and enabled = false
    // disables the click without hiding the row. RoundedCornerShape(0) keeps square corners and
    // 0.dp elevation drops the shadow, so stacked rows join flush with no gaps or outlines. Only
    // calls that pass enabled, trailingContent or onClick are sure to reach this overload.
    Surface(
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(0),
        color = color,
        contentColor = contentColor,
        elevation = 0.dp
    ) {
        // The caller's trailingContent is passed through unchanged. Its empty default leaves the
        // trailing slot blank instead of using the row's own default.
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

/**
 * A non-clickable settings preference row with the row's default trailing content.
 *
 * @param title The title text displayed in the row.
 * @param subtitle The description text displayed below the title.
 * @param icon The leading icon displayed at the start of the row.
 * @param color The background color of the [Surface].
 * @param contentColor The content color of the [Surface].
 * @param titleStyle The [TextStyle] for the title text.
 * @param descriptionStyle The [TextStyle] for the description text.
 */
@Composable
fun SettingsPreference(
    title: StringSource,
    subtitle: StringSource?,
    icon: ImageSource?,
    color: Color = Cloud9Theme.colors.background,
    contentColor: Color = Cloud9Theme.colors.onBackground,
    titleStyle: TextStyle = titleTextStyle(),
    descriptionStyle: TextStyle = descriptionTextStyle()
) {
    // No onClick here, so the Surface only paints background and content colour and takes no
    // clicks. Shape and elevation match the clickable overload, so mixed rows look alike.
    Surface(
        shape = RoundedCornerShape(0),
        color = color,
        contentColor = contentColor,
        elevation = 0.dp
    ) {
        // trailingContent is left out, so the row shows its own default trailing content.
        SettingsPreferenceRow(
            title = title,
            description = subtitle,
            icon = icon,
            titleStyle = titleStyle,
            descriptionStyle = descriptionStyle
        )
    }
}

/**
 * A read-only settings row: title, optional description and optional leading icon, with the
 * row's default trailing content and no click handling.
 */
@Composable
fun SettingsPreferenceBasic(
    title: StringSource,
    description: StringSource?,
    icon: ImageSource?,
) {
    SettingsPreference(
        title = title,
        subtitle = description,
        icon = icon,
    )
}
