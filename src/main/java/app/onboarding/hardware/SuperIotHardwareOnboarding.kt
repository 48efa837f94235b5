/*
 * Renders a hardware onboarding screen as a scrolling column: a header with a dismiss button, a
 * title and stacked device images, a label for the step now playing, and a numbered list of steps,
 * with a Done button pinned below the scroll area. The caller passes the full step list and the
 * latest step, and each recomposition with a new latest step changes which images, labels and
 * buttons fade in or out. Visibility changes go through one fade helper with a 250 ms length,
 * matching the 250 ms tween used to dim inactive step rows.
 */
package app.onboarding.hardware

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import com.lornerel.rest.composables.FadeInOutAnimatedVisibility
import app.image.LazyImage
import app.composables.button.ActionButton
import app.theme.TextStyles
import app.ui5.buildString

@Composable
fun SuperIotHardwareOnBoardingScreen(
    steps: List<HardwareOnboardingStep>,
    latestStep: HardwareOnboardingStep,
    allDeviceImages: List<HardwareOnboardingDeviceImage>,
    productName: String,
    dismissButtonEnabled: Boolean,
    onDoneOrDismiss: () -> Unit,
) {
    Column(Modifier.systemBarsPadding()) {
        val scrollState = rememberScrollState()
        // Keyed on Unit, so it runs once when the screen enters composition and jumps to the
        // bottom of the list; later step changes do not scroll again.
        LaunchedEffect(Unit) { scrollState.scrollTo(scrollState.maxValue) }
        Column(
            modifier = Modifier.weight(1F).verticalScroll(scrollState)
        ) {
            // Descendants that read LocalContentColor, such as the close icon and the playing-step
            // label, draw in white without setting a colour themselves.
            CompositionLocalProvider(LocalContentColor provides Color.White) {
                UpperBox(
                    latestStep,
                    allDeviceImages,
                    productName,
                    onDoneOrDismiss,
                    dismissButtonEnabled,
                )
                Box(
                    Modifier.padding(vertical = 16.dp).height(40.dp).fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // A null playingStepText makes PlayingStepNameText fade the label out, while
                    // the fixed-height Box keeps the space so the list below does not shift.
                    PlayingStepNameText(latestStep.playingStepText?.buildString())
                }

                StepLines(steps)
            }
        }
        // Sits outside the weighted scroll column, so it stays on screen however long the step
        // list is.
        DoneButton(onDoneOrDismiss, steps, latestStep)
    }
}

@Composable
private fun UpperBox(
    onboardingStep: HardwareOnboardingStep,
    deviceImages: List<HardwareOnboardingDeviceImage>,
    productName: String,
    onDismiss: () -> Unit,
    dismissButtonEnabled: Boolean
) {
    // matchParentSize sizes the gradient from the Column without changing the Column's own
    // measurement; the 48 dp bottom padding stops the gradient 48 dp above the header's lower
    // edge.
    Box {
        // Gradient backdrop behind the header content
        Box(
            Modifier
                .matchParentSize()
                .padding(bottom = 48.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Transparent, colorResource(R.color.astronaut))
                    )
                )
        )
        Column(
            Modifier.fillMaxWidth().align(Alignment.Center),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            DismissButtonRow(onDismiss, dismissButtonEnabled)
            ScreenTitle(Modifier.padding(horizontal = 40.dp))
            DeviceImageBlock(deviceImages, productName, onboardingStep)
        }
    }
}

@Composable
private fun DismissButtonRow(
    onDismiss: () -> Unit,
    dismissButtonEnabled: Boolean
) {
    Row {
        OnBoardingFadeVisibilityAnimation(dismissButtonEnabled) {
            IconButton(onClick = onDismiss) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
        }
        // The fixed 48 dp height keeps the row the same height when the button fades out, and the
        // weight pushes the button to the start edge.
        Spacer(Modifier.height(48.dp).weight(1f))
    }
}

@Composable
private fun DeviceImageBlock(
    deviceImages: List<HardwareOnboardingDeviceImage>,
    productName: String,
    onboardingStep: HardwareOnboardingStep,
) {
    Box(
        Modifier.height(188.dp).semantics {
            contentDescription = productName
        }
    ) {
        // Every image is composed and stacked in the same Box; only those listed in the current
        // step's painterSources are visible, so a step change cross-fades between images rather
        // than swapping one.
        deviceImages.forEach {
            OnBoardingFadeVisibilityAnimation(
                visible = onboardingStep.painterSources.contains(it)
            ) {
                LazyImage(
                    Modifier
                        // Inverted images are mirrored around the vertical axis
                        .let { mod -> if (it.inverted) mod.graphicsLayer(rotationY = 180f) else mod }
                        .fillMaxHeight(1f),
                    productName,
                    source = it.painterSource
                )
            }
        }
    }
}

@Composable
private fun StepLines(onboardingSteps: List<HardwareOnboardingStep>) {
    // Index i counts only listed steps, so the spacer goes before every listed row except the
    // first.
    onboardingSteps
        .filter { it.showOnList }
        .forEachIndexed { i, step ->
            if (i > 0) {
                Spacer(Modifier.height(24.dp))
            }
            // The full list is passed, not the filtered one, so numbering follows positions in all
            // steps: with steps A (listed), B (not listed), C (listed) the rows read 1 and 3.
            StepLine(step, onboardingSteps)
        }
}

@Composable
private fun StepLine(
    onboardingStep: HardwareOnboardingStep,
    onboardingSteps: List<HardwareOnboardingStep>
) {
    OnBoardingFadeVisibilityAnimation(
        visible = onboardingStep.showOnList
    ) {
        Row(
            Modifier
                .alpha(stepLineVisibleStateAlpha(onboardingStep).value)
                .padding(start = 24.dp, end = 24.dp)
                .wrapContentHeight(),
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                Modifier
                    .background(colorResource(R.color.waikawa_gray), CircleShape)
                    .size(40.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    (onboardingSteps.indexOf(onboardingStep) + 1).toString(),
                    textAlign = TextAlign.Center,
                    style = TextStyles.titleStyle.merge(
                        TextStyle(
                            color = Color.White,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 29.sp,
                        )
                    ),
                )
            }
            Spacer(Modifier.width(16.dp))
            Text(
                buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                        append(onboardingStep.stepName)
                    }
                    append(" ")
                    // The step name is bold and the body text follows after a single space in the
                    // same paragraph.
                    append(onboardingStep.bodyText.buildString())
                },
                color = Color.White,
                style = TextStyles.bodyLargeStyle,
            )
        }
    }
}

@Composable
private fun stepLineVisibleStateAlpha(onboardingStep: HardwareOnboardingStep): State<Float> {
    // Active steps go to full opacity and inactive ones to 0.3, and each change animates over 250
    // ms rather than jumping.
    return animateFloatAsState(
        targetValue = if (onboardingStep.active) 1f else 0.3f,
        animationSpec = tween(250)
    )
}

@Composable
private fun PlayingStepNameText(text: String?) {
    OnBoardingFadeVisibilityAnimation(visible = text != null) {
        // Null is replaced by empty text only so the Text call always has a value, and the label
        // is uppercased with the current locale's rules.
        Text(
            (text ?: "").toUpperCase(Locale.current),
            Modifier
                .background(
                    color = Color.White.copy(alpha = 0.1f)
                )
                .padding(horizontal = 24.dp, vertical = 8.dp),
            color = LocalContentColor.current,
            style = TextStyles.bodyMediumStyle
        )
    }
}

@Composable
private fun OnBoardingFadeVisibilityAnimation(
    visible: Boolean,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // All fades on this screen share this 250 ms length, so images, labels and buttons change
    // together.
    FadeInOutAnimatedVisibility(
        visible = visible,
        animationLengthInMills = 250,
        content = content
    )
}

@Composable
private fun DoneButton(
    onDoneOrDismiss: () -> Unit,
    onBoardingSteps: List<HardwareOnboardingStep>,
    latestOnboardingStep: HardwareOnboardingStep,
) {
    Box(Modifier.padding(24.dp)) {
        // This static button is always drawn beneath the animated one, so the Box keeps its size
        // and a button shape stays visible while the real Done button is hidden or fading.
        ActionButton(
            stringResource(R.string.done),
            Modifier.fillMaxWidth(),
            false,
            {}
        )
        // Done appears only when the latest step equals the last step in the list; last() throws
        // on an empty list, so steps must not be empty.
        val visibility = latestOnboardingStep == onBoardingSteps.last()
        OnBoardingFadeVisibilityAnimation(visibility) {
            ActionButton(
                stringResource(R.string.done),
                Modifier.fillMaxWidth(),
                onClick = if (visibility) onDoneOrDismiss else { {} }
            )
        }
    }
}

@Composable
private fun ScreenTitle(modifier: Modifier) {
    Text(
        stringResource(R.string.try_it_out),
        modifier,
        color = Color.White,
        style = TextStyles.displayLargeStyle,
    )
}
