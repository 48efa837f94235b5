/*
 * Builds the stacked layers of a device picture for a sleep setup step and fades each layer by the
 * progress of a transition to another step. A derived state maps the product and step to a base
 * drawable and pairs six fixed layers with an alpha from interpolateProgress. It then drops the
 * layers with no progress. The composable stacks the remaining layers bottom-aligned in a
 * fixed-height Box.
 */
package app.registration

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R

/**
 * The three State parameters are read inside derivedStateOf, so the layer list is recomputed when
 * the step, the destination or the progress changes.
 */
@Composable
fun DeviceImage(
    step: State<SleepStep>,
    transitionDestination: State<SleepStep?>,
    transitionProgress: State<Float>,
    product: Product,
    modifier: Modifier
) {
    // remember has no keys, so product is captured at first composition. If a different product is
    // passed later, the derived state is not rebuilt.
    val layers = remember {
        derivedStateOf {
            val baseImage: Int
            val contentDescription: String?
            when (product) {
                Product.RIOT_PLUS -> {
                    // For example, RIOT_PLUS with step ChargingBase uses the charging drawable as
                    // its base, and any other step uses the no-glow drawable.
                    baseImage = if (step.value == SleepStep.ChargingBase) {
                        R.drawable.final_final_charging_longer_cord_clock
                    } else {
                        R.drawable.final_final_no_glow_tone
                    }
                    contentDescription = product.officialName
                }
                Product.RIOT -> {
                    baseImage = R.drawable.final_final_riot_clock
                    contentDescription = product.officialName
                }
                // Every other product throws IllegalStateException. This runs when layers.value is
                // first read, so composition fails for those products.
                Product.REST,
                Product.GROW,
                Product.RESTORE,
                Product.REST_PLUS,
                Product.REST_MINI,
                Product.RESTORE_IOT,
                Product.RESTORE_V4 -> error("Unsupported device type")
            }

            // List order is draw order: the base comes first and sits beneath the other five
            // layers. Only the base layer carries a content description.
            listOf(
                DeviceImageLayerInfo(
                    resource = baseImage,
                    contentDescription = contentDescription,
                    screenElement = DeviceScreenElement.DeviceBase,
                ),
                DeviceImageLayerInfo(
                    resource = R.drawable.final_final_complete_star,
                    contentDescription = null,
                    screenElement = DeviceScreenElement.DeviceGlow,
                ),
                DeviceImageLayerInfo(
                    resource = R.drawable.final_final_fancy_tone,
                    contentDescription = null,
                    screenElement = DeviceScreenElement.NotesStart,
                ),
                DeviceImageLayerInfo(
                    resource = R.drawable.final_final_memory_dot,
                    contentDescription = null,
                    screenElement = DeviceScreenElement.NotesEnd,
                ),
                DeviceImageLayerInfo(
                    resource = R.drawable.final_final_finger_light,
                    contentDescription = null,
                    screenElement = DeviceScreenElement.TouchRingFinger,
                ),
                DeviceImageLayerInfo(
                    resource = R.drawable.final_final_light_time,
                    contentDescription = null,
                    screenElement = DeviceScreenElement.DeviceClock,
                )
            ).map { layer ->
                layer to interpolateProgress(
                    progress = transitionProgress.value,
                    start = layer.screenElement.isIncludedIn(step.value),
                    end = layer.screenElement.isIncludedIn(transitionDestination.value),
                )
            }.filter { (_, progress) ->
                // Only layers that are at least partly visible are drawn.
                progress > 0f
            }
        }
    }

    // When no layer has progress above zero, nothing is emitted at all, so the modifier and the
    // 223 dp height take no space.
    if (layers.value.isNotEmpty()) {
        Box(modifier = modifier.height(223.dp)) {
            // Each layer's alpha is the progress value paired with it. All layers share
            // bottom-center alignment, so they overlay on the same baseline.
            layers.value.forEach { (layerInfo, progress) ->
                Image(
                    painter = painterResource(id = layerInfo.resource),
                    contentDescription = layerInfo.contentDescription,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .alpha(progress),
                )
            }
        }
    }
}
