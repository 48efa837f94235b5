/*
 * Builds a vertically paged slide show for device registration: a header image sits above a
 * VerticalPager, and a continue button is overlaid at the bottom. SlideShowContent owns the pager
 * state and a coroutine scope and hands both to RenderSlideShowPager. That function reports
 * current-page changes through onPageChanged and picks a slide layout for each page type. Each
 * page works out fade, scale and slide-in values from its distance to the current scroll position
 * and passes them down to SlideWithTitleImage or SlideCard. The first image-title page shows a
 * pulsing arrow, and clicking it animates the pager to the next page.
 */
package com.lornerel.rest.feature.restBaby.deviceRegistration.composables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import buttons.ActionButton
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.image.lazyImageFromSource
import com.lornerel.rest.feature.deviceRegistration.R
import com.lornerel.rest.feature.restBaby.deviceRegistration.viewModel.RestBabySlideShowViewModel
import headers.HeaderState
import headers.HeaderStyle
import headers.PlaceholderHeader
import headers.RegistrationHeader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import theme.BackgroundColors
import theme.TextColors
import theme.emphasized
import theme.titleStyle
import kotlin.math.absoluteValue

/**
 * Centres the title with wide side padding and applies translation and alpha in a graphics layer,
 * so the text slides and fades without changing its measured position.
 */
@Composable
private fun SlideTitleText(
    modifier: Modifier,
    source: StringSource?,
    titleTranslation: Float,
    titleAlpha: Float
) {
    // A null source gives empty text, so the box is still laid out and the surrounding weights
    // keep their space.
    val titleText = source?.resolve() ?: ""

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = 60.dp,
                vertical = 8.dp
            ),
        contentAlignment = Alignment.TopCenter
    ) {
        Text(
            text = titleText,
            modifier = Modifier
                .wrapContentSize()
                .graphicsLayer {
                    applyGraphicsLayer(titleTranslation, titleAlpha)
                },
            color = TextColors.primary,
            style = emphasized(titleStyle()),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Sets the horizontal translation in pixels and the layer alpha. SlideTitleText passes 200f and 0f
 * for a page that is a tenth of a page or more away from the current one.
 */
private fun GraphicsLayerScope.applyGraphicsLayer(translation: Float, alpha: Float) {
    translationX = translation
    this.alpha = alpha
}

/**
 * Shows the registration header when one is given; otherwise it shows a placeholder with the same
 * wrap-content size and 24dp vertical padding.
 */
@Composable
private fun SlideCardImage(header: HeaderState?) {
    if (header != null) {
        RegistrationHeader(
            Modifier
                .wrapContentSize()
                .padding(vertical = 24.dp),
            header,
        )
    } else {
        PlaceholderHeader(
            Modifier
                .wrapContentSize()
                .padding(vertical = 24.dp),
            1f,
            style = HeaderStyle.Default
        )
    }
}

@Composable
private fun RenderSlideShowPager(
    pages: List<RestBabySlideShowViewModel.SlideShowPage>,
    pagerState: PagerState,
    scope: CoroutineScope,
    onPageChanged: (Int) -> Unit
) {
    // Keyed on pagerState, so collection restarts only when a different state object is passed.
    // snapshotFlow re-reads currentPage on each snapshot change, and distinctUntilChanged forwards
    // each new index once.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .distinctUntilChanged()
            .collect(PageChangeCollector(onPageChanged))
    }

    VerticalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize()
    ) { page ->
        val slideShowPage = pages[page]

        // Gives this page's distance from the current scroll position, in pages. With currentPage
        // 1 and an offset fraction of 0.05, page 1 gets 0.05 and page 2 gets |1 - 2 + 0.05| =
        // 0.95.
        val pageOffset =
            (pagerState.currentPage - page +
                    pagerState.currentPageOffsetFraction).absoluteValue

        // Scale falls from 1 at distance 0 to 0 at 0.2, and alpha falls from 1 to 0 at 0.5. At
        // distance 0.05 this gives scale 0.75 and alpha 0.9. Scale equals 1 only when the distance
        // is exactly 0.
        val scale = ((0.2f - pageOffset) / 0.2f).coerceIn(0f, 1f)
        val alpha = ((1f - 2 * pageOffset) / (1f)).coerceIn(0f, 1f)

        when (slideShowPage) {
            is RestBabySlideShowViewModel.SlideShowPage.PageWithImageTitle -> {
                // Only page 0 shows the arrow. Its click launches in the remembered scope because
                // animateScrollToPage suspends and the click handler cannot.
                SlideWithTitleImage(
                    background = slideShowPage.background,
                    scale = scale,
                    alpha = alpha,
                    titleImage = slideShowPage.titleImage,
                    arrowVisible = page == 0,
                    arrowClicked = { scope.launch { pagerState.animateScrollToPage(page + 1) } })
            }

            is RestBabySlideShowViewModel.SlideShowPage.PageWithTextTitle -> {
                // Title progress reaches 0 at distance 0.1, tighter than the image fade. At
                // distance 0.05, progress is 0.5, which gives a 100px translation and half alpha.
                val progress = ((0.1f - pageOffset) / 0.1f).coerceIn(0f, 1f)
                SlideCard(
                    source = slideShowPage.title,
                    background = slideShowPage.background,
                    imageAlpha = alpha,
                    titleTranslation = (1f - progress) * 200f,
                    titleAlpha = progress
                )
            }
        }
    }
}


/**
 * Callers decide whether the continue button is shown at all (continueVisible) and whether it
 * accepts clicks (continueEnabled).
 */
@Composable
fun SlideShowContent(
    pages: List<RestBabySlideShowViewModel.SlideShowPage>,
    header: HeaderState?,
    continueEnabled: Boolean,
    continueVisible: Boolean,
    onPageChanged: (Int) -> Unit,
    onContinueClicked: () -> Unit
) {
    // The page-count lambda reads pages.size, so the pager follows the list's current length;
    // paging starts from the first entry.
    val pagerState = rememberPagerState(initialPage = 0) { pages.size }
    val scope = rememberCoroutineScope()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundColors.primary)
    ) {
        // The header is measured first, and the pager's fillMaxSize then takes the height left
        // beneath it.
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SlideCardImage(header = header)
            RenderSlideShowPager(pages, pagerState, scope, onPageChanged)
        }
        // Placed after the column inside the Box, so it draws on top of the pager at the bottom
        // edge.
        ContinueButton(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 40.dp),
            enabled = continueVisible,
            alignedEnabled = continueEnabled,
            onClick = onContinueClicked
        )
    }
}

/**
 * Loops for as long as the calling composable stays in composition; LaunchedEffect cancels the
 * loop when it leaves.
 */
@Composable
private fun AnimatePulsingArrow(offsetY: Animatable<Float, AnimationVector1D>, scale: Animatable<Float, AnimationVector1D>) {
    LaunchedEffect(Unit) {
        while (true) {
            // Each coroutineScope waits for both launched springs to finish, so the lift to -25
            // and the growth to 1.2 complete before the return phase starts.
            coroutineScope {
                launch {
                    offsetY.animateTo(-25f, spring(dampingRatio = 1f, stiffness = 1500f))
                }
                launch {
                    scale.animateTo(1.2f, spring(dampingRatio = 0.75f, stiffness = 200f))
                }
            }
            coroutineScope {
                launch {
                    // The low damping ratio of 0.2 makes the arrow overshoot and bounce as it
                    // drops back to 0.
                    offsetY.animateTo(0f, spring(dampingRatio = 0.2f, stiffness = 200f))
                }
                launch {
                    scale.animateTo(1.0f, spring(dampingRatio = 0.5f, stiffness = 200f))
                }
            }
            // Holds for two seconds between pulses.
            delay(2000L)
        }
    }
}

/**
 * When the arrow is hidden, a Spacer takes the same weighted modifier, so the 0.3 share of the
 * column stays reserved and the title image does not move.
 */
@Composable
private fun ContinueButtonOrSpacer(
    modifier: Modifier,
    enabled: Boolean,
    alpha: Float,
    onClick: () -> Unit
) {
    if (enabled) {
        Column(
            modifier = modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            PulsingArrowButton(alpha, onClick)
        }
    } else {
        Spacer(
            modifier = modifier
        )
    }
}

/**
 * Draws nothing unless enabled is true. alignedEnabled sets whether the button accepts clicks and
 * dims it to half alpha when false.
 */
@Composable
private fun ContinueButton(
    modifier: Modifier,
    enabled: Boolean,
    alignedEnabled: Boolean,
    onClick: () -> Unit
) {
    if (enabled) {
        ActionButton(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(top = 16.dp),
            enabled = alignedEnabled,
            text = StringSource.resource(R.string.slide_show_continue),
            alpha = if (alignedEnabled)1f else .5f,
            onClick = onClick,
        )
    }
}

/**
 * Pins the background image to the top and crops it to full width. The title sits in the lower 35
 * percent of the height, below a 0.65-weighted spacer and above the navigation bar inset.
 */
@Composable
fun SlideCard(
    source: StringSource? = null,
    background: ImageSource,
    imageAlpha: Float = 1f,
    titleTranslation: Float = 0f,
    titleAlpha: Float = 1f
) {
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        lazyImageFromSource(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.TopCenter),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            image = background,
            alpha = imageAlpha
        )
        Column(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxSize()
        ) {
            Spacer(
                modifier = Modifier.weight(.65f)
            )
            SlideTitleText(Modifier.weight(.35f).align(Alignment.CenterHorizontally), source, titleTranslation, titleAlpha)
        }
    }
}

/**
 * Column weights add up to 1: a 0.1 top gap, 0.45 title image, 0.05 gap, 0.3 arrow slot and 0.1
 * bottom gap. The title image and the arrow both use scale as their alpha, so both vanish once the
 * page is 0.2 away.
 */
@Composable
fun SlideWithTitleImage(
    titleImage: ImageSource,
    background: ImageSource,
    scale: Float = 1f,
    alpha: Float = 1f,
    arrowVisible: Boolean,
    arrowClicked: (() -> Unit)
) {
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        lazyImageFromSource(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.TopCenter),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            image = background,
            alpha = alpha
        )
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(
                modifier = Modifier.weight(.1f)
            )
            lazyImageFromSource(
                modifier = Modifier.weight(
                    .45f
                ),
                contentDescription = null,
                contentScale = ContentScale.None,
                alpha = scale,
                image = titleImage
            )
            Spacer(
                modifier = Modifier.weight(.05f)
            )
            ContinueButtonOrSpacer(
                enabled = arrowVisible,
                alpha = scale,
                onClick = arrowClicked,
                modifier = Modifier.weight(
                    .3f
                )
            )
            Spacer(
                modifier = Modifier.weight(.1f)
            )
        }
    }
}

/**
 * offsetY is read inside the offset lambda, where its dp value is converted to pixels at layout
 * time, while the horizontal shift of 50 is in raw pixels.
 */
@Composable
fun PulsingArrowButton(alpha: Float, onClick: () -> Unit) {
    val offsetY = remember { Animatable(0f) }
    val scale = remember { Animatable(1f) }

    AnimatePulsingArrow(offsetY, scale)

    lazyImageFromSource(
        modifier = Modifier
            .size(125.dp)
            .offset { IntOffset(x = 50, y = offsetY.value.dp.roundToPx()) }
            .graphicsLayer(scaleX = scale.value, scaleY = scale.value, alpha = alpha)
            // Clicks only count once the arrow is fully visible
            .clickable { if (alpha == 1f) onClick() },
        contentDescription = null,
        alpha = alpha,
        image = ImageSource.resource(
            R.drawable.slide_show_arrow
        )
    )
}
