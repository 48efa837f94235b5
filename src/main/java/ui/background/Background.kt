package ui.background

import androidx.compose.ui.graphics.Color
import app.theme.BrandPalette
import app.ui5.ImageSource2

/**
 * Either one bordered image, with a red border by default, or a stack of layered images: the
 * images the circle composables (BorderCircularImage, Cloud9LayeredCircle) draw.
 */
sealed interface Background {
    data class Bordered(
        val borderColor: Color = BrandPalette.red,
        val background: ImageSource2,
    ) : Background

    data class Layered(
        val images: List<ImageSource2>,
    ) : Background
}
