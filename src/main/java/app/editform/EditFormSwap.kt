/*
 * Swap item: an image paired with a required click callback.
 */
package app.editform

import app.ui5.ImageSource2

data class EditFormSwap(
    val image: ImageSource2,
    val onClick: () -> Unit,
): EditFormItem
