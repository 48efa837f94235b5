/*
 * Immutable snapshot of the upsell sheet's image and its four text sources.
 */
package bottomsheet

import app.ui5.ImageSource
import app.ui5.StringSource

data class UpsellBottomSheetState(
    val image: ImageSource,
    val title: StringSource,
    val subTitle: StringSource,
    val cta: StringSource,
    val cancelButton: StringSource,
)
