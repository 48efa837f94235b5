package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Colors of text and icons drawn straight on the app's dark backgrounds: links, the remote's top
 * bar, and the selected navigation tab.
 */
object ShadowKey {
    /** Tappable text such as the empty device list's help link. */
    val linkColor: Color get() = AccentPalette.accent

    val textColor: Color get() = NeutralPalette.white

    val iconColor: Color get() = NeutralPalette.white

    /** The selected tab's icon and label. */
    val highlight: Color get() = AccentPalette.accent
}
