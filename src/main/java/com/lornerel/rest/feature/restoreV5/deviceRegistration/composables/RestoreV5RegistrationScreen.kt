/*
 * Shows a multi-page registration flow in which each page is a full-screen background image with a
 * title, a description and an action button. The pages are stacked in one Box, and each fades in
 * or out depending on whether its index matches the state's current action. A shared title, or a
 * placeholder when there is none, sits above all pages. Pages come in two kinds: one scrolls its
 * description slowly on its own, and the other shows the description as a static second line.
 */
package com.lornerel.rest.feature.restoreV5.deviceRegistration.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import buttons.ActionButton

import co.vallenor.compose.util.modifier.verticalFadingEdges
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve

import com.lornerel.rest.composables.image.lazyImageFromSource
import com.lornerel.rest.feature.deviceRegistration.ResourceIds

import header.ScreenTitle
import header.TitlePlaceholder

import theme.AppTheme
import theme.baseTextStyle
import theme.primary
import theme.secondary

@Composable
fun RestoreV5RegistrationScreen(state: AdvancedConfigurationState) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Every page stays in the composition, but only a page whose index equals currentAction is
        // visible. During a switch, the old page fades out while the new one fades in on top of
        // it. If no index matches, only the title layer shows. If indexes are duplicated, the
        // matching pages overlap.
        state.pages.forEach { page ->
            val visible = state.currentAction == page.index
            AnimatedPage(visible, page)
        }

        if (state.title != null) {
            ScreenTitle(
                Modifier
                    .wrapContentSize()
                    .align(Alignment.TopCenter)
                    .statusBarsPadding()
                    .padding(vertical = 24.dp),
                state.title,
            )
        } else {
            // Uses the same modifier chain as ScreenTitle, so the placeholder takes the exact spot
            // the title would have.
            TitlePlaceholder(
                Modifier
                    .wrapContentSize()
                    .align(Alignment.TopCenter)
                    .statusBarsPadding()
                    .padding(vertical = 24.dp),
                1f,
                style = TitlePlaceholderStyle.Default,
            )
        }
    }
}

@Composable
private fun ColumnScope.ScrollableAnimatedPage(
    page: RegistrationPage.Scrollable,
) {
    // Both this scroll state and the effect below are recreated each time AnimatedVisibility
    // brings the page back. As a result, the auto-scroll restarts from the top on every visit.
    val verticalScrollState = rememberScrollState()
    // Slowly scrolls the description to its end once the page is shown
    LaunchedEffect(Unit) {
        // The duration is fixed at 10000 ms, however long the text is, so a longer description
        // scrolls faster.
        verticalScrollState.animateScrollTo(
            verticalScrollState.maxValue,
            animationSpec = tween(10000, easing = LinearEasing)
        )
    }

    // This weight and the 1f weight further down split the Column's free height 1:4. For example,
    // 100 dp of free space gives 20 dp above the title and 80 dp above the button, which pins the
    // button to the bottom.
    Spacer(modifier = Modifier.weight(.25f))
    Text(
        text = page.title.resolve(),
        modifier = Modifier
            .wrapContentWidth()
            .align(Alignment.CenterHorizontally),
        color = AppTheme.colors.text,
        textAlign = TextAlign.Center,
        style = baseTextStyle.primary(),
    )
    // Only a 30 dp window of the text shows at a time, which is about one 28 sp line. The rest is
    // reached through the scroll state, and the fading edges soften the cut lines. A null
    // description renders as empty text.
    Text(
        text = page.description?.resolve().orEmpty(),
        modifier = Modifier
            .wrapContentWidth()
            .height(30.dp)
            .verticalScroll(verticalScrollState)
            .verticalFadingEdges(verticalScrollState, 8.dp, 8.dp)
            .align(Alignment.CenterHorizontally),
        color = AppTheme.colors.text,
        textAlign = TextAlign.Center,
        lineHeight = 28.sp,
        style = baseTextStyle.primary(),
    )
    Spacer(modifier = Modifier.weight(1f))
    val currentAction by rememberUpdatedState(page.action)
    ActionButton(
        currentAction,
        StringSource.fromResource(ResourceIds.button),
        Modifier.fillMaxWidth(),
        page.enabled,
    )
}

@Composable
private fun ColumnScope.ActionPage(
    page: RegistrationPage.Action,
) {
    Spacer(modifier = Modifier.weight(.25f))
    Text(
        text = page.title.resolve(),
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.CenterHorizontally),
        color = AppTheme.colors.text,
        textAlign = TextAlign.Center,
        style = baseTextStyle.primary(),
    )
    // The static description sits 8 dp under the title in the secondary style, and its text is
    // never clipped or scrolled.
    Text(
        text = page.description?.resolve().orEmpty(),
        modifier = Modifier
            .padding(top = 8.dp)
            .wrapContentSize()
            .align(Alignment.CenterHorizontally),
        color = AppTheme.colors.text,
        textAlign = TextAlign.Center,
        style = baseTextStyle.secondary(),
    )
    Spacer(modifier = Modifier.weight(1f))
    val currentAction by rememberUpdatedState(page.action)
    ActionButton(
        currentAction,
        StringSource.fromResource(ResourceIds.button),
        Modifier.fillMaxWidth(),
        page.enabled,
    )
}

/**
 * AnimatedVisibility keeps the page composed until its fade-out finishes and then removes it.
 */
@Composable
private fun AnimatedPage(visible: Boolean, page: RegistrationPage) {
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The image is drawn first, so it lies behind the text and button. With Crop, it fills
            // the whole screen and trims any overflow.
            lazyImageFromSource(
                modifier = Modifier.fillMaxSize(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                imageSource = page.image,
            )
            Column(
                modifier = Modifier
                    .statusBarsPadding()
                    .fillMaxSize()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Both page kinds run in this ColumnScope, so their weighted spacers share the
                // padded Column's height below the status bar.
                when (page) {
                    is RegistrationPage.Scrollable -> ScrollableAnimatedPage(page)
                    is RegistrationPage.Action -> ActionPage(page)
                }
            }
        }
    }
}
