/*
 * Draws a device illustration for a registration slide as a stack of image layers, fading each
 * layer in or out while the slide moves toward another step. For each layer, whether its screen
 * element belongs to the current step and to the destination step, combined with the transition
 * progress, gives an opacity, and invisible layers are skipped. Both states are read inside the
 * derived state, so a change in progress or destination recomputes the layers and recomposes the
 * image.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.theme.RestAndroidTheme

/**
 * The height is fixed here at 176 dp and appended to the caller's modifier.
 */
@Composable
fun DeviceImage(
    step: RegistrationSlideStep,
    transitionDestination: State<RegistrationSlideStep>,
    transitionProgress: State<Float>,
    product: HBProduct,
    modifier: Modifier,
) {
    // Layers paired with their opacity; fully transparent layers are dropped
    val infoObjects by derivedStateOf(
        remember(product, transitionProgress, step, transitionDestination) {
            {
                // List order is drawing order: the base device is painted first and the note
                // bubble last, on top. Only the base layer carries a content description, the
                // product's official name; the others pass null and are treated as decorative.
                listOf(
                    DeviceImageLayerInfo(R.drawable.ic_riot_basic_device, product.officialName, SlideScreenElement.DeviceBase),
                    DeviceImageLayerInfo(R.drawable.ic_riot_red_glow_device, null, SlideScreenElement.DeviceGlow),
                    DeviceImageLayerInfo(R.drawable.ic_riot_reg_notes_start_device, null, SlideScreenElement.NotesStart),
                    DeviceImageLayerInfo(R.drawable.ic_riot_reg_notes_end_device, null, SlideScreenElement.NotesEnd),
                    DeviceImageLayerInfo(R.drawable.ic_riot_finger_on_device, null, SlideScreenElement.TouchRingFinger),
                    DeviceImageLayerInfo(R.drawable.ic_riot_clock_device, null, SlideScreenElement.DeviceClock),
                    DeviceImageLayerInfo(R.drawable.ic_riot_reg_note_bubble_device, null, SlideScreenElement.NoteBubble)
                ).map { objectInfo ->
                    Pair(
                        objectInfo,
                        fadeTransition(
                            progress = transitionProgress.value,
                            start = objectInfo.screenElement.isIncludedIn(step),
                            end = objectInfo.screenElement.isIncludedIn(transitionDestination.value)
                        )
                    )
                }.filter { it.second > 0.0f }
            }
        }
    )
    // When no layer is visible, no box is laid out, so the image takes no space instead of leaving
    // an empty 176 dp gap.
    if (infoObjects.isNotEmpty()) {
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = modifier.height(176.dp)
        ) {
            // Every layer fills the box's height and aligns at the top start, so the layers
            // overlap exactly.
            infoObjects.forEach { (objectInfo, opacity) ->
                Image(
                    painter = painterResource(id = objectInfo.resource),
                    contentDescription = objectInfo.contentDescription,
                    modifier = Modifier
                        .fillMaxHeight()
                        .alpha(opacity)
                )
            }
        }
    }
}

@Preview
@Composable
fun DeviceImagePreview() {
    RestAndroidTheme {
        Column {

        }
    }
}
