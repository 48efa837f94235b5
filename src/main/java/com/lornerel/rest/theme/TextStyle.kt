/*
 * Groups four bundled font files into one family, keyed by weight and style. Compose picks the
 * file matching a requested Normal, Medium, Medium italic or SemiBold style, and falls back to the
 * closest face for any other combination.
 */
package com.lornerel.rest.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import com.lornerel.rest.R

val CommonsFontFamily = FontFamily(
    Font(
        R.font.tt_commons_regular,
        weight = FontWeight.Normal,
        style = FontStyle.Normal
    ),
    Font(
        R.font.tt_commons_medium,
        weight = FontWeight.Medium,
        style = FontStyle.Normal
    ),
    Font(
        R.font.tt_commons_medium_italic,
        weight = FontWeight.Medium,
        style = FontStyle.Italic
    ),
    Font(
        R.font.tt_commons_demibold,
        weight = FontWeight.SemiBold,
        style = FontStyle.Normal
    )
)
