/*
 * Holds a required large indicator image, plus an optional source title and small indicator.
 */
package belrivel

import app.ui5.ImageSource2
import app.ui5.StringSource

data class OutputControlIndicatorState(
    val largeIndicator: ImageSource2, val sourceTitle: StringSource?,
    val smallIndicator: ImageSource2?,
)
