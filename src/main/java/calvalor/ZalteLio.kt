/*
 * Immutable row of a step's id, display texts, color and sound images, and enabled flag.
 */
package calvalor

import app.ui5.ImageSource2
import app.ui5.StringSource

data class ZalteLio(
    val stepId: Long,
    val name: StringSource,
    val duration: StringSource,
    val color: ImageSource2,
    val sound: ImageSource2,
    val stepEnabled: Boolean,
)
