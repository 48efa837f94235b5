/*
 * Draws the lower-space artwork for the registration slides by stacking one image per step from
 * SlideScreenElement.LowerSpaceImage.includedIn in a centered Box and varying only each image's
 * alpha. A step that is neither the current nor the destination step gets alpha 0. The other
 * images get their alpha from fadeTransition, given the progress value and whether the step is
 * outgoing or incoming. Reading transitionProgress.value during composition makes the images
 * recompose as the progress state changes.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import com.lornerel.rest.R
import com.lornerel.rest.feature.deviceRegistration.view.RegistrationSlideStep.ATouchAway
import com.lornerel.rest.feature.deviceRegistration.view.RegistrationSlideStep.Babies
import com.lornerel.rest.feature.deviceRegistration.view.RegistrationSlideStep.BigKids
import com.lornerel.rest.feature.deviceRegistration.view.RegistrationSlideStep.IdealSleepEnvironment
import com.lornerel.rest.feature.deviceRegistration.view.RegistrationSlideStep.LittleKids
import com.lornerel.rest.feature.deviceRegistration.view.RegistrationSlideStep.PerfectlyTimed
import com.lornerel.rest.theme.RestAndroidTheme

@Composable
fun LowerSpaceImages(
    current: RegistrationSlideStep,
    destination: RegistrationSlideStep,
    transitionProgress: State<Float>,
    modifier: Modifier,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // Every listed image is composed and drawn on top of the others, so hidden steps still
        // take up layout space.
        SlideScreenElement.LowerSpaceImage.includedIn.forEach { forStep ->
            // Only the outgoing and incoming steps are visible during a transition
            val alpha = when {
                current != forStep && destination != forStep -> 0f
                else -> fadeTransition(transitionProgress.value, current == forStep, destination == forStep)
            }

            // Any step in includedIn without a branch here throws during composition. For example,
            // SleepMadeSimple would throw.
            val imageRessource = when (forStep) {
                PerfectlyTimed -> R.drawable.ic_riot_reg_perfectly_timed
                ATouchAway -> R.drawable.ic_riot_reg_a_touch_away
                IdealSleepEnvironment -> R.drawable.ic_riot_reg_ideal_sleep
                Babies -> R.drawable.ic_riot_reg_babies
                LittleKids -> R.drawable.ic_riot_reg_little_kids
                BigKids -> R.drawable.ic_riot_reg_big_kids
                else -> throw IllegalArgumentException("SimpleImageLowerSpace called with step that isn't supported: $forStep")
            }
            // ContentScale.Inside only scales an image down to fit the full height and never
            // enlarges it.
            Image(
                painterResource(id = imageRessource),
                null,
                modifier = Modifier
                    .alpha(alpha)
                    .fillMaxHeight(),
                contentScale = ContentScale.Inside,
            )
        }
    }
}

@Composable
@Preview
fun LowerSpacePreview() {
    RestAndroidTheme {
    }
}
