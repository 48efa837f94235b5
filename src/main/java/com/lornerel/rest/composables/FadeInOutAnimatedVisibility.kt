package com.lornerel.rest.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable

/**
 * Same functionality as [AnimatedVisibility], but pre-bakes a fade in and out so that it can
 * easily be used across the application as a default.
 *
 * @param visible Whether to show the [content].
 *
 * @param animationLengthInMills The duration of the fade.
 *
 * @param content The [content] to be rendered.
 */
@Composable
fun FadeInOutAnimatedVisibility(
    visible: Boolean,
    animationLengthInMills: Int = 250,
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    // One spec serves both directions, so fading in and fading out take the same time at a
    // constant rate and start with no delay.
    val tweenSpec: FiniteAnimationSpec<Float> = tween(
        durationMillis = animationLengthInMills,
        easing = LinearEasing,
        delayMillis = 0,
    )
    // Enter runs from fully transparent to opaque, and exit runs back to transparent.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(
            initialAlpha = 0.0f,
            animationSpec = tweenSpec,
        ),
        exit = fadeOut(
            targetAlpha = 0.0f,
            animationSpec = tweenSpec,
        ),
        content = content,
    )
}
