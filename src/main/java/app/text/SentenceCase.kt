package app.text

import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toLowerCase

/**
 * Sentence casing: the whole text in lower case, then its first character in upper case.
 */
fun String.sentencecase(): String = toLowerCase(Locale.current).capitalize(Locale.current)
