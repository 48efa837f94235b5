/*
 * Draws a vertical timeline of registration steps that appear one after another.
 * AnimatedRegistrationRoutineSteps stacks two columns in one Box: behind, thin white dividers
 * between rows, and in front, icon-and-title rows. Both columns compare each index with the
 * counter from launchDelayedCounts, so step n and the divider above it show once the counter
 * reaches n. StepDivider and StepRow only draw, and all timing stays in the caller.
 */
package slideshow

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString

/**
 * Show the steps of the registration routine with an animation.
 *
 * @param steps the steps to show. Note - must not be empty
 * @param duration length of each phase of the animation, in milliseconds.
 */
@Composable
internal fun AnimatedRegistrationRoutineSteps(
    modifier: Modifier,
    isVisible: Boolean,
    steps: List<StepAndTitle>,
    duration: Long = 2000L,
) {
    // An empty list throws IllegalStateException here, before anything is composed.
    check(steps.isNotEmpty()) { "steps must not be empty!" }

    val rowHeight = 48.dp
    // Half a row, 24.dp by default, is both the top gap of every row after the first and the
    // offset that moves the divider to the centre of the 48.dp icon, which starts at 140.dp, so
    // the divider sits at 164.dp.
    val lineLength = rowHeight / 2
    val startIndent = 140.dp

    // Index of the last step revealed so far
    val nthItemVisible = launchDelayedCounts(
        enabled = isVisible,
        duration,
        duration,
    )

    // Stack the elements so the divider grows up in the background
    Box(modifier) {
        // Lines that grow up the timeline
        Column(verticalArrangement = Arrangement.Top) {
            // Dividers go only between rows, so 3 steps give dividers for indices 1 and 2, each
            // shown with the row below it.
            steps.indices.drop(1).forEach { itemIndex ->
                val enterDuration = duration.toInt() - 500
                AnimatedVisibility(
                    // Factor in the skipped first row
                    visible = nthItemVisible >= itemIndex,
                    enter = fadeIn(tween(enterDuration)) + expandVertically(tween(enterDuration)),
                ) {
                    // Each divider takes 24.dp of padding plus 48.dp, which is 72.dp, the same
                    // height as each later row if its text is no taller than the icon. Divider 2
                    // therefore runs from 96.dp, the centre of icon 1, to 144.dp, the top of icon
                    // 2.
                    StepDivider(rowHeight, PaddingValues(start = startIndent + lineLength, top = lineLength))
                }
            }
        }

        // Text and icons
        Column(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            verticalArrangement = Arrangement.Top
        ) {
            steps.forEachIndexed { itemIndex, step ->
                val enterDelay = when (itemIndex) {
                    0 -> 0
                    else -> duration.toInt() - 500
                }
                val enterDuration = when (itemIndex) {
                    0 -> 0
                    else -> 750
                }

                AnimatedVisibility(
                    // First step is visible first
                    visible = nthItemVisible >= itemIndex,
                    enter = fadeIn(tween(durationMillis = enterDuration, delayMillis = enterDelay)),
                ) {
                    StepRow(
                        rowIcon = step.icon,
                        rowText = step.title,
                        stepPadding = PaddingValues(
                            start = startIndent,
                            top = (itemIndex != 0).takeIf { it }?.let { lineLength } ?: 0.dp,
                        ),
                        iconSize = rowHeight,
                    )
                }
            }
        }
    }
}

/**
 * The padding comes before the size, so it adds space outside the 1.dp by rowHeight white line.
 */
@Composable
private fun StepDivider(
    rowHeight: Dp,
    stepPadding: PaddingValues,
) {
    Box(
        Modifier
            .padding(stepPadding)
            .width(1.dp)
            .height(rowHeight)
            .background(Color.White)
    ) {}
}

/**
 * Shows one step as a square icon of iconSize, an 8.dp gap and the title text built from its
 * StringSource.
 */
@Composable
private fun StepRow(
    rowIcon: ImageSource,
    rowText: StringSource,
    stepPadding: PaddingValues,
    iconSize: Dp,
) {
    Row(
        Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(stepPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null description keeps the icon out of accessibility, so the title next to it carries
        // the meaning.
        LazyImage(
            modifier = Modifier.size(iconSize),
            contentDescription = null,
            source = rowIcon,
        )

        Spacer(Modifier
            .width(8.dp)
        )

        Text(
            text = rowText.buildString(),
        )
    }
}
