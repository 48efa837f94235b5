/*
 * Draws a row of small circular dots, one for each RegistrationSlideStep, to show where the user
 * is in registration. Each dot's opacity is worked out from the shown step, the destination step
 * and the transition progress, so the highlight can move between dots during a slide transition.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lornerel.rest.R
import com.lornerel.rest.theme.RestAndroidTheme

@Composable
fun SlideStepsIndicators(
    step: RegistrationSlideStep,
    destination: State<RegistrationSlideStep>,
    transitionProgress: State<Float>,
    modifier: Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // Walks every enum value in declaration order, so the dots appear in the same order as the
        // steps are declared.
        for (iconStep in RegistrationSlideStep.values()) {
            // Indicator alpha fades between 0.4 (inactive) and 1.0 (active step)
            val indicatorAlpha by derivedStateOf(
                remember(transitionProgress, step, iconStep, destination) {
                    {
                        // The State values are read inside the remembered lambda, so
                        // derivedStateOf picks up their changes; start and end flag the current
                        // and destination dot, and a fadeTransition result of 0.5 gives alpha 0.5
                        // * 0.6 + 0.4 = 0.7.
                        fadeTransition(
                            progress = transitionProgress.value,
                            start = step == iconStep,
                            end = iconStep == destination.value
                        ) * 0.6f + 0.4f
                    }
                }
            )

            // The spacers give each dot 5dp on both sides, so neighbouring dots sit at least 10dp
            // apart before SpaceEvenly spreads the remaining width.
            Spacer(Modifier.width(5.dp))
            Box(
                modifier = Modifier
                    .alpha(indicatorAlpha)
                    .background(
                        color = colorResource(id = R.color.fountain_blue),
                        shape = CircleShape
                    )
                    .size(10.dp)
            )
            Spacer(Modifier.width(5.dp))
        }
    }
}

@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
fun SlideStepIndicatorsPreview() {
    RestAndroidTheme {
    }
}
