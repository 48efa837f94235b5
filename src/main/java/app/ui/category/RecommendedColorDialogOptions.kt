/*
 * Plain holder for the text and image of a recommended color dialog.
 */
package app.ui.category

import app.ui5.ImageSource2
import app.ui5.StringSource

data class RecommendedColorDialogOptions(
	val dialogTitle: StringSource,
	val colorTitle: StringSource,
	val colorImage: ImageSource2,
	val pairingTitle: StringSource,
)
