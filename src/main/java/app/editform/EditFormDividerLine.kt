package app.editform

import app.theme.BrandPalette
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Drawn in the same brand blue as the form's step connectors (EditFormConnector).
 */
internal data class EditFormDividerLine(
    val height: Dp = Dp(1f),
    val color: Color = BrandPalette.blueMid
) : EditFormItem
