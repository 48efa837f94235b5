package composables.badge

import app.ui5.ImageSource2

/**
 * Either source may be null; nulls are skipped, and both null shows the empty-moon placeholder.
 */
class DoubleMoonPainters(
    val soundPainterSource: ImageSource2?,
    val colorPainterSource: ImageSource2?
)
