package composables.badge

import app.ui5.ImageSource2

/**
 * Either source may be null; nulls are skipped, and both null shows the empty-moon placeholder.
 * Both sources default to null, so either painter may be absent.
 */
data class DoubleMoonPainters(
    val soundPainterSource: ImageSource2? = null,
    val colorPainterSource: ImageSource2? = null
)
