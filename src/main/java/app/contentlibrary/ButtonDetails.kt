package app.contentlibrary

import app.ui5.ImageSource2
import app.ui5.StringSource

/**
 * Pairs a button label with its icon; visible only in this file.
 */
private data class ButtonDetails(
    val buttonText: StringSource,
    val icon: ImageSource2,
)
