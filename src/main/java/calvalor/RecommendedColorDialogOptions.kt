/*
 * Immutable value holder pairing dialog texts and a color image with a ScreenState action type.
 */
package calvalor

import app.ui5.ImageSource2
import app.ui5.StringSource

data class RecommendedColorDialogOptions(
    val dialogTitle: StringSource,
    val colorTitle: StringSource,
    val colorImage: ImageSource2,
    val pairingTitle: StringSource,
    val dialogActionType: ScreenState,
)
