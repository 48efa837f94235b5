package card

import app.ui5.StringSource

/**
 * Data class to represent a text block for duration display
 */
data class DurationTextBlock(
    val text: StringSource,
    val editableHighlight: Boolean
)
