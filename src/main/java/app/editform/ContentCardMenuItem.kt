/*
 * Holds one card menu entry's label, icon, optional label color, enabled flag and the EditAction
 * it fires.
 */
package app.editform

import androidx.compose.ui.graphics.Color
import app.ui5.ImageSource2
import app.ui5.StringSource

data class ContentCardMenuItem (
    val label: StringSource,
    val labelColor: Color = Color.Unspecified,
    val icon: ImageSource2,
    val action: EditAction,
    val enabled: Boolean = true,
)
