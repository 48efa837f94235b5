/*
 * Lays out one registration slide as a packed vertical chain: the upper countdown block, the
 * device image, step-specific content, step messages, step indicators and a bottom spacer. A
 * gradient box and a centered body text sit outside the chain and overlap it. Every animated child
 * gets the current step, the displayed step and a shared transition progress. Each child's
 * visibility follows whether a DeviceScreenElement is included in those steps. The available width
 * decides what fills the content slot when a step has no content animation, and UpperBlock turns
 * remaining and total into a text line and a clamped progress bar.
 */
package app.registration

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.atMost
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import app.theme.TextStyles

/**
 * Widths below this count as narrow. At or above it, steps without a content animation show
 * LowerSpaceImages instead of a fixed spacer.
 */
private val BreakpointWidth = 640.dp

/**
 * Takes step and displayedStep as State so children can read them. With the default displayedStep,
 * it mirrors step, so each start/end pair passed to interpolateProgress is equal. remaining and
 * total feed only UpperBlock.
 */
@Composable
fun RegistrationSlide(
    modifier: Modifier = Modifier,
    remaining: Int,
    total: Int,
    step: State<SleepStep>,
    transitionProgress: State<Float>,
    displayedStep: State<SleepStep> = derivedStateOf { step.value },
    product: Product,
) {
    BoxWithConstraints(modifier = modifier) {
        // True below 640dp. For example, a 600dp maxWidth gives true, which routes steps without a
        // content animation to the 16dp spacer branch.
        val showLeftRight = maxWidth < BreakpointWidth

        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // topBox is created here but is not part of the vertical chain; it only overlays the
            // area above the title.
            val (upperBlockRef, descriptionRef, footerRef, contentRef, titleRef, topBox, bottomSpacerRef) = createRefs()

            // Stacks the blocks from top to bottom
            createVerticalChain(
                upperBlockRef, titleRef, contentRef, descriptionRef, footerRef, bottomSpacerRef,
                chainStyle = ChainStyle.Packed
            )
            // The two 40dp guidelines give most children the same inset on both sides.
            val startGuideline = createGuidelineFromStart(40.dp)
            val endGuideline = createGuidelineFromEnd(40.dp)

            // Alpha depends on whether center text belongs to the current step and to the
            // displayed step, blended by transitionProgress. The progress value is read during
            // composition, so each change recomposes this content.
            val centerTextModifier = Modifier.alpha(
                interpolateProgress(
                    progress = transitionProgress.value,
                    start = DeviceScreenElement.CenterTextMessaging.isIncludedIn(step.value),
                    end = DeviceScreenElement.CenterTextMessaging.isIncludedIn(displayedStep.value)
                )
            )
            // Created apart from createRefs so the body text stays out of the vertical chain.
            val centerTextRef = createRef()

            SleepMembershipBody(
                centerTextModifier
                    .constrainAs(centerTextRef) {
                        start.linkTo(startGuideline)
                        end.linkTo(endGuideline)
                        // Spans from below the upper block to above the footer, overlapping the
                        // chained middle items rather than pushing them apart.
                        top.linkTo(upperBlockRef.bottom, margin = 16.dp)
                        bottom.linkTo(footerRef.top, margin = 16.dp)
                        // Fills the full width between the two guidelines.
                        width = Dimension.fillToConstraints
                        height = Dimension.wrapContent
                    }
            )

            // --- Upper Block ---
            UpperBlock(
                modifier = Modifier
                    .constrainAs(upperBlockRef) {
                        width = Dimension.wrapContent
                        height = Dimension.wrapContent
                        // Head of the chain, 16dp below the parent top; the packed chain places
                        // the rest directly beneath it.
                        top.linkTo(parent.top, margin = 16.dp)
                        bottom.linkTo(titleRef.top)
                        start.linkTo(startGuideline)
                        end.linkTo(endGuideline)
                    },
                product = product,
                total = total,
                remaining = remaining
            )

            // --- Top Box ---
            TopBox(
                modifier = Modifier
                    .constrainAs(topBox) {
                        width = Dimension.fillToConstraints
                        height = Dimension.fillToConstraints
                        // Stretches full width from the parent top to 48dp above the title's
                        // bottom edge, so the gradient ends partway over the device image.
                        linkTo(
                            start = parent.start,
                            top = parent.top,
                            end = parent.end,
                            bottom = titleRef.bottom,
                            bottomMargin = 48.dp
                        )
                    },
                step = step,
                displayedStep = displayedStep,
                progress = transitionProgress,
            )

            DeviceImage(
                step,
                displayedStep,
                transitionProgress,
                product,
                Modifier.constrainAs(titleRef) {
                    // The 32dp top margin separates the device image from the upper block.
                    linkTo(
                        start = startGuideline,
                        top = upperBlockRef.bottom,
                        end = endGuideline,
                        bottom = contentRef.top,
                        topMargin = 32.dp
                    )
                }
            )

            // Exactly one of the three branches constrains contentRef, so the chain always has its
            // content link between title and description.
            if (DeviceScreenElement.ContentAnimation.isIncludedIn(step.value)) {
                StepAnimations(
                    step.value,
                    displayedStep.value,
                    transitionProgress,
                    Modifier.constrainAs(contentRef) {
                        linkTo(
                            start = startGuideline,
                            top = titleRef.bottom,
                            end = endGuideline,
                            bottom = descriptionRef.top
                        )
                    }
                )
            } else if (!showLeftRight) {
                LowerSpaceImages(
                    step.value,
                    displayedStep.value,
                    transitionProgress,
                    Modifier.constrainAs(contentRef) {
                        top.linkTo(titleRef.bottom)
                        bottom.linkTo(descriptionRef.top)
                        centerHorizontallyTo(parent)
                        width = Dimension.wrapContent
                        // Height follows the images but is capped at 96dp.
                        height = Dimension.preferredWrapContent.atMost(96.dp)
                    }
                )
            } else {
                Spacer(
                    Modifier.constrainAs(contentRef) {
                        linkTo(
                            start = parent.start,
                            top = titleRef.bottom,
                            end = parent.end,
                            bottom = descriptionRef.top
                        )
                        // Zero width and 16dp height keep a fixed gap between title and
                        // description on narrow screens.
                        width = Dimension.value(0.dp)
                        height = Dimension.value(16.dp)
                    }
                )
            }

            StepMessages(
                product,
                step.value,
                displayedStep.value,
                transitionProgress,
                Modifier.constrainAs(descriptionRef) {
                    // Preferred wrap content lets the messages take their natural height but
                    // shrink if the constraints leave less room.
                    height = Dimension.preferredWrapContent
                    width = Dimension.wrapContent
                    top.linkTo(contentRef.bottom)
                    bottom.linkTo(footerRef.top, margin = 16.dp)
                    start.linkTo(startGuideline)
                    end.linkTo(endGuideline)
                }
            )

            SlideStepsIndicators(
                step,
                displayedStep,
                transitionProgress,
                Modifier.constrainAs(footerRef) {
                    width = Dimension.preferredWrapContent
                    height = Dimension.preferredWrapContent
                    // The 48dp margins from each guideline keep the indicators at least 88dp from
                    // each parent edge.
                    start.linkTo(startGuideline, margin = 48.dp)
                    end.linkTo(endGuideline, margin = 48.dp)
                    bottom.linkTo(parent.bottom, margin = 16.dp)
                    top.linkTo(descriptionRef.bottom)
                }
            )

            // Closes the chain with an 8dp gap below the footer.
            Spacer(
                Modifier.constrainAs(bottomSpacerRef) {
                    linkTo(
                        start = parent.start,
                        top = footerRef.bottom,
                        end = parent.end,
                        bottom = parent.bottom
                    )
                    width = Dimension.value(0.dp)
                    height = Dimension.value(8.dp)
                }
            )
        }
    }
}

// Block 1: Top box
        @Composable
        private fun TopBox(
            modifier: Modifier,
            step: State<SleepStep>,
            displayedStep: State<SleepStep>,
            progress: State<Float>,
        ) {
            // Visibility of the box while the screen division is part of the step
            val boxProgress = remember {
                // Recomputed only when a state it reads changes. fromValue describes the displayed
                // step and toValue the current step.
                derivedStateOf {
                    val fromValue = DeviceScreenElement.ScreenDivision.isIncludedIn(displayedStep.value)
                    val toValue = DeviceScreenElement.ScreenDivision.isIncludedIn(step.value)
                    // Equal flags give a fixed alpha of 1 or 0 without reading progress; for
                    // example, division in both steps gives 1. Otherwise the alpha comes from
                    // interpolateProgress with the current step's flag as start, the same order
                    // the center text uses.
                    when (toValue) {
                        fromValue -> if (toValue) 1f else 0f
                        else -> interpolateProgress(
                            progress = progress.value,
                            start = toValue,
                            end = fromValue
                        )
                    }
                }
            }

            // The gradient runs from transparent at the top to the astronaut color at the bottom,
            // and the whole box fades with boxProgress.
            Box(
                modifier = modifier
                    .alpha(boxProgress.value)
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, colorResource(R.color.astronaut))
                        )
                    )
            )
        }

// Block 2: Upper content
@Composable
private fun UpperBlock(
        modifier: Modifier,
        product: Product,
        total: Int,
        remaining: Int
) {
        Column(
                modifier = modifier,
                horizontalAlignment = Alignment.CenterHorizontally,
        ) {
                val color = colorResource(R.color.waikawa_gray)
                // More than 2 shows the formatted count. 2 or less, including zero and negative
                // values, switches to the oops text.
                val remainingTime = if(remaining > 2)
                        stringResource(R.string.registration_remaining_time, remaining)
                else
                        stringResource(R.string.registration_remaining_time_oops)
                Text(
                        text = remainingTime,
                        maxLines = 1,
                        style = TextStyles.bodyLargeStyle.merge(TextStyle(color = color))
                )

                Spacer(Modifier.height(8.dp))
                // The fraction already used; for example, remaining 3 of total 12 gives 0.75. Each
                // new target is animated, and the clamp below keeps out-of-range targets, such as
                // remaining above total, inside 0 to 1.
                val progress by animateFloatAsState(1 - remaining.toFloat() / total)

                // Fixed at 215dp wide, whatever the column width.
                LinearProgressIndicator(
                        progress = progress.coerceIn(0f, 1f),
                        modifier = Modifier.width(215.dp).wrapContentWidth(),
                        color = Color.White,
                        backgroundColor = colorResource(R.color.ucla_blue)
                )

                Spacer(Modifier.height(24.dp))
                // The product's official name is inserted into the keep-open message.
                Text(
                        text = stringResource(R.string.registration_keep_open, product.officialName),
                        textAlign = TextAlign.Center,
                        style = TextStyles.bodyLargeStyle.merge(TextStyle(color = color))
                )
        }
}
