/*
 * Lays out one settings row from left to right: a leading icon or reserved icon space, a weighted
 * title and description column, then caller-supplied trailing content. The theme flag from
 * settingsThemeLocal decides whether rows without an icon still reserve the icon's width, which
 * keeps titles aligned down a list.
 */
package app.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.settings.ui.settingsThemeLocal
import app.theme.Dimensions
import app.ui5.ImageSource
import app.ui5.StringSource

@Composable
private fun drawIconSpacer() {
    Spacer(Modifier.width(Dimensions.dp24))
}

@Composable
fun SettingsPreferenceRow(
    title: StringSource,
    description: StringSource?,
    icon: ImageSource?,
    titleStyle: TextStyle = titleTextStyle(),
    descriptionStyle: TextStyle = descriptionTextStyle(),
    trailingContent: @Composable () -> Unit = SettingsRowComposables.emptyRowContent
) {
    val hasIcon = settingsThemeLocal.current.leaveSettingsIconSpaces
    Row(
        modifier = Modifier.padding(vertical = 24.dp).padding(start = 24.dp, end = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        if (icon != null) {
            drawIcon(icon)
        } else if (hasIcon) {
            drawIconSpacer()
        }
        // The gap after the icon or placeholder: with the flag on, text starts at 24+24+24 = 72dp
        // whether or not an icon is passed; with no icon and the flag off, it starts at 24dp.
        if (icon != null || hasIcon) {
            Spacer(Modifier.width(24.dp))
        }
        // weight(1f) gives the text column all leftover width, which pushes the trailing content
        // to the row's end edge.
        SettingsTextColumn(
            Modifier.wrapContentHeight().weight(1f),
            title,
            description,
            titleStyle,
            descriptionStyle
        )
        Spacer(Modifier.width(24.dp))
        trailingContent()
    }
}
