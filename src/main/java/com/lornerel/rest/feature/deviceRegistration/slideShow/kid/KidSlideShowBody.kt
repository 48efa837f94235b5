/*
 * Draws the kid registration carousel. showBodyBox gives RegistrationSlideShow a timer slot, a
 * renderer for each slide and an onSlide callback, and lays a Continue button over it. SlideLayers
 * splits each frame into the current slide and the slide the carousel is moving to, with opposite
 * alphas and an active flag that only the current slide gets. SlideBody sends each KidSlideContent
 * to its body, and every body uses active to gate clicks, scrolling, video and preview playback,
 * so a slide that is only fading in does nothing.
 */
package com.lornerel.rest.feature.deviceRegistration.slideShow.kid

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.composables2.PreviewOnPhoneActionSheet
import app.image.LazyImage
import app.onboarding.ageslide.IntroSlide
import app.slideshow.RegistrationSlideShow
import app.slideshow.SlideStep
import app.theme.Cloud9Theme
import app.theme.heading
import app.theme.paragraph
import app.ui.button.Cloud9Button
import app.ui.button.Cloud9TextButton
import app.ui4.ActionSheet
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R
import slideshow.FullVideoSlide
import slideshow.RegistrationTimer
import slideshow.RegistrationTimerContent

/**
 * The kid registration carousel (KidNeeds, the four WhatWeOffer slides, Library) shown while the device registers.
 * Each slide's onShown runs when it becomes the current one; Continue shows once [showContinueButton] is set.
 */
@Composable
fun showBodyBox(
    items: Map<IntroSlide, KidSlideContent>,
    defaultSlide: IntroSlide,
    timerContent: RegistrationTimerContent?,
    showContinueButton: Boolean,
    onContinueRequested: () -> Unit,
) {
    // Keeps the newest items map for onSlide, so a callback the slideshow captured in an earlier
    // composition still looks up onShown in the latest content.
    val currentItems by rememberUpdatedState(items)
    Box(modifier = Modifier.fillMaxSize()) {
        // slideCount counts every IntroSlide value, not the entries of the map; a slide with no
        // content in items takes a position but renders nothing.
        RegistrationSlideShow(
            initialSlide = defaultSlide,
            slideCount = IntroSlide.values().size,
            timerSlot = {
                if (timerContent != null) {
                    RegistrationTimer(modifier = Modifier.wrapContentSize(), registrationTimerContent = timerContent)
                } else {
                    // Without timer content the timer is drawn with a fixed progress of 1f.
                    RegistrationTimer(modifier = Modifier.wrapContentSize(), progress = 1f)
                }
            },
            centerSlide = { slide, selectedSlide, distanceToCenter ->
                SlideLayers(slide, selectedSlide, distanceToCenter) { shown, layerAlpha, active ->
                    items[shown]?.let { content ->
                        Box(modifier = Modifier.fillMaxSize().alpha(layerAlpha)) {
                            // The body fills a Box whose alpha is the layer's fade value, so both
                            // layers of a transition overlap in the same space.
                            SlideBody(content, active)
                        }
                    }
                }
            },
            onSlide = { slide -> currentItems[slide as IntroSlide]?.onShown?.invoke() },
        )
        // The button is added only once showContinueButton is set; it is drawn after the
        // slideshow, so it sits on top of it at the bottom edge.
        if (showContinueButton) {
            Cloud9Button(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(16.dp),
                text = StringSource.fromResource(R.string.cta_continue),
                onClick = onContinueRequested,
            )
        }
    }
}

/**
 * The current slide fades out as the carousel moves and the slide it moves to fades in; only the current one
 * takes input and plays video.
 */
@Composable
private fun BoxScope.SlideLayers(
    slide: SlideStep,
    selectedSlide: State<SlideStep>,
    distanceToCenter: State<Float>,
    layer: @Composable BoxScope.(IntroSlide, Float, Boolean) -> Unit,
) {
    // Clamping keeps both alphas within 0..1 even if the slideshow reports a negative distance or
    // one past a full step.
    val distance = distanceToCenter.value.coerceIn(0f, 1f)
    // The slide being laid out is always the interactive layer; at distance 0.3 it is drawn at
    // alpha 0.7. Slides must be IntroSlide values, or the cast throws.
    layer(slide as IntroSlide, 1f - distance, true)
    // Reading the State here makes a change of target slide recompose these layers.
    val next = selectedSlide.value
    if (next != slide) {
        // The target slide is drawn second, so on top, at alpha equal to the distance (0.3 in the
        // example above) and inactive; when it equals the current slide only one layer is drawn.
        layer(next as IntroSlide, distance, false)
    }
}

/**
 * Routes content to its body by subtype and passes active through unchanged.
 */
@Composable
private fun SlideBody(content: KidSlideContent, active: Boolean) {
    when (content) {
        is KidSlideContent.KidNeeds -> KidNeedsBody(content, active)
        is KidSlideContent.WhatWeOffer -> WhatWeOfferBody(content, active)
        is KidSlideContent.Library -> LibraryBody(content, active)
    }
}

/**
 * Shared header of every body: the headline in heading style and the theme's primary text color,
 * above the title in paragraph style, both centered with 16dp side padding.
 */
@Composable
private fun HeadlineAndTitle(headline: StringSource, title: StringSource) {
    Text(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        text = headline.buildString(),
        color = Cloud9Theme.colors.primaryText,
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.heading,
    )
    Spacer(Modifier.height(8.dp))
    Text(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        text = title.buildString(),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.paragraph,
    )
}

@Composable
private fun KidNeedsBody(content: KidSlideContent.KidNeeds, active: Boolean) {
    // Held with remember, so the open state of the sheet lasts across recompositions but starts
    // closed whenever this body enters composition again.
    var showMoreInfo by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        HeadlineAndTitle(content.headline, content.title)
        Spacer(Modifier.height(24.dp))
        Text(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = content.description.buildString(),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.paragraph,
        )
        Spacer(Modifier.height(16.dp))
        // Disabled while the slide is inactive, so the fading-in copy of this slide cannot open
        // the sheet.
        Cloud9TextButton(
            modifier = Modifier.wrapContentSize(),
            enabled = active,
            onClick = { showMoreInfo = true },
            text = content.moreInfoButtonText,
        )
    }
    // The sheet sits outside the Column; dismissing it and pressing Okay both reset showMoreInfo,
    // which closes it.
    ActionSheet(onDismiss = { showMoreInfo = false }, visible = showMoreInfo) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(text = content.moreInfoTitle.buildString(), style = Cloud9Theme.typography.heading)
            Spacer(Modifier.height(12.dp))
            Text(
                text = content.moreInfoBody.buildString(),
                textAlign = TextAlign.Center,
                style = Cloud9Theme.typography.paragraph,
            )
            Spacer(Modifier.height(24.dp))
            Cloud9Button(
                modifier = Modifier.fillMaxWidth(),
                text = StringSource.fromResource(R.string.okay),
                onClick = { showMoreInfo = false },
            )
        }
    }
}

@Composable
private fun WhatWeOfferBody(content: KidSlideContent.WhatWeOffer, active: Boolean) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        HeadlineAndTitle(content.headline, content.title)
        Spacer(Modifier.height(16.dp))
        // aspectRatio(1f) makes the media area a square as wide as the body.
        Box(modifier = Modifier.fillMaxWidth().aspectRatio(1f)) {
            // Only the current slide plays its clip; the others show the still.
            if (active) {
                // The clip is addressed as an android.resource URI made from the app's package
                // name and animationResId.
                FullVideoSlide(
                    mediaUri = Uri.parse("android.resource://${context.packageName}/${content.animationResId}"),
                    placeholder = content.placeholder,
                )
            } else {
                // Inactive slides show the placeholder still, cropped to fill the square.
                LazyImage(
                    source = content.placeholder,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}

@Composable
private fun LibraryBody(content: KidSlideContent.Library, active: Boolean) {
    val baseModifier = Modifier.fillMaxSize()
    // Vertical scrolling is attached only while active; an inactive layer gets the plain full-size
    // modifier.
    Column(
        modifier = if (active) baseModifier.verticalScroll(rememberScrollState()) else baseModifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        HeadlineAndTitle(content.headline, content.title)
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each tab header is clickable only while active and then calls its headerClicked; the
            // header whose phase equals selectedTab is drawn in the accent color.
            content.tabs.forEach { tab ->
                Text(
                    modifier = Modifier
                        .clickable(enabled = active, onClick = tab.headerClicked)
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    text = tab.title.buildString(),
                    color = if (tab.phase == content.selectedTab) Cloud9Theme.colors.accent else Cloud9Theme.colors.primaryText,
                    style = Cloud9Theme.typography.paragraph,
                )
            }
        }
        // Rows come from the first tab whose phase matches selectedTab; if no tab matches, no rows
        // are shown. The premium row comes before the included one.
        content.tabs.firstOrNull { it.phase == content.selectedTab }?.let { tab ->
            ItemsRow(StringSource.fromResource(R.string.hatch_plus), tab.premiumItems, active)
            ItemsRow(StringSource.fromResource(R.string.included), tab.basicRow, active)
        }
    }
    // A preview sheet is shown whenever playerOptions is non-null; closing it calls
    // onDismissPreview.
    content.playerOptions?.let { options ->
        PreviewOnPhoneActionSheet(playerOptions = options, onClosed = content.onDismissPreview)
    }
}

@Composable
private fun ItemsRow(header: StringSource, items: List<KidSlideContent.Library.Item>, active: Boolean) {
    // An empty list draws nothing, not even the header.
    if (items.isEmpty()) return
    Text(
        modifier = Modifier.fillMaxWidth().padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 10.dp),
        text = header.buildString(),
        color = Cloud9Theme.colors.accent,
        style = Cloud9Theme.typography.paragraph,
    )
    // Horizontal swiping of the row is turned off while the slide is inactive.
    LazyRow(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        userScrollEnabled = active,
    ) {
        // LibraryRowContent adds the items into this LazyRow's scope, with playable set only on
        // the active slide.
        LibraryRowContent(items, playable = active).addItems(this)
    }
}
