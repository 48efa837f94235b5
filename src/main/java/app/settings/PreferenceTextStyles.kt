package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import app.theme.Cloud9Theme

/**
 * The theme's typography with the theme's colour applied, so callers get a complete style.
 */
@Composable
fun descriptionTextStyle(): TextStyle {
    return Cloud9Theme.typography.descriptionText().copy(
        color = Cloud9Theme.colors.descriptionColor
    )
}

@Composable
fun titleTextStyle(): TextStyle {
    return Cloud9Theme.typography.titleText().copy(
        color = Cloud9Theme.colors.titleColor
    )
}
