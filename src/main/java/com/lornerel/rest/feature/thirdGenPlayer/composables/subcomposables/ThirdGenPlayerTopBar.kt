/*
 * Draws a player screen's top bar, with a close button on the left, a centred pill showing a
 * device icon and name, and an optional step-menu button on the right. ThirdGenPlayerTopBar stacks
 * all three in one Box and places each child by alignment alone, so each child sits where it does
 * regardless of its siblings. Close clicks and menu selections are passed unchanged to the caller
 * through onClose and onAction. FrostedDevicePill builds the pill from a translucent fill, blurred
 * where the platform allows, under a row holding the icon and the text.
 */
package com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables

import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposeRenderEffect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.feature.thirdGenPlayer.viewmodel.ThirdGenPlayerAction
import icons.R
import shape.PillShape
import menu.StepMenu
import stepmenu.StepMenuButton
import app.bottomnav.Cloud9Surface
import theme.AppColors
import theme.AppTheme
import theme.smallLabel

/**
 * Used as both the horizontal and the vertical radius of the pill's blur, and read only on API 31
 * and up.
 */
private const val FROSTED_BLUR_RADIUS = 24f

@Composable
fun ThirdGenPlayerTopBar(
    deviceImage: IconResource,
    deviceName: StringSource,
    menu: StepMenu<ThirdGenPlayerAction>?,
    onClose: () -> Unit,
    onAction: (ThirdGenPlayerAction) -> Unit,
) {
    // Background comes before padding in the chain, so the fade from 10% to 0% alpha covers the
    // whole bar, including its 16dp and 20dp insets.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(
                        AppColors.gradientBase.copy(alpha = 0.1f),
                        AppColors.gradientBase.copy(alpha = 0f),
                    )
                )
            )
            .padding(horizontal = 16.dp, vertical = 20.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The close button and the menu button are both 40dp, so the two ends of the bar take the
        // same space around the centred pill.
        IconButton(
            onClick = onClose,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(40.dp),
        ) {
            LazyImage(IconResource.fromRes(R.drawable.ic_close), null, Modifier)
        }

        FrostedDevicePill(
            deviceImage = deviceImage,
            deviceName = deviceName,
            modifier = Modifier.align(Alignment.Center),
        )

        // With a null menu the end slot stays empty, and the pill is still centred on the full
        // width because each Box alignment ignores its siblings.
        menu?.let {
            StepMenuButton(
                menu = it,
                iconResource = IconResource.fromRes(R.drawable.ic_menu),
                onAction = onAction,
                tint = Color.Unspecified,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(40.dp),
            )
        }
    }
}

@Composable
private fun FrostedDevicePill(
    deviceImage: IconResource,
    deviceName: StringSource,
    modifier: Modifier = Modifier,
) {
    // The Row alone sets the pill's size, because the fill Box below uses matchParentSize, which
    // does not take part in measuring the parent.
    Box(
        modifier = modifier
            .clip(PillShape.create())
            .wrapContentSize(),
        contentAlignment = Alignment.Center,
    ) {
        // RenderEffect exists only from API 31 (S), so older devices get a plain Modifier and see
        // the fill without blur.
        val blurModifier = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Modifier.graphicsLayer {
                // CLAMP repeats the edge pixels when sampling past the layer bounds, so the blur
                // does not fade out at the pill's rim.
                renderEffect = RenderEffect
                    .createBlurEffect(
                        FROSTED_BLUR_RADIUS,
                        FROSTED_BLUR_RADIUS,
                        Shader.TileMode.CLAMP,
                    ).asComposeRenderEffect()
            }
        } else {
            Modifier
        }

        // Frosted substrate: a semi-transparent fill behind the content. On API 31+
        // the fill's layer is blurred via RenderEffect; older APIs get the plain fill.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clip(PillShape.create())
                .then(blurModifier)
                .background(AppColors.pillFill.copy(alpha = 0.5f))
        )

        // The 8dp padding on every side sets the gap between the icon and text and the pill's
        // edge.
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            LazyImage(
                deviceImage,
                null,
                Modifier.size(16.dp),
            )
            Spacer(modifier = Modifier.width(2.dp))
            Text(
                text = resolve(deviceName),
                color = Color.Unspecified,
                style = AppTheme.typography.smallLabel
            )
        }
    }
}

/**
 * A null menu here shows the bar with only the close button and the pill.
 */
@Composable
@Preview
private fun ThirdGenPlayerTopBarPreview() {
    Cloud9Surface {
        ThirdGenPlayerTopBar(
            deviceImage = IconResource.fromRes(R.drawable.ic_device),
            deviceName = StringSource.fromText("Sound Cloud Go"),
            menu = null,
            onClose = {},
            onAction = {},
        )
    }
}
