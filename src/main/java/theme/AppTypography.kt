/*
 * Exposes text styles as getters evaluated on each read, so nothing is captured at load time and
 * no composition is needed.
 */
package theme

import androidx.compose.ui.text.TextStyle
import app.theme.TextStyles

/** The app's text styles read without a composition: the theme's typography and [TextStyles]. */
object AppTypography {
    /**
     * These use the same-package Typography extensions, so headline is h4, title h6, subtitle
     * subtitle1 and body body1; caption is Material's own.
     */
    val body: TextStyle get() = app.theme.typography.body
    val caption: TextStyle get() = app.theme.typography.caption
    val headline: TextStyle get() = app.theme.typography.headline
    val subtitle: TextStyle get() = app.theme.typography.subtitle
    val title: TextStyle get() = app.theme.typography.title

    val bodyLargeStyle: TextStyle get() = TextStyles.bodyLargeStyle
    val displayLargeStyle: TextStyle get() = TextStyles.displayLargeStyle
    val displaySmallStyle: TextStyle get() = TextStyles.displaySmallStyle
    val hintStyle: TextStyle get() = TextStyles.hintStyle
    val subtitleStyle: TextStyle get() = TextStyles.subtitleStyle
    val titleStyle: TextStyle get() = TextStyles.titleStyle
}
