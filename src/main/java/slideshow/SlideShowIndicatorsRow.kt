/*
 * Draws one dot per step in a centred row, with each dot's opacity following the transition
 * between the current and the next step. The indices and the progress arrive as State objects and
 * are read inside derived state, so each dot's alpha recomputes when any of them changes.
 */
package slideshow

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
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.unit.dp
import app.registration.interpolateProgress
import com.lornerel.rest.R

@Composable
fun SlideShowIndicatorsRow(
    modifier: Modifier,
    currentStepIndex: State<Int>,
    nextStepIndex: State<Int>,
    stepCount: Int,
    transitionProgress: State<Float>,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center
    ) {
        for (index in 0 until stepCount) {
            // Indicator alpha ranges from 0.4 to 1.0 depending on the transition progress
            val alpha by remember {
                derivedStateOf {
                    // The result is scaled onto the alpha range: a result of 0.5 gives 0.5 × 0.6 +
                    // 0.4 = 0.7, and results of 0 and 1 give the two ends.
                    interpolateProgress(
                        transitionProgress.value,
                        currentStepIndex.value == index,
                        index == nextStepIndex.value
                    ) * 0.6f + 0.4f
                }
            }
            // Spacers on both sides of each dot give 10 dp between neighbouring dots and 5 dp at
            // each end of the row.
            Spacer(Modifier.width(5.dp))
            Box(
                modifier = Modifier
                    .semantics {
                        // Tags each dot with its index and marks only the current step as
                        // selected, not the incoming one.
                        contentDescription = "reg-slideshow-indicator-$index"
                        selected = currentStepIndex.value == index
                    }
                    .alpha(alpha)
                    .background(colorResource(R.color.fountain_blue), CircleShape)
                    .size(10.dp)
            )
            Spacer(Modifier.width(5.dp))
        }
    }
}
