/*
 * Builds the kid registration slide show in Compose. KidRegistrationSlideShow hands
 * RegistrationSlideShow a timer or progress header, a body and a continue-button footer, and it
 * calls a slide's onShown callback when that slide is shown. The body stacks a Column for every
 * KidRegistrationSlide entry and fades each one with crossFade, driven by the shared transition
 * progress. Each slide's KidSlideContent subtype selects which body is drawn. Only the slide the
 * transition starts from is enabled, so only that slide plays video, scrolls and reacts to taps;
 * the others show static images.
 */
package com.lornerel.rest.feature.deviceRegistration.slideShow.kid

import action.ButtonText
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import animation.crossFade
import app.ui.button.ButtonStyle
import app.ui.button.Cloud9Button
import co.vallenor.rest.domain.model.LorvoTixInfo
import com.lornerel.rest.R
import com.lornerel.rest.composables.util.noRippleClickable
import image.SourceIcon
import image.SourceImage
import app.composables2.PreviewOnPhoneActionSheet
import app.ui4.ActionSheet
import app.slideshow.RegistrationSlideShow
import app.ui5.ImageSource
import app.ui5.StringSource
import source.resolveString
import tabs.PillTabRow
import theme.AppColors
import theme.AppTheme
import theme.Palette
import theme.SuccessGreen
import theme.ThemedContent
import theme.caption
import app.theme.paragraph
import theme.sectionHeader
import timer.RegistrationProgressContent
import slideshow.RegistrationTimerContent
import timer.RegistrationTimerState
import video.PlayerVideo
import video.rawVideo

/**
 * Content arrives keyed by slide. A slide missing from slideStates draws an empty body and gets no
 * onShown call. showContinueButton only decides whether the footer button is composed.
 */
@Composable
fun KidRegistrationSlideShow(
    slideStates: Map<KidRegistrationSlide, KidSlideContent>,
    initialSlide: KidRegistrationSlide,
    timerState: RegistrationTimerState?,
    showContinueButton: Boolean,
    onContinueClicked: () -> Unit,
) {
    // The onSlideShown lambda reads through this delegate, so even if RegistrationSlideShow holds
    // an older instance of the lambda, the lookup uses the latest map rather than the one from the
    // first composition.
    val currentSlideStates by rememberUpdatedState(slideStates)

    // The start and destination values passed back to the content lambda are cast to
    // KidRegistrationSlide. RegistrationSlideShow must therefore only report values of this enum,
    // because any other type throws ClassCastException at the cast.
    RegistrationSlideShow(
        initialSlide,
        KidRegistrationSlide.entries.size,
        {
            // Without a timer state, the header falls back to a progress display fixed at 1f with
            // an empty label.
            if (timerState != null) {
                RegistrationTimerContent(Modifier.wrapContentSize(), timerState)
            } else {
                RegistrationProgressContent(Modifier.wrapContentSize(), 1f, label = {})
            }
        },
        { _, _, _ -> },
        content = { start, destination, transitionProgress ->
            BodyBox(
                slideStates,
                start as KidRegistrationSlide,
                destination.value as KidRegistrationSlide,
                transitionProgress,
            )
        },
        footer = { _, _, _ ->
            BottomBox(showContinueButton, onContinueClicked)
        },
        onSlideShown = { slide ->
            currentSlideStates[slide]?.onShown?.invoke()
        },
    )
}

// ---------------------------------------------------------------------------
// Body — every slide is rendered and faded by the transition progress
// ---------------------------------------------------------------------------

@Composable
private fun BoxScope.BodyBox(
    slideStates: Map<KidRegistrationSlide, KidSlideContent>,
    startSlide: KidRegistrationSlide,
    destinationSlide: KidRegistrationSlide,
    transitionProgress: State<Float>,
) {
    // Each slide's content is matched on its KidSlideContent subtype. A slide the map lacks, or a
    // subtype that falls to the else branch, still gets a fading Column but draws nothing inside
    // it.
    FadingContent(
        startSlide = startSlide,
        destinationSlide = destinationSlide,
        transitionProgress = transitionProgress,
    ) { slide ->
        slideStates[slide]?.let { slideState ->
            when (slideState) {
                is KidSlideContent.KidNeedsSlide -> {
                    // Enabled only when this slide is the transition's start. A copy fading in as
                    // the destination stays static and ignores taps.
                    KidNeedsBody(
                        enabled = startSlide == slide,
                        slide = slideState,
                    )
                }
                is KidSlideContent.LibrarySlide -> {
                    // The library body is composed only while the transition starts at Library or
                    // WhatWeOffer4, and it is interactive only on Library. From any other start
                    // slide it leaves composition, and its remembered scroll state is dropped with
                    // it.
                    if (startSlide == KidRegistrationSlide.Library || startSlide == KidRegistrationSlide.WhatWeOffer4) {
                        LibraryBody(
                            state = slideState,
                            enabled = startSlide == KidRegistrationSlide.Library,
                        )
                    }
                }
                is KidSlideContent.WhatWeOfferSlide -> {
                    // Every WhatWeOffer slide shares one layout and differs only in its texts,
                    // video resource and image.
                    SlideBody(
                        enabled = startSlide == slide,
                        headline = slideState.headline,
                        title = slideState.title,
                        videoRes = slideState.videoResource,
                        imageSource = slideState.imageResource,
                    )
                }
                else -> {}
            }
        }
    }
}

@Composable
private fun BottomBox(
    visible: Boolean,
    onContinueClicked: () -> Unit,
) {
    // When hidden, the footer composes nothing at all, not a disabled button.
    if (visible) {
        Cloud9Button(
            onContinueClicked,
            StringSource.resource(R.string.cta_continue),
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(top = 16.dp),
        )
    }
}

// ---------------------------------------------------------------------------
// Specialised bodies
// ---------------------------------------------------------------------------

@Composable
private fun KidNeedsBody(
    enabled: Boolean,
    slide: KidSlideContent.KidNeedsSlide,
) {
    // Held in this body's composition, so the sheet's open state is lost whenever the body leaves
    // composition, for example when the slide map changes subtype.
    var showMoreInfo by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier.fillMaxSize().padding(top = 16.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // One lambda serves as the inactive image, the video's loading placeholder and its failure
        // fallback, so all three look the same: a square cropped image anchored at the bottom with
        // the same 90dp top padding as the video.
        val placeholder: @Composable () -> Unit = {
            PlaceholderImage(
                image = ImageSource.drawable(R.drawable.kid_registration_slide_kid_needs),
                alignment = Alignment.BottomCenter,
                contentScale = ContentScale.Crop,
                topPadding = 90.dp,
            )
        }

        // Video or static image in upper region
        if (enabled) {
            // A player exists only while the slide is enabled. Otherwise the placeholder is drawn
            // directly, so faded-out copies never load the video.
            PlayerVideo(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .padding(top = 90.dp),
                rawVideo(R.raw.kid_registration_slide_kid_needs),
                placeholder = placeholder,
                fallback = placeholder,
            )
        } else {
            placeholder()
        }

        // Laid over the image inside the same Box, filling its height so the text stays at the top
        // while the Box aligns children to the bottom centre.
        Column(
            modifier = Modifier.fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            HeadlineAndTitle(
                headline = slide.headline,
                title = slide.title,
            )
            Spacer(Modifier.size(24.dp))
            Text(
                text = resolveString(slide.description),
                modifier = Modifier.padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.paragraph,
            )
            Spacer(Modifier.size(16.dp))
            // Taps open the sheet only while the slide is enabled, so a faded copy of this slide
            // cannot open it.
            TellMeMoreButton(
                slide = slide,
                onClick = { if (enabled) showMoreInfo = true },
            )
        }

        // The sheet is always composed and is shown or hidden by showMoreInfo. onDismiss clears
        // the flag, so it must be set again by the tell-me-more tap before the sheet reappears.
        MoreInfoActionSheet(
            slide = slide,
            visible = showMoreInfo,
            onDismiss = { showMoreInfo = false },
        )
    }
}

@Composable
private fun MoreInfoActionSheet(
    slide: KidSlideContent.KidNeedsSlide,
    visible: Boolean,
    onDismiss: () -> Unit,
) {
    // onDismiss goes both to the sheet and to its OK button below, so closing either way resets
    // the same flag in KidNeedsBody.
    ActionSheet(onDismiss, visible) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = resolveString(slide.moreInfoTitle),
                style = AppTheme.typography.headline,
            )

            Spacer(Modifier.height(12.dp))

            Text(
                text = resolveString(slide.moreInfoBody),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.paragraph,
            )

            Spacer(Modifier.height(24.dp))

            Cloud9Button(
                onDismiss,
                StringSource.resource(R.string.okay),
                Modifier.fillMaxWidth(),
                style = ButtonStyle.Primary,
            )
        }
    }
}

/**
 * Unlike the other bodies, this one is public. The caller owns activePhase and
 * previewOnPhoneState: this body only reads them and reports selection and dismissal through
 * callbacks in the state.
 */
@Composable
fun LibraryBody(
    state: KidSlideContent.LibrarySlide,
    enabled: Boolean,
) {
    val baseModifier = Modifier.fillMaxSize()
    // rememberScrollState is called only on the enabled branch. When enabled turns false the
    // scroll state is forgotten, and a fresh one starting at offset 0 is created when the slide
    // becomes enabled again.
    Column(
        // Scrolls only while the slide is the active one
        modifier = if (enabled) baseModifier.then(baseModifier.verticalScroll(rememberScrollState())) else baseModifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        HeadlineAndTitle(
            headline = state.headline,
            title = state.title,
        )

        Row(
            modifier = Modifier.fillMaxWidth().padding(5.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Selecting a tab does not change activePhase here. It calls the tab's onSelected, and
            // the new phase must arrive through a new state from the caller.
            PhaseSelector(
                tabs = state.phaseTabs,
                activePhase = state.activePhase,
                enabled = enabled,
            )
        }

        // Content panels for the active phase
        val activeState = state.phaseTabs.first { it.phase == state.activePhase }
        // activeState is the tab whose phase equals activePhase. first throws
        // NoSuchElementException if no tab matches, so phaseTabs must contain the active phase.
        // Its starItems fill this row and its basicItems fill the one below.
        PreviewContentRow(
            headerText = StringSource.resource(R.string.hatch_plus),
            headerColor = AppColors.accent,
            sectionLabel = StringSource.resource(R.string.choose_from_plans),
            items = activeState.starItems,
            enabled = enabled,
        )
        // The second row uses the same layout with the success-green header and the basic items
        // that come with the plan.
        PreviewContentRow(
            headerText = StringSource.resource(R.string.included),
            headerColor = SuccessGreen,
            sectionLabel = StringSource.resource(R.string.basic_sounds_included),
            items = activeState.basicItems,
            enabled = enabled,
        )

        // Preview-on-phone action sheet
        state.previewOnPhoneState?.let { previewPlan ->
            PreviewOnPhoneActionSheet(
                previewPlan,
                ButtonText.Source(StringSource.resource(R.string.cancel)),
                onDismiss = state.onDismiss,
            )
        }
    }
}

// ---------------------------------------------------------------------------
// Shared building-block composables
// ---------------------------------------------------------------------------

/**
 * Stacks every slide and fades each one according to the transition between
 * the start and destination slides.
 */
@Composable
private fun FadingContent(
    modifier: Modifier = Modifier,
    startSlide: KidRegistrationSlide,
    destinationSlide: KidRegistrationSlide,
    transitionProgress: State<Float>,
    content: @Composable (KidRegistrationSlide) -> Unit,
) {
    // A Column is composed for every enum entry, not just the two in the transition. content
    // decides per slide whether anything draws, and crossFade receives the progress plus flags for
    // whether the slide is the start or the destination.
    for (slide in KidRegistrationSlide.entries) {
        // Reading the State value during composition makes this composable recompose on every
        // progress change, so every slide's layer is rebuilt with the new fade.
        val progress = transitionProgress.value
        Column(
            modifier = modifier.graphicsLayer(
                crossFade(progress, slide == startSlide, slide == destinationSlide)
            )
        ) {
            content(slide)
        }
    }
}

/**
 * Shared headline + title block used by the slides.
 */
@Composable
private fun ColumnScope.HeadlineAndTitle(
    headline: StringSource,
    title: StringSource,
) {
    // The headline is drawn in the primary text colour. The title below it keeps the style's
    // default colour, separated by an 8dp gap.
    Text(
        text = resolveString(headline),
        modifier = Modifier.padding(horizontal = 16.dp),
        color = AppColors.textPrimary,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.headline,
    )
    Spacer(Modifier.size(8.dp))
    Text(
        text = resolveString(title),
        modifier = Modifier.padding(horizontal = 16.dp),
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body,
    )
}

@Composable
private fun LibraryContentRow(
    items: List<KidSlideContent.LibrarySlide.ContentItem>,
    enabled: Boolean,
) {
    // Wrapped in ThemedContent so the row takes that theme's styling, while the layout settings
    // stay on the LazyRow itself.
    ThemedContent {
        // userScrollEnabled follows enabled, matching the vertical scroll rule in LibraryBody, so
        // an inactive library slide cannot be dragged sideways.
        LazyRow(
            modifier = Modifier.wrapContentHeight().fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            userScrollEnabled = enabled,
        ) {
            items(items) { item ->
                LibraryContentItem(item = item, enabled = enabled)
            }
        }
    }
}

@Composable
private fun PhaseSelector(
    tabs: List<KidSlideContent.LibrarySlide.PhaseTab>,
    activePhase: LorvoTixInfo.Phase,
    enabled: Boolean,
) {
    // Kept current so the selection lambda, which PillTabRow may hold on to, searches the latest
    // tab list. A key with no matching tab does nothing.
    val currentTabs by rememberUpdatedState(tabs)

    // The active tab's label is drawn in white and the other labels in the inactive palette
    // colour.
    PillTabRow(
        activePhase,
        Modifier.fillMaxWidth().padding(vertical = 20.dp),
        { key -> currentTabs.firstOrNull { it.phase == key }?.onSelected?.invoke() },
        { it.phase },
        tabs,
        4.dp,
        enabled,
    ) { tab ->
        Text(
            text = resolveString(tab.label),
            modifier = Modifier.padding(horizontal = 16.dp),
            color = if (tab.phase == activePhase) Color.White else Palette.inactive,
            style = AppTheme.typography.body,
        )
    }
}

/**
 * Square image used as the static stand-in for a slide video.
 */
@Composable
private fun BoxScope.PlaceholderImage(
    image: ImageSource,
    alignment: Alignment = Alignment.CenterStart,
    contentScale: ContentScale = ContentScale.Fit,
    topPadding: Dp? = null,
) {
    // Full width, square and aligned inside the parent Box. The defaults give a CenterStart, Fit
    // image as used by SlideBody, while KidNeedsBody passes BottomCenter, Crop and 90dp.
    val modifier = Modifier.fillMaxWidth().aspectRatio(1f).align(alignment)
    // Passed with a null content description. Top padding is added only when topPadding is
    // non-null.
    SourceImage(
        if (topPadding != null) modifier.then(modifier.padding(top = topPadding)) else modifier,
        null,
        contentScale = contentScale,
        image = image,
    )
}

@Composable
private fun PreviewContentRow(
    headerText: StringSource,
    headerColor: Color,
    sectionLabel: StringSource,
    items: List<KidSlideContent.LibrarySlide.ContentItem>,
    enabled: Boolean,
) {
    // Stacks a coloured header, a caption label and the horizontal item row. The header text gets
    // an extra 6dp start padding inside the Row's 24dp side padding.
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = resolveString(headerText),
                modifier = Modifier.padding(start = 6.dp),
                color = headerColor,
                style = AppTheme.typography.sectionHeader,
            )
        }
        Text(
            text = resolveString(sectionLabel),
            modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 10.dp),
            style = AppTheme.typography.caption,
        )
        LibraryContentRow(items, enabled)
    }
}

/**
 * videoRes is a raw resource id passed to rawVideo. The same imageSource is used for the inactive
 * state, the placeholder and the fallback, so loading, failure and the faded-out copy look alike.
 */
@Composable
private fun SlideBody(
    enabled: Boolean,
    headline: StringSource,
    title: StringSource,
    videoRes: Int,
    imageSource: ImageSource,
) {
    Box(
        modifier = Modifier.fillMaxSize().padding(top = 16.dp)
    ) {
        // Feature video in upper region
        if (enabled) {
            PlayerVideo(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .align(Alignment.CenterStart),
                rawVideo(videoRes),
                placeholder = { PlaceholderImage(imageSource) },
                fallback = { PlaceholderImage(imageSource) },
            )
        } else {
            // Static image
            PlaceholderImage(imageSource)
        }

        // Headline and title sit at the top of the same Box, drawn after the image so they appear
        // over it.
        Column(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            HeadlineAndTitle(
                headline = headline,
                title = title,
            )
        }
    }
}

/**
 * "Tell me more" link on the KidNeeds slide that opens the more-info sheet.
 */
@Composable
private fun TellMeMoreButton(
    slide: KidSlideContent.KidNeedsSlide,
    onClick: () -> Unit,
) {
    // The whole row, text plus arrow, is the tap target, and noRippleClickable gives it no ripple
    // effect.
    Row(
        modifier = Modifier
            .wrapContentSize()
            .padding(horizontal = 8.dp)
            .noRippleClickable(onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = resolveString(slide.moreInfoButtonText),
            color = AppColors.accent,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.paragraph,
        )
        Spacer(Modifier.size(8.dp))
        SourceIcon(
            ImageSource.drawable(R.drawable.ic_arrow_right),
            tint = AppColors.accent,
        )
    }
}
