package app.editform

import app.theme.BrandPalette
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Default expressions run on every construction, so each instance calls
 * BrandPalette.dividerColor() afresh.
 */
internal data class EditFormDividerLine(
    val height: Dp = Dp(1f),
    val color: Color = BrandPalette.dividerColor()
) : EditFormItem
