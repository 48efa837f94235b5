/*
 * Builds a full-screen onboarding screen by stacking a two-stage Lottie background, timed text
 * blurbs, a registration timer and a call-to-action button inside one Box. The background plays
 * its first animation and then its second. When the second one reaches its end, it sets a flag
 * owned by PreSlideShowAnimation, and that flag fades the button in. The text blurbs advance on
 * their own fixed coroutine schedule, separate from the background's progress.
 */
package app.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.lornerel.rest.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import slideshow.RegistrationTimer
import slideshow.RegistrationTimerContent

@Composable
fun PreSlideShowAnimation(
    actionButtonText: StringSource,
    textBlurbs: List<TextBlurb>,
    timerContent: RegistrationTimerContent?,
    onActionButtonClicked: () -> Unit
) {
    // Only the background's onFinished callback writes this flag, and it only ever sets it to
    // true, so once the button appears it stays visible.
    val isButtonVisible = remember { mutableStateOf(false) }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        AnimatedBackground(onFinished = { isButtonVisible.value = true })
        AnimatedTextBlurbs(textBlurbs = textBlurbs)
        // Both timer branches below share this modifier, so the timer sits at the same top-centre
        // spot whether or not content is supplied.
        val modifier = Modifier
            .wrapContentSize()
            .align(Alignment.TopCenter)
            .padding(vertical = 24.dp)
        if (timerContent != null) {
            RegistrationTimer(
                modifier = modifier,
                registrationTimerContent = timerContent
            )
        } else {
            // With no timer content, the timer is still drawn, with its progress pinned at 1f.
            RegistrationTimer(
                modifier = modifier,
                progress = 1f
            )
        }
        // This is declared last in the Box, so the button draws on top of the background, the
        // blurbs and the timer.
        CtaButton(
            visible = isButtonVisible.value,
            text = actionButtonText,
            onClick = onActionButtonClicked
        )
    }
}

@Composable
private fun BoxScope.CtaButton(
    visible: Boolean,
    text: StringSource,
    onClick: () -> Unit
) {
    AnimatedVisibility(
        modifier = Modifier.align(Alignment.BottomCenter),
        visible = visible,
        enter = fadeIn(animationSpec = tween(durationMillis = 1000)),
        exit = fadeOut(animationSpec = tween(durationMillis = 1000))
    ) {
        Cloud9Button(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            text = text,
            onClick = onClick
        )
    }
}

@Composable
private fun AnimatedTextBlurbs(textBlurbs: List<TextBlurb>) {
    // Starting at -1 means no blurb matches before the effect runs. The index then becomes 0 at
    // once, 1 after 4 s, and 2 after another 8 s (12 s in total). A blurb at index 3 or beyond
    // never shows. With only two blurbs, the final step fades the last one out and leaves no text
    // on screen.
    val blurbIndex = remember { mutableStateOf(-1) }
    // With Unit as its key, the schedule runs once while this composable stays in composition;
    // leaving and re-entering starts it again from -1.
    LaunchedEffect(Unit) {
        launch {
            blurbIndex.value = blurbIndex.value + 1
            delay(4000)
            blurbIndex.value = blurbIndex.value + 1
            delay(8000)
            blurbIndex.value = blurbIndex.value + 1
        }
    }
    // Every blurb is composed, but only the one whose index equals the current index is visible,
    // so a switch cross-fades the old and new blurbs.
    textBlurbs.forEachIndexed { index, blurb ->
        AnimatedText(
            currentIndex = blurbIndex.value,
            index = index,
            blurb = blurb
        )
    }
}

@Composable
private fun AnimatedText(currentIndex: Int, index: Int, blurb: TextBlurb) {
    // The 500 ms enter delay lets the outgoing blurb's 1000 ms fade run halfway before the
    // incoming one starts to appear.
    AnimatedVisibility(
        visible = index == currentIndex,
        enter = fadeIn(
            animationSpec = tween(
                durationMillis = 1000,
                delayMillis = 500
            )
        ),
        exit = fadeOut(
            animationSpec = tween(durationMillis = 1000)
        ),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The 1:2 spacer weights place the text about a third of the way down the free
            // vertical space.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = stringResource(blurb.textRes),
                textAlign = TextAlign.Center,
                style = blurb.style
            )
            Spacer(modifier = Modifier.weight(2f))
        }
    }
}

@Composable
private fun AnimatedBackground(onFinished: () -> Unit) {
    val firstLottie = rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.restorev4_registration_intro)
    )
    val firstComposition by firstLottie
    val firstProgress by animateLottieCompositionAsState(
        composition = firstComposition,
        speed = 1.5f
    )
    // This becomes true once the first animation's progress reaches 1f. It gates the second
    // animation's playback and also chooses which composition is drawn.
    val isLastFrame = remember {
        derivedStateOf { firstProgress == 1f }
    }

    // The second animation only plays once the first one has reached its last frame
    val secondLottie = rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.restorev4_registration_intro2)
    )
    val secondComposition by secondLottie
    // Because isPlaying stays false until the first animation finishes, the second animation holds
    // at its start.
    val secondProgress by animateLottieCompositionAsState(
        composition = secondComposition,
        isPlaying = isLastFrame.value,
        speed = 1.5f
    )

    // This runs during composition, so onFinished can fire on every recomposition while progress
    // stays at 1f; the caller only sets its flag to true, so repeated calls change nothing
    // further.
    if (secondProgress == 1f) {
        onFinished()
    }

    if (!isLastFrame.value) {
        LottieAnimation(
            composition = firstComposition,
            progress = { firstProgress }
        )
    } else {
        LottieAnimation(
            composition = secondComposition,
            progress = { secondProgress }
        )
    }
}
