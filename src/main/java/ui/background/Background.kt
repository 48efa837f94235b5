package ui.background

import androidx.compose.ui.graphics.Color
import app.theme.BrandPalette
import app.ui5.ImageSource

/**
 * Either one bordered image, with a red border by default, or a stack of layered images.
 */
sealed interface Background {
    data class Bordered(
        val borderColor: Color = BrandPalette.red,
        val background: ImageSource,
    ) : Background

    data class Layered(
        val images: List<ImageSource>,
    ) : Background
}
