/*
 * Overlays the Lottie animations of every step that includes ContentAnimation in one Box, each
 * with its own alpha from interpolateProgress. All of the filtered steps stay composed, and what
 * is seen is set through their alpha, so the current and destination animations can blend during a
 * transition.
 */
package app.registration

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import app.image.LazyImage
import app.ui5.ImageSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

@Composable
private fun StepAnimation(step: SleepStep, modifier: Modifier = Modifier) {
    val animation = step.stepAnimation
    if (animation != null) {
        LazyImage(
            ImageSource.fromLottie(LottieCompositionSpec.RawRes(animation)),
            null,
            modifier.aspectRatio(1f)
        )
    }
}

@Composable
fun StepAnimations(
    currentStep: SleepStep,
    destination: SleepStep,
    transitionProgress: State<Float>,
    modifier: Modifier
) {
    val animatedSteps = SleepStep.values().filter { DeviceScreenElement.ContentAnimation.isIncludedIn(it) }
    Box(modifier) {
        // Reading transitionProgress.value here, during composition, makes this whole Box
        // recompose on every progress change.
        animatedSteps.forEach { animatedStep ->
            StepAnimation(
                animatedStep,
                Modifier.alpha(
                    transitionProgress.value.interpolateProgress(
                        isEnteringStep = animatedStep == currentStep,
                        isExitingStep = animatedStep == destination
                    )
                )
            )
        }
    }
}

/**
 * Only Babies, LittleKids and BigKids map to a raw Lottie resource; any other step yields null,
 * and StepAnimation draws nothing for it.
 */
private val SleepStep.stepAnimation: Int?
    get() = when (this) {
        SleepStep.Babies -> R.raw.stormy_night
        SleepStep.LittleKids -> R.raw.dino_stories
        SleepStep.BigKids -> R.raw.bedtime_breathing
        else -> null
    }
