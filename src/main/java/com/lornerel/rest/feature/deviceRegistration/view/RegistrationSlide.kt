/*
 * Lays out one slide of the device registration flow as four stacked layers in a constraint
 * layout: a gradient backdrop, a countdown block, a chart box and a spacer in the bottom-right
 * corner. Each layer reads the current step, the transition destination and the transition
 * progress to decide whether it shows or how strongly it is drawn. A shorter screen switches
 * several layers to a different placement and visibility rule. A higher zIndex draws a layer above
 * a lower one: spacer 1, backdrop 2, countdown block 4, chart box 8.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.theme.RestAndroidTheme

/**
 * The caller drives the slide by passing the current step, a destination step and a progress
 * value. When no destination is given, it always equals the step, so elements that depend on a
 * difference between the two stay in their settled state.
 */
@Composable
fun RiotRegistrationSlide(
    modifier: Modifier = Modifier,
    remainingTimeMinutes: Int,
    timerLengthMinutes: Int,
    step: RegistrationSlideStep,
    transitionProgress: State<Float>,
    // Only the lambda is remembered; the derived state itself is created on each composition
    transitionDestination: State<RegistrationSlideStep> = derivedStateOf(remember(step) { { step } }),
    product: HBProduct,
) {
    BoxWithConstraints(modifier = modifier) {
        // Screens shorter than minFittingHeight, 640 dp, switch to aligned mode. For example, 600
        // dp is aligned and 700 dp is centred.
        val shouldAlignContent = maxHeight < minFittingHeight

        ConstraintLayout(
            modifier = Modifier.fillMaxSize()
        ) {
            // These four references are the constraint handles for the four layers created below.
            val (background, device, upperBlock, safeZone) = createRefs()

            // The backdrop has no link constraints. Its size comes from constrainSizeAsFillScreen,
            // which is told whether content is shifted.
            TopBox(
                modifier = Modifier
                    .constrainSizeAsFillScreen(willShiftContent = shouldAlignContent)
                    .constrainAs(background) {}
                    .zIndex(2f),
                step = step,
                transitionDestination = transitionDestination,
                transitionProgress = transitionProgress,
            )

            // In aligned mode this state is true only when neither the step nor the destination
            // includes UpperBlock. It is remembered per step, and the destination is read inside
            // the derived state, so it updates without a new key.
            val upperBlockVisibility = when {
                shouldAlignContent ->
                    remember(step) {
                        derivedStateOf {
                            !SlideScreenElement.UpperBlock.isIncludedIn(step) &&
                                    !SlideScreenElement.UpperBlock.isIncludedIn(
                                        transitionDestination.value
                                    )
                        }
                    }
                // In the WAITING step the flag follows the transition progress through
                // asBooleanState. In every other step it is a fixed false.
                step == RegistrationSlideStep.WAITING -> transitionProgress.asBooleanState()
                else -> false.asState()

            }

            UpperBlock(
                modifier = Modifier
                    .constrainAs(upperBlock) {
                        // The countdown block sits 48 dp below the top of the parent and is
                        // centred horizontally. Its visibility is bound to the flag computed
                        // above.
                        top.linkTo(parent.top, 48.dp)
                        centerHorizontallyTo(parent)
                        visibilityOf(upperBlockVisibility)
                    }
                    .zIndex(4f)
                    .fillMaxWidth(),
                product = product,
                timerLengthMinutes = timerLengthMinutes,
                remainingTimeMinutes = remainingTimeMinutes,
            )

            // The chart box has a fixed size of 240 by 150 dp and is the topmost layer. It gets
            // the destination's current value, so a change of destination recomposes this call.
            ChartBox(
                modifier = Modifier
                    .size(width = 240.dp, height = 150.dp)
                    .constrainAs(device) {
                        if (shouldAlignContent) {
                            // In aligned mode the box's top is placed 60 dp from the parent's
                            // vertical centre and its end is pinned to the parent's end. Otherwise
                            // the box is centred in the parent.
                            supplyConstraint(isShifted = false) {
                                topToCenter(parent, offset = 60.dp)
                                end.linkTo(parent.end)
                            }
                        } else {
                            centerToCenter(parent)
                        }
                    }
                    .zIndex(8f),
                step = step,
                transitionDestination = transitionDestination.value,
                transitionProgress = transitionProgress,
                shouldAlignContent = shouldAlignContent,
            )

            Spacer(Modifier
                .constrainAs(safeZone) {
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                    // The lambda reads the destination's value each time it runs, so it tracks the
                    // destination at that moment.
                    visibilityOf {
                        // Visible only in aligned mode, when the current step or the destination
                        // includes BottomBox.
                        shouldAlignContent &&
                                (SlideScreenElement.BottomBox.isIncludedIn(step) ||
                                SlideScreenElement.BottomBox.isIncludedIn(transitionDestination.value))
                    }
                }
                .zIndex(1f))
        }
    }
}

@Composable
internal fun TopBox(
    modifier: Modifier,
    step: RegistrationSlideStep,
    transitionDestination: State<RegistrationSlideStep>,
    transitionProgress: State<Float>,
) {
    // The fade is recomputed from ScreenDivision membership. If the step and the destination
    // agree, alpha is 1 when both include it; if both exclude it, takeIf gives null, which goes
    // through orZero. If they differ, fadeTransition blends between the two using the progress.
    val deviceAlpha = derivedStateOf(remember(transitionDestination, step, transitionProgress) {
        {
            val deviceVisibility = SlideScreenElement.ScreenDivision.isIncludedIn(transitionDestination.value)
            val modelDeviceVisibility = SlideScreenElement.ScreenDivision.isIncludedIn(step)

            when {
                modelDeviceVisibility == deviceVisibility -> 1f.takeIf { modelDeviceVisibility }.orZero()
                else -> fadeTransition(
                    progress = transitionProgress.value,
                    start = modelDeviceVisibility,
                    end = deviceVisibility
                )
            }
        }
    })

    // Alpha scales a vertical gradient that runs from transparent at the top to the astronaut
    // colour at the bottom.
    Box(
        modifier
            .alpha(deviceAlpha.value)
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color.Transparent,
                        colorResource(id = R.color.astronaut)
                    )
                )
            )
    )
}

@Composable
internal fun UpperBlock(
    modifier: Modifier,
    product: HBProduct,
    timerLengthMinutes: Int,
    remainingTimeMinutes: Int,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val lightGray = TextStyle(color = colorResource(id = R.color.waikawa_gray))

        // Above two minutes the text shows the formatted count. For example, 3 shows the count,
        // while 2 or less shows the fallback string.
        Text(
            text = if (remainingTimeMinutes > 2) {
                stringResource(R.string.registration_remaining_time, remainingTimeMinutes)
            } else {
                stringResource(R.string.registration_remaining_time_oops)
            },
            maxLines = 1,
            style = TextStyles.Caption2 + lightGray,
        )

        Spacer(Modifier.height(Spacing.S))

        // The target is the elapsed fraction of the timer. For example, with a 10 minute timer and
        // 4 minutes left it is 1 - 4/10 = 0.6. The change is animated toward each new target.
        val progress by animateFloatAsState(
            targetValue = (1.0f - remainingTimeMinutes.toFloat() / timerLengthMinutes)
        )

        LinearProgressIndicator(
            progress = progress.coerceIn(0f, 1f),
            modifier = Modifier
                .width(215.dp)
                .wrapContentHeight(),
            color = Color.White,
            backgroundColor = colorResource(id = R.color.ucla_blue)
        )

        Spacer(Modifier.height(Spacing.LG))

        Text(
            text = stringResource(R.string.registration_keep_open, product.officialName),
            style = TextStyles.Caption2 + lightGray,
            textAlign = TextAlign.Center,
        )
    }
}

@Preview
@Composable
fun UpperBlockPreview() {
    // This preview wraps an empty theme block, so it renders no slide content.
    RestAndroidTheme {
    }
}

@Preview
@Composable
fun DefaultPreview() {
    RestAndroidTheme {
        // The full-slide preview content comes from DefaultPreviewContent inside the app theme.
        DefaultPreviewContent()
    }
}

/**
 * This height threshold splits centred layout from aligned layout.
 */
private val minFittingHeight = 640.dp
