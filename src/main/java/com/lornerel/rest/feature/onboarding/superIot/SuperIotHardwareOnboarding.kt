/*
 * Shows a hardware onboarding screen that reveals setup steps one at a time. The public screen
 * composable takes the full step list and the latest revealed step. Inside a scrolling area it
 * shows a header of device images chosen by that step, a banner from its subtitle, and numbered
 * rows for the visible steps, each dimmed until completed. A Done bar pinned below the scroll area
 * turns active only when the latest step equals the list's last step. Dismiss and Done share one
 * callback, and every show or hide goes through one 250 ms fade wrapper.
 */
package com.lornerel.rest.feature.onboarding.superIot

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
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.button.Cloud9Button
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.R
import com.lornerel.rest.composables.animation.FadeAnimatedVisibility
import com.lornerel.rest.composables.image.LazyImage
import theme.AppTypography

/**
 * Draws one step as a numbered circle followed by a bold title and its detail. The number is the
 * step's position in the full list plus one, not its position among visible steps. For steps [A,
 * B, C] with B hidden, C still shows 3. indexOf matches by equality, so two equal steps would both
 * show the first one's number.
 */
@Composable
private fun SetupStepRow(step: OnboardingStep, allSteps: List<OnboardingStep>) {
    OnBoardingFadeVisibilityAnimation(step.isVisible) {
        Row(
            modifier = Modifier
                .alpha(alpha = animateStepAlpha(step).value)
                .padding(start = 24.dp, end = 24.dp)
                .wrapContentHeight(),
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .background(colorResource(R.color.waikawa_gray), CircleShape)
                    .size(40.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "${allSteps.indexOf(step) + 1}",
                    textAlign = TextAlign.Center,
                    style = AppTypography.displaySmall.merge(
                        TextStyle(
                            color = Color.White,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 29.sp
                        )
                    )
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = buildAnnotatedString {
                    // The title is drawn at weight 700 and a single space separates it from the
                    // detail text in the same paragraph.
                    withStyle(SpanStyle(fontWeight = FontWeight.W700)) {
                        append(step.titleResource.resolve())
                    }
                    append(" ")
                    append(step.detailResource.resolve())
                },
                color = Color.White,
                style = AppTypography.bodyLarge
            )
        }
    }
}

/**
 * Only steps with isVisible are composed. The index counts filtered steps, so the 24dp gap goes
 * between consecutive visible rows and never before the first one.
 */
@Composable
private fun SetupStepList(steps: List<OnboardingStep>) {
    steps.filter { it.isVisible }.forEachIndexed { index, step ->
        if (index > 0) Spacer(modifier = Modifier.height(24.dp))
        SetupStepRow(step = step, allSteps = steps)
    }
}

/**
 * latestStep drives the header images and the banner, steps drives the list and whether Done is
 * active, and showDone shows or hides the dismiss icon.
 */
@Composable
fun SuperIotHardwareOnBoardingScreen(
    steps: List<OnboardingStep>,
    latestStep: OnboardingStep,
    allDeviceImages: List<DeviceImage>,
    productName: String,
    showDone: Boolean,
    onDoneOrDismiss: () -> Unit
) {
    Column(
        modifier = Modifier.systemBarsPadding()
    ) {
        val scrollState = rememberScrollState()
        // Keyed on Unit, so it runs once when the screen enters composition and jumps to the
        // scroll bottom as measured then. It does not rerun when later steps make the content
        // taller.
        LaunchedEffect(Unit) {
            scrollState.scrollTo(scrollState.maxValue)
        }

        // weight(1f) gives the scroll area all height left over after the Done bar, which keeps
        // the bar pinned below it.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(scrollState)
        ) {
            // White becomes the default content color here, and OnboardingBannerText reads it
            // through LocalContentColor.
            CompositionLocalProvider(LocalContentColor provides Color.White) {
                OnboardingPage(latestStep, allDeviceImages, productName, onDoneOrDismiss, showDone)
                Box(
                    modifier = Modifier
                        .padding(vertical = 16.dp)
                        .height(40.dp)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // A null subtitle fades the banner out, while the fixed 40dp box keeps its
                    // slot so the list below does not shift.
                    OnboardingBannerText(
                        latestStep
                            .subtitleResource
                            ?.let { it.resolve() }
                    )
                }
                SetupStepList(steps)
            }
        }

        DoneButtonBar(onDoneOrDismiss, steps, latestStep)
    }
}

/**
 * The gradient Box uses matchParentSize, so it takes the size of the column beside it without
 * changing the outer Box's size. It runs from transparent to the theme color and stops 48dp above
 * the bottom.
 */
@Composable
private fun OnboardingPage(
    step: OnboardingStep,
    allDeviceImages: List<DeviceImage>,
    productName: String,
    onDoneOrDismiss: () -> Unit,
    showDone: Boolean
) {
    Box {
        Box(
            modifier = Modifier
                .matchParentSize()
                .padding(bottom = 48.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Transparent, colorResource(R.color.astronaut))
                    )
                )
        )
        // The column is composed after the gradient, so it draws on top of it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DismissButton(onDismiss = onDoneOrDismiss, showDone = showDone)

            TryItOutButton(modifier = Modifier.padding(horizontal = 40.dp))

            DeviceImageRow(allDeviceImages, productName, step)
        }

    }
}

/**
 * A completed step is fully opaque and any other step sits at 0.3. Flipping isCompleted animates
 * between the two over a 250 ms tween, matching the fade duration.
 */
@Composable
private fun animateStepAlpha(step: OnboardingStep): State<Float> {
    val opacity = animateFloatAsState(
        targetValue = if (step.isCompleted) 1f else 0.3f,
        animationSpec = tween(250)
    )
    return opacity
}

/**
 * Every device image is stacked in one 188dp box, and each one fades in or out depending on
 * whether the step's relevantImages contains it. Moving to a step with different images therefore
 * cross-fades them. The box also carries productName as its content description.
 */
@Composable
private fun DeviceImageRow(
    deviceImages: List<DeviceImage>,
    productName: String,
    step: OnboardingStep
) {
    Box(Modifier
        .height(188.dp)
        .semantics { contentDescription = productName }) {
        deviceImages.forEach {
            OnBoardingFadeVisibilityAnimation(step.relevantImages.contains(it)) {
                LazyImage(
                    (if (it.isMirrored) Modifier.graphicsLayer(rotationY = 180f) else Modifier)
                        .fillMaxHeight(1f),
                    productName,
                    source = it.source
                )
            }
        }
    }

}

/**
 * The weighted 48dp spacer fixes the row height and pushes the icon to the start, so the header
 * does not jump while the icon fades with showDone.
 */
@Composable
private fun DismissButton(onDismiss: () -> Unit, showDone: Boolean) {
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        OnBoardingFadeVisibilityAnimation(showDone) {
            IconButton(onClick = onDismiss) {

            }
        }
        Spacer(
            modifier = Modifier
                .height(48.dp)
                .weight(1f)
        )
    }
}

@Composable
private fun DoneButtonBar(
    onDismiss: () -> Unit,
    steps: List<OnboardingStep>,
    latestRevealedStep: OnboardingStep
) {
    // Both buttons share one Box, so the enabled button fades in directly over the disabled one.
    Box(modifier = Modifier.padding(24.dp)) {

        // Disabled placeholder, covered by the enabled button once the last step is revealed
        Cloud9Button(
            text = stringResource(R.string.done),
            modifier = Modifier.fillMaxWidth(),
            enabled = false,
            onClick = {}
        )

        // Compares by equality with the final step. steps.last() throws NoSuchElementException on
        // an empty list, so steps must hold at least one entry.
        val isLastStep = latestRevealedStep == steps.last()
        OnBoardingFadeVisibilityAnimation(visible = isLastStep) {
            Cloud9Button(
                text = stringResource(R.string.done),
                modifier = Modifier.fillMaxWidth(),
                onClick = if (isLastStep) onDismiss else ({})
            )
        }
    }
}

@Composable
private fun OnBoardingFadeVisibilityAnimation(
    visible: Boolean,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // Every show and hide in this screen goes through this wrapper, which passes a fixed 250 ms
    // duration.
    FadeAnimatedVisibility(visible, 250, content)
}

@Composable
private fun OnboardingBannerText(text: String?) {
    OnBoardingFadeVisibilityAnimation(visible = text != null) {
        // The content stays composed while it fades out, so a null text is drawn as an empty
        // string. Text is uppercased using the current locale list.
        Text(
            (text ?: "").toUpperCase(LocaleList.current),
            Modifier
                .background(Color.White.copy(alpha = 0.1f))
                .padding(horizontal = 24.dp, vertical = 8.dp),
            color = LocalContentColor.current,
            style = AppTypography.bodyMedium
        )
    }
}

/**
 * Draws a white titleLarge label, with horizontal padding supplied by the caller.
 */
@Composable
private fun TryItOutButton(modifier: Modifier) {
    Text(
        text = stringResource(R.string.try_it_out),
        modifier = modifier,
        color = Color.White,
        style = AppTypography.titleLarge
    )
}
