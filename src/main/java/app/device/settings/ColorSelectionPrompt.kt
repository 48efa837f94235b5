/*
 * Describes a color-picking alert: title, submit label, optional starting RGB color, and callbacks
 * for cancelling or choosing a color.
 */
package app.device.settings

import app.common.RGBColor
import app.ui5.StringSource
import androidx.compose.ui.graphics.Color
import prompt.Alert

data class ColorSelectionPrompt(
    val title: StringSource,
    val submitButtonText: StringSource,
    val currentRGBColor: RGBColor? = null,
    val onCancel: (ColorSelectionPrompt) -> Unit,
    val onColorUpdate: (ColorSelectionPrompt, Color) -> Unit,
) : Alert
