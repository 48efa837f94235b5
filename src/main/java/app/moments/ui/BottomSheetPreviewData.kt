/*
 * Holds a tooltip visibility controller together with a product string source.
 */
package app.moments.ui

import app.preview.TooltipVisibilityController
import app.ui5.StringSource

data class BottomSheetPreviewData(
    val previewState: TooltipVisibilityController,
    val product: StringSource
)
