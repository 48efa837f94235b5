/*
 * Overlays one image per step listed by DeviceScreenElement.LowerSpaceImage.includedIn in a
 * centered Box and cross-fades them by giving each an alpha taken from the fractional part of
 * transitionProgress. Only images whose step matches current or destination can show; every other
 * listed image is still composed but drawn at zero alpha.
 */
package app.registration

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R

@Composable
fun LowerSpaceImages(
    current: SleepStep,
    destination: SleepStep,
    transitionProgress: State<Float>,
    modifier: Modifier
) {
    Box(contentAlignment = Alignment.Center, modifier = modifier) {
        DeviceScreenElement.LowerSpaceImage.includedIn.forEach { deviceScreenStep ->

            val alpha = if (current == deviceScreenStep || destination == deviceScreenStep) {
                // Inside interpolateProgress the destination check wins, so the destination step
                // gets 1 minus the fraction and the current step gets the fraction: at progress
                // 2.25 the destination is at 0.75 and current at 0.25, and a step equal to both
                // also gets 0.75.
                transitionProgress.value.interpolateProgress(
                    isEnteringStep = current == deviceScreenStep,
                    isExitingStep = destination == deviceScreenStep
                )
            } else {
                0f
            }

            val alphaModifier = Modifier
                .alpha(alpha)
            // Any listed step other than these four throws IllegalArgumentException during
            // composition, so adding a step to that list needs a matching drawable here.
            val painter = painterResource(
                id = when (deviceScreenStep) {
                    SleepStep.PerfectlyTimed -> R.drawable.ic_limite_wordmark
                    SleepStep.ChargingBase -> R.drawable.logo_limite
                    SleepStep.ATouchAway -> R.drawable.ic_dinner
                    SleepStep.IdealSleepEnvironment -> R.drawable.ic_sunset
                    else -> throw IllegalArgumentException("SimpleImageLowerSpace called with step that isn't supported: $deviceScreenStep")
                }
            )
            Image(
                painter = painter,
                contentDescription = null,
                modifier = alphaModifier.fillMaxWidth(),
                contentScale = ContentScale.Inside
            )
        }
    }
}
