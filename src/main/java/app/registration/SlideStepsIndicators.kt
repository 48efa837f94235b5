/*
 * Draws one round dot per SleepStep constant in a row, in declaration order, as the slide step
 * indicator. Each dot's opacity comes from interpolateProgress, which is given the transition
 * progress, whether the dot is the current step and whether it is the destination. The inputs
 * arrive as State objects, so they are read inside derivedStateOf and the semantics block rather
 * than in this function's body.
 */
package app.registration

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R

@Composable
fun SlideStepsIndicators(
    step: State<SleepStep>,
    destination: State<SleepStep>,
    transitionProgress: State<Float>,
    modifier: Modifier
) {
    // Both the dot order and the index in each test tag follow the enum's declaration order.
    val steps = SleepStep.values()
    Row(modifier = modifier, horizontalArrangement = Arrangement.SpaceEvenly) {
        steps.forEachIndexed { i, indicatorStep ->
            // Indicators fade between 40% and 100% opacity
            val iProgress by remember {
                // Keyless remember is enough: derivedStateOf reads the three State values itself
                // and recomputes when any of them changes. An interpolateProgress result of 0.5
                // gives an alpha of 0.7.
                derivedStateOf {
                    // When step and destination hold the same constant, that dot passes true for
                    // both flags.
                    interpolateProgress(
                        transitionProgress.value,
                        step.value == indicatorStep,
                        indicatorStep == destination.value
                    ) * 0.6f + 0.4f
                }
            }
            // The spacers on both sides of each dot put 10dp between neighbouring dots before
            // SpaceEvenly spreads any remaining width.
            Spacer(Modifier.width(5.dp))
            Box(
                modifier = Modifier
                    .semantics {
                        testTag = "reg-slideshow-indicator-$i"
                        // Selection follows the current step only, so during a transition the
                        // destination dot is not marked selected until step changes.
                        selected = step.value == indicatorStep
                    }
                    .alpha(iProgress)
                    .background(color = colorResource(R.color.fountain_blue), shape = CircleShape)
                    .size(10.dp)
            )
            Spacer(Modifier.width(5.dp))
        }
    }
}
