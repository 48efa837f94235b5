/*
 * Shows a full-screen column of centered labels that fade in one after another: a title, an
 * optional subtitle and a disclaimer pinned near the bottom. Each label is wrapped in an
 * AnimatedVisibility fade, and all of them are driven by one shared flag. They therefore all start
 * entering together, and the staggering comes only from each label's own tween delay. A coroutine
 * started from composition flips that flag after a quarter of the animation duration.
 */
package com.lornerel.rest.feature.quiz.composable

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lornerel.rest.util.launchJob
import kotlinx.coroutines.delay
import app.theme.Theme
import kotlin.math.roundToInt

/**
 * Animated fade in text
 */
@Composable
private fun AnimatedFadeInContent(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    visible: Boolean,
    durationMillis: Int,
    delayMillis: Int = 0
) {
    // Fades in from alpha 0 over durationMillis, starting after delayMillis. If visible is already
    // true on first composition, the content appears without animating.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(
            animationSpec = tween(
                durationMillis = durationMillis,
                delayMillis = delayMillis
            ),
            initialAlpha = 0f
        )
    ) {
        drawLabelText(
            text = text,
            style = style,
            modifier = modifier
        )
    }
}

/**
 * Component that first loads the title, then the optional subtitle, then the disclaimer
 */
@Composable
fun AnimatedFadingLabels(
    title: String,
    subtitle: String?,
    disclaimer: String,
    visible: Boolean = false,
    animationDurationMillis: Int = 1_000,
) {
    BackHandler(enabled = false) {}

    // System insets + local padding
    Column(modifier = Modifier
        .fillMaxSize()
        .safeDrawingPadding()
        .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 0.35 weight above and the weight-1 spacer below split the leftover height, which
        // keeps the title block in the upper part and the disclaimer at the bottom.
        Spacer(modifier = Modifier.weight(.35f))

        // All three labels share this flag, and starting it from visible lets a caller show them
        // without the fade-in.
        var isLoadingComplete by remember { mutableStateOf(visible) }

        // Title
        AnimatedFadeInContent(
            text = title,
            style = Theme.headlineStyle,
            visible = isLoadingComplete,
            durationMillis = animationDurationMillis,
        )

        if (subtitle != null) {
            // Subtitle text
            AnimatedFadeInContent(
                text = subtitle,
                style = Theme.bodyStyle,
                modifier = Modifier.padding(top = 16.dp),
                visible = isLoadingComplete,
                durationMillis = animationDurationMillis,
                delayMillis = (animationDurationMillis * 1.25f).roundToInt()
            )
        }

        // Places the disclaimer after the labels above it. With the 1000 ms default it starts at
        // 1500 ms when there is no subtitle, or at 2000 ms when the subtitle, delayed 1250 ms, is
        // shown.
        val disclaimerDelay = when (subtitle) {
            null -> 1.5
            else -> 2.00
        }.times(animationDurationMillis).roundToInt()

        Spacer(modifier = Modifier.weight(1f, true))

        // Disclaimer text
        AnimatedFadeInContent(
            text = disclaimer,
            style = Theme.bodyStyle,
            modifier = Modifier.padding(bottom = 16.dp),
            visible = isLoadingComplete,
            durationMillis = animationDurationMillis,
            delayMillis = disclaimerDelay
        )

        val scope = rememberCoroutineScope()
        // Reveal the labels after a quarter of the animation duration
        scope.launchJob {
            // With the 1000 ms default this waits 250 ms before any fade begins.
            delay(animationDurationMillis.toLong() / 4)
            isLoadingComplete = true
        }
    }
}

@Composable
private fun drawLabelText(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier
) {
    // Replacing the style color with Color.Unspecified makes Text take its color from the
    // surrounding content color rather than from the theme style.
    Text(
        text = text,
        modifier = modifier,
        textAlign = TextAlign.Center,
        style = style.copy(color = Color.Unspecified)
    )
}
