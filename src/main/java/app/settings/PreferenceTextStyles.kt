/*
 * Builds theme-derived text styles for settings rows: each copies a Cloud9Theme typography entry
 * and overrides only its color.
 */
package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import app.theme.Cloud9Theme
import app.theme.captionSmall
import app.theme.title

@Composable
fun descriptionTextStyle(): TextStyle {
    return Cloud9Theme.typography.captionSmall.copy(
        color = Cloud9Theme.colors.secondaryText
    )
}

@Composable
fun titleTextStyle(): TextStyle {
    return Cloud9Theme.typography.title.copy(
        color = Cloud9Theme.colors.titleText
    )
}
