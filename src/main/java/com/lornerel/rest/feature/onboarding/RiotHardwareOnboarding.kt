/*
 * Draws the onboarding screen for a hardware product as a numbered list of steps under a device
 * illustration, driven by the latest reached step. RiotHardwareOnBoardingScreen stacks a
 * scrollable upper area (UpperBox with the dismiss row, title and device images, then StepLines)
 * above a fixed DoneButton. Each visual change keyed to the step goes through
 * OnBoardingFadeVisibilityAnimation, so every part fades over the same
 * STEP_CHANGE_ANIMATION_LENGTH. The screen holds no step state of its own: callers pass a new
 * latestStep to advance it, and onDoneOrDismiss serves both the skip button and the done button.
 */
package com.lornerel.rest.feature.onboarding

import app.onboarding.riot.VeltaZaStep
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.composables.FadeInOutAnimatedVisibility
import com.lornerel.rest.composables.button.ActionButton
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import java.util.EnumSet

@Composable
fun RiotHardwareOnBoardingScreen(
    latestStep: VeltaZaStep,
    product: HBProduct,
    allowSkipButton: Boolean,
    onDoneOrDismiss: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // LaunchedEffect(Unit) runs once when the screen enters composition, not on each step
        // change, so the jump to the bottom happens only at first display.
        val scrollState = rememberScrollState()
        // Start scrolled to the bottom of the content.
        LaunchedEffect(Unit) {
            scrollState.scrollTo(scrollState.maxValue)
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
                .verticalScroll(scrollState)
        ) {
            UpperBox(
                step = latestStep,
                product = product,
                onDismiss = onDoneOrDismiss,
                showSkip = allowSkipButton
            )
            Spacer(modifier = Modifier.height(Spacing.XL))
            StepLines(latestStep)
        }
        DoneButton(onDoneOrDismiss, latestStep)
    }
}

@Composable
private fun DoneButton(onDoneOrDismiss: () -> Unit, step: VeltaZaStep) {
    // The disabled placeholder stays in the Box at all times and gives it its size, so the layout
    // does not jump while the active button fades in or out on top of it.
    Box(
        modifier = Modifier
            .padding(Spacing.LG),
        contentAlignment = Alignment.TopStart
    ) {
        // Inactive placeholder; the working button fades in over it once onboarding is complete.
        ActionButton(
            stringResource(R.string.done),
            modifier = Modifier.fillMaxWidth(),
            enabled = false,
            onClick = {
            }
        )
        val enabled = step == VeltaZaStep.Complete
        OnBoardingFadeVisibilityAnimation(visible = enabled) {
            ActionButton(
                stringResource(R.string.done),
                modifier = Modifier.fillMaxWidth(),
                onClick = if (enabled) onDoneOrDismiss else {
                    {}
                }
            )
        }
    }
}

@Composable
private fun StepLines(step: VeltaZaStep) {
    // Complete gets no line of its own; the other steps are drawn in enum order, with a spacer
    // only between lines, so four drawn steps give three spacers.
    VeltaZaStep.values()
        .filterNot { it == VeltaZaStep.Complete }
        .forEachIndexed { index, stepToDraw ->
            if (index > 0) {
                Spacer(modifier = Modifier.height(height = Spacing.LG))
            }
            StepLine(toShow = stepToDraw, latestStep = step)
        }
}


@Composable
private fun OnBoardingFadeVisibilityAnimation(
    visible: Boolean,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    FadeInOutAnimatedVisibility(
        visible = visible,
        animationLengthInMills = STEP_CHANGE_ANIMATION_LENGTH,
        content = content
    )
}

@Composable
private fun StepLine(
    toShow: VeltaZaStep,
    latestStep: VeltaZaStep
) {
    val isComplete = latestStep == VeltaZaStep.Complete
    // A line appears once its step has been reached: with latestStep at ordinal 2, lines with
    // ordinals 0, 1 and 2 are shown and later ones stay hidden, while Complete reveals every line.
    OnBoardingFadeVisibilityAnimation(visible = isComplete || toShow.ordinal <= latestStep.ordinal) {
        // The alpha state lives inside the animated content, so a line that is hidden and shown
        // again starts a fresh animation.
        val alpha = stepLineVisibleStateAlpha(
            isComplete,
            toShow,
            latestStep
        )
        Row(
            modifier = Modifier
                .alpha(alpha.value)
                .padding(start = Spacing.LG, end = Spacing.LG)
                .wrapContentHeight(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            Box(
                modifier = Modifier
                    .background(colorResource(id = R.color.waikawa_gray), CircleShape)
                    .size(40.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = (toShow.ordinal + 1).toString(),
                    style = TextStyles.BaseFontStyle + TextStyle(
                        color = Color.White,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.W500,
                        lineHeight = 29.sp
                    ),
                    textAlign = TextAlign.Center
                )
            }
            Spacer(modifier = Modifier.width(Spacing.MD))
            Text(
                buildAnnotatedString {
                    // The action text is bold and the body text follows it after one space, both
                    // in the same paragraph.
                    withStyle(SpanStyle(fontWeight = FontWeight.W600)) {
                        append(stringResource(toShow.actionStringResource))
                    }
                    append(" ")
                    append(stringResource(toShow.bodyStringResource))
                },
                color = Color.White,
                style = TextStyles.Body
            )
        }
    }
}

@Composable
private fun stepLineVisibleStateAlpha(
    isComplete: Boolean,
    toShow: VeltaZaStep,
    latestStep: VeltaZaStep
): State<Float> = animateFloatAsState(
    if (isComplete || toShow == latestStep) 1f else STEP_OLD_ALPHA,
    animationSpec = tween(STEP_CHANGE_ANIMATION_LENGTH)
)

/**
 * Complete needs a branch so the when covers every constant; StepLines never draws a Complete
 * line, so these Complete branches are not reached from it.
 */
private val VeltaZaStep.bodyStringResource: Int
    get() = when (this) {
        VeltaZaStep.PlayFavorite ->
            R.string.riot_hardware_onboarding_step_1_body
        VeltaZaStep.NextFavorite ->
            R.string.riot_hardware_onboarding_step_2_body
        VeltaZaStep.Nightlight ->
            R.string.riot_hardware_onboarding_step_3_body
        VeltaZaStep.TurnOff ->
            R.string.riot_hardware_onboarding_step_4_body
        VeltaZaStep.Complete -> R.string.done
    }

private val VeltaZaStep.actionStringResource: Int
    get() = when (this) {
        VeltaZaStep.PlayFavorite ->
            R.string.riot_hardware_onboarding_step_1_action
        VeltaZaStep.NextFavorite ->
            R.string.riot_hardware_onboarding_step_2_action
        VeltaZaStep.Nightlight ->
            R.string.riot_hardware_onboarding_step_3_action
        VeltaZaStep.TurnOff ->
            R.string.riot_hardware_onboarding_step_4_action
        VeltaZaStep.Complete -> R.string.done
    }

@Composable
private fun UpperBox(
    step: VeltaZaStep,
    product: HBProduct,
    onDismiss: () -> Unit,
    showSkip: Boolean
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // Both references are created before use because the background box links to the column,
        // which is declared after it.
        val columnLayout = createRef()
        val backgroundBox = createRef()
        // The box is declared first so it draws beneath the column, and its top and bottom are
        // tied to the column so the gradient spans exactly the column's height.
        Box(
            modifier = Modifier
                .constrainAs(backgroundBox) {
                    top.linkTo(columnLayout.top)
                    bottom.linkTo(columnLayout.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    height = Dimension.fillToConstraints
                    width = Dimension.fillToConstraints
                }
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            colorResource(id = R.color.astronaut)
                        )
                    )
                )
        )
        Column(
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .constrainAs(columnLayout) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // fillToConstraints stretches the column between the parent's start and end,
                    // while its height follows its content.
                    width = Dimension.fillToConstraints
                    height = Dimension.wrapContent
                }
        ) {

            DismissButtonRow(
                onDismiss = onDismiss,
                showSkip = showSkip
            )
            ScreenTitle(
                product = product,
                modifier = Modifier.padding(horizontal = Spacing.MDL)
            )

            DeviceImageBlock(product, step)

        }
    }
}


@Composable
private fun DeviceImageBlock(product: HBProduct, step: VeltaZaStep) {
    // Every configured image is stacked at the top start of a fixed 226 dp box, so images swapping
    // on a step change crossfade in place instead of shifting the layout.
    Box(
        modifier = Modifier
            .height(226.dp)
            .semantics {
                contentDescription = product.officialName
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Array order is drawing order, so later entries paint over earlier ones while both are
        // visible.
        deviceImagesConfig.forEach { (drawable, steps, flipImage) ->
            val modifier = if (flipImage) {
                // A 180 degree turn about the Y axis mirrors the drawable horizontally, which lets
                // one drawable serve both hands.
                Modifier.graphicsLayer(rotationY = FLIP_ROTATION)
            } else {
                Modifier
            }
            // Each image's visibility depends only on whether its step set holds the current step,
            // so one step change can fade some images out and others in at once.
            OnBoardingFadeVisibilityAnimation(visible = steps.contains(step)) {
                Image(
                    modifier = modifier.fillMaxHeight(1f),
                    painter = painterResource(id = drawable),
                    contentDescription = product.officialName
                )
            }
        }
    }
}

@Composable
private fun DismissButtonRow(onDismiss: () -> Unit, showSkip: Boolean) {
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // When showSkip is false the animated content is removed, not just made transparent.
        OnBoardingFadeVisibilityAnimation(visible = showSkip) {
            IconButton(onClick = onDismiss) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    tint = Color.White
                )
            }
        }
        // The spacer's fixed height keeps the row at least Spacing.LGL tall when the button is
        // gone, so the title below does not move as it appears or disappears; its weight fills the
        // remaining width.
        Spacer(modifier = Modifier.height(Spacing.LGL).weight(1f))
    }
}

@Composable
private fun ScreenTitle(product: HBProduct, modifier: Modifier) {
    Text(
        text = stringResource(id = R.string.hardware_onboarding_title, product.officialName),
        color = Color.White,
        style = TextStyles.Title3,
        modifier = modifier
    )
}


@Preview
@Composable
private fun RiotHardwareOnBoardingPreview() {
    RestAndroidTheme {
        // stepState is a plain counter that only grows; the modulo below turns it into a step that
        // wraps back to the first constant after the last.
        val stepState = remember { mutableStateOf(0) }
        val dismissedCount = remember { mutableStateOf(0) }
        val showDismissState = remember { mutableStateOf(true) }
        val steps = VeltaZaStep.values()
        val step = steps[stepState.value % steps.size]
        Column {
            DebuggingRow(stepState, step, dismissedCount, showDismissState)
            StepLines(step)
        }
    }
}

private const val FLIP_ROTATION = 180f
private const val STEP_OLD_ALPHA = 0.3f
/**
 * Milliseconds, shared by the fades and the alpha tween so all step transitions run for the same
 * time.
 */
private const val STEP_CHANGE_ANIMATION_LENGTH = 250

/**
 * The same finger drawable appears twice with different step sets, mirrored for one set and not
 * for the other, so the finger switches sides between steps.
 */
private val deviceImagesConfig = arrayOf(
    DeviceImageConfig(
        R.drawable.ic_riot_basic_device
    ),
    DeviceImageConfig(
        R.drawable.ic_riot_yellow_glow_device, EnumSet.of(
            VeltaZaStep.NextFavorite
        )
    ),
    DeviceImageConfig(
        R.drawable.ic_riot_clock_device
    ),
    DeviceImageConfig(
        R.drawable.ic_riot_finger_on_device,
        EnumSet.of(
            VeltaZaStep.PlayFavorite,
            VeltaZaStep.NextFavorite
        ), inverted = true
    ),
    DeviceImageConfig(
        R.drawable.ic_riot_nightlight_button_device, EnumSet.of(
            VeltaZaStep.Nightlight
        )
    ),
    DeviceImageConfig(
        R.drawable.ic_riot_finger_on_device,
        EnumSet.of(VeltaZaStep.TurnOff)
    )
)


@Composable
internal fun DebuggingRow(
    stepState: MutableState<Int>,
    step: VeltaZaStep,
    dismissedCount: MutableState<Int>,
    showDismissState: MutableState<Boolean>
) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The counter is increased without a bound; callers map it onto a step themselves, as the
        // preview does with modulo.
        Button(onClick = {
            stepState.value = stepState.value + 1
        }) {
            Text(text = "Next")
        }
        Text(text = "Show Dismiss ", color = Color.White)
        Checkbox(
            checked = showDismissState.value,
            onCheckedChange = {
                showDismissState.value = it
            }
        )
        Spacer(modifier = Modifier.weight(1f))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = "Step: $step", color = Color.White)
            Text(text = "Dismissed count: ${dismissedCount.value}", color = Color.White)
        }
    }
}
