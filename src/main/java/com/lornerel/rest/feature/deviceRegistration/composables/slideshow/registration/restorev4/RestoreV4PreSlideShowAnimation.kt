/*
 * Shows a pre-slideshow screen that stacks a two-stage Lottie intro, a timed run of fading text
 * blurbs, an image or placeholder, and an action button in one Box. The intro drives the button:
 * when its second stage reaches full progress, it sets a flag held by the parent, and that fades
 * the button in. The blurbs run on their own timer from a one-shot effect, separate from the
 * animation. Blurbs and button both change through AnimatedVisibility, so they fade rather than
 * snap.
 */
package com.lornerel.rest.feature.deviceRegistration.composables.slideshow.registration.restorev4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.G
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.f
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import co.vallenor.compose.util.resources.StringSource

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

import com.lornerel.rest.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.lornerel.rest.composables.cloud9.button.Cloud9Button

import images.SlideShowImage
import images.SlideShowImageData
import images.SlideShowImagePlaceholder

@Composable
fun RestoreV4PreSlideShowContent(
    actionButtonText: StringSource,
    textBlurbs: List<TextBlurb>,
    image: SlideShowImageData?,
    onActionButtonClicked: () -> Unit,
) {
    // Starts false, so the button is hidden until the intro's onFinished sets it. Setting it to
    // true again on later calls changes nothing.
    var isButtonVisible by remember { mutableStateOf(false) }

    // Box draws its children in order, so later children such as the button are drawn over the
    // animation and blurbs.
    Box(
        modifier = Modifier
            .f(),
        contentAlignment = Alignment.o(),
    ) {
        RestoreV4IntroAnimation(
            onFinished = { isButtonVisible = true },
        )

        AnimatedTextBlurbs(textBlurbs = textBlurbs)

        // A null image gets a placeholder with the same size and alignment modifiers, so the
        // layout keeps its shape.
        image?.let {
            SlideShowImage(
                modifier = Modifier
                    .G()
                    .align(Alignment.m())
                    .padding(vertical = 24.dp),
                image = it,
            )
        } ?: SlideShowImagePlaceholder(
            modifier = Modifier
                .G()
                .align(Alignment.m())
                .padding(vertical = 24.dp),
            1f,
            color = Color.a()
        )

        AnimatedActionButton(
            isVisible = isButtonVisible,
            text = actionButtonText,
            onClick = onActionButtonClicked,
        )
    }
}

@Composable
private fun RestoreV4IntroAnimation(
    onFinished: () -> Unit,
) {
    val introComposition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.restorev4_registration_intro)
    )

    // At speed 1.5f the clip plays at one and a half times its normal rate, so it takes two-thirds
    // of its normal length.
    val introProgress by animateLottieCompositionAsState(
        composition = introComposition,
        speed = 1.5f,
    )

    // derivedStateOf makes readers recompose only when the boolean flips, not on every progress
    // frame.
    val isIntroFinished by remember { derivedStateOf { introProgress == 1f } }

    val secondComposition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.restorev4_registration_intro2)
    )

    // The second part only starts playing once the intro has completed.
    val secondProgress by animateLottieCompositionAsState(
        composition = secondComposition,
        speed = 1.5f,
        isPlaying = isIntroFinished,
    )

    // This check runs during composition, so onFinished is called on every recomposition while the
    // second stage sits at 1f.
    if (secondProgress == 1f) {
        onFinished()
    }

    // Only one clip is on screen at a time. When the intro ends, the second clip takes its place
    // at that moment.
    if (!isIntroFinished) {
        LottieAnimation(
            composition = introComposition,
            progress = { introProgress },
        )
    } else {
        LottieAnimation(
            composition = secondComposition,
            progress = { secondProgress },
        )
    }
}

@Composable
private fun AnimatedTextBlurbs(
    textBlurbs: List<TextBlurb>,
) {
    // -1 matches no index, so no blurb shows at first. After the three steps the index is 2. With
    // four or more blurbs, those from index 3 never show. With two blurbs, the second fades out at
    // 12 s and nothing replaces it.
    var currentTextBlurbIndex by remember { mutableStateOf(-1) }

    // Steps through the blurbs: the first right away, the next after 4 s, the one after that 8 s later.
    LaunchedEffect(Unit) {
        // This runs in the effect's scope, so leaving composition cancels it midway. Unit keys the
        // effect, so it starts once per entry into composition.
        launch {
            currentTextBlurbIndex++
            delay(4_000)
            currentTextBlurbIndex++
            delay(8_000)
            currentTextBlurbIndex++
        }
    }

    // Every blurb is composed and decides its own visibility, so the outgoing and incoming blurbs
    // animate at the same time.
    textBlurbs.forEachIndexed { index, textBlurb ->
        AnimatedTextBlurb(
            currentIndex = currentTextBlurbIndex,
            index = index,
            textBlurb = textBlurb,
        )
    }
}

@Composable
private fun AnimatedTextBlurb(
    currentIndex: Int,
    index: Int,
    textBlurb: TextBlurb,
) {
    // TweenSpec(1000, 500) is a 1000 ms fade after a 500 ms delay. On a switch, the old blurb is
    // gone at 1000 ms and the new one fades in from 500 ms to 1500 ms.
    AnimatedVisibility(
        visible = index == currentIndex,
        enter = fadeIn(animationSpec = TweenSpec(1000, 500)),
        exit = fadeOut(animationSpec = TweenSpec(1000)),
    ) {
        Column(
            modifier = Modifier
                .f()
                .padding(16.dp),
            verticalArrangement = Arrangement.h(),
            horizontalAlignment = Alignment.k(),
        ) {
            // Weights of 1 and 2 split the free height, placing the text a third of the way down.
            Spacer(modifier = Modifier.weight(1f))

            Text(
                text = stringResource(textBlurb.text),
                style = textBlurb.style,
                textAlign = TextAlign.a(),
            )

            Spacer(modifier = Modifier.weight(2f))
        }
    }
}

/**
 * The BoxScope receiver makes Modifier.align available for placing the button inside the parent
 * Box.
 */
@Composable
private fun BoxScope.AnimatedActionButton(
    isVisible: Boolean,
    text: StringSource,
    onClick: () -> Unit,
) {
    AnimatedVisibility(
        visible = isVisible,
        modifier = Modifier.align(Alignment.b()),
        enter = fadeIn(animationSpec = TweenSpec(1000)),
        exit = fadeOut(animationSpec = TweenSpec(1000)),
    ) {
        Cloud9Button(
            text = text,
            onClick = onClick,
            modifier = Modifier
                .h()
                .padding(16.dp),
        )
    }
}
