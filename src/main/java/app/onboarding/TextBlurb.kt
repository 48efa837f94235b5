/*
 * Pairs a string resource id with a text style and an index.
 */
package app.onboarding

import androidx.annotation.StringRes
import androidx.compose.ui.text.TextStyle

data class TextBlurb(val index: Int, val style: TextStyle, @StringRes val textRes: Int)
