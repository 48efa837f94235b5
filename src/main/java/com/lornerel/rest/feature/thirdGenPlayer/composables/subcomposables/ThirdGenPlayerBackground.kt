/*
 * Draws a fixed-height, full-width header backdrop: a cropped image with a vertical gradient
 * layered over it. The gradient fades into the same dark colour as the container, so the picture
 * blends into a solid block toward the bottom. The preview functions render it at 300 dp with the
 * Default and Light gradient types.
 */
package com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.IconResource
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.feature.thirdGenPlayer.model.BackgroundGradientType
import com.lornerel.rest.feature.thirdGenPlayer.model.getMidAlpha
import preview.PreviewLayout
import theme.Palette

/**
 * The caller sets the height. The image and gradient size themselves to this box, and the gradient
 * type only changes the middle alpha stop.
 */
@Composable
internal fun ThirdGenPlayerBackground(
    backgroundResource: IconResource,
    gradientType: BackgroundGradientType,
    height: Dp,
    modifier: Modifier = Modifier,
) {
    // The backing colour and all three gradient stops share this one colour, so the fully opaque
    // bottom stop matches the container exactly.
    val containerColor = Palette.DarkBlueGrey
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .background(containerColor),
        contentAlignment = Alignment.TopStart,
    ) {
        // Drawn first, so it sits beneath the gradient. Crop scaling fills the box without
        // distortion and trims any overflow around the centre.
        LazyImage(
            resource = backgroundResource,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.999f)
                .align(Alignment.Center),
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop,
        )
        // The overlay is drawn above the image. matchParentSize sizes it to the outer box without
        // affecting that box's measurement. The alpha runs from 0 at the top, through the type's
        // middle value, to 1 at the bottom.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            containerColor.copy(0f),
                            containerColor.copy(gradientType.getMidAlpha()),
                            containerColor.copy(1f)
                        )
                    )
                )
        )
    }
}

@Composable
@PreviewLightDark
@PreviewFontScale()
private fun ThirdGenPlayerBackgroundDefaultPreview() {
    PreviewLayout {
        ThirdGenPlayerBackground(
            backgroundResource = getPreviewBackgroundResource(),
            gradientType = BackgroundGradientType.Default,
            height = 300.dp,
        )
    }
}

@Composable
@PreviewFontScale()
private fun ThirdGenPlayerBackgroundSoldaNia() {
    PreviewLayout {
        ThirdGenPlayerBackground(
            backgroundResource = getPreviewBackgroundResource(),
            gradientType = BackgroundGradientType.Default,
            height = 300.dp,
            modifier = Modifier.background(HatchTheme.colors.OnBackgroundPrimaryInverse),
        )
    }
}

/**
 * Previews the Light gradient type, which differs only in the middle alpha returned by
 * getMidAlpha.
 */
@Composable
@PreviewFontScale()
private fun ThirdGenPlayerBackgroundLightOnlyPreview() {
    PreviewLayout {
        ThirdGenPlayerBackground(
            backgroundResource = getPreviewBackgroundResource(),
            gradientType = BackgroundGradientType.Light,
            height = 300.dp,
            modifier = Modifier.background(HatchTheme.colors.OnBackgroundPrimaryInverse),
        )
    }
}
