/*
 * Builds the one FontFamily that the styles in this package pass as fontFamily, mapping five font
 * resources to weight and style pairs.
 */
package app.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import com.lornerel.rest.R

/**
 * Only Medium has an italic file, so Compose matches italic requests at other weights from these
 * entries.
 */
internal val fontFamily = FontFamily(
    Font(R.font.tt_commons_regular, FontWeight.Normal, FontStyle.Normal),
    Font(R.font.tt_commons_medium, FontWeight.Medium, FontStyle.Normal),
    Font(R.font.tt_commons_medium_italic, FontWeight.Medium, FontStyle.Italic),
    Font(R.font.tt_commons_demibold, FontWeight.SemiBold, FontStyle.Normal),
    Font(R.font.tt_commons_bold, FontWeight.Bold, FontStyle.Normal)
)
