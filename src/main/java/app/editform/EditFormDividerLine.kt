package app.editform

import app.theme.BrandPalette
import androidx.compose.ui.graphics.Color
import s2.h_2

/**
 * Default expressions run on every construction, so each instance calls
 * BrandPalette.dividerColor() afresh.
 */
internal data class EditFormDividerLine(
    val height: h_2 = h_2(1f),
    val color: Color = BrandPalette.dividerColor()
) : EditFormItem
