/*
 * Builds a details screen by layering two pieces in nested Boxes: a vertically scrolling body
 * drawn by ContentDetailsContent and a top bar drawn by ContentDetailsTopBar over it. Almost every
 * parameter is passed straight through to one of the two. The body gets the media, text, playback
 * and track data with their click callbacks. The top bar gets only the section model, the step
 * menu and onAction. The only state held here is the remembered scroll position.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource

import com.lornerel.rest.feature.superContentLibrary.details.ContentDetailsAction
import com.lornerel.rest.feature.superContentLibrary.details.ContentDetailsEvent
import com.lornerel.rest.feature.superContentLibrary.details.ContentDetailsUiState

import contentlibrary.ContentSectionModel
import contentlibrary.Track
import contentlibrary.PlayControl
import co.vallenor.rest.domain.model.SocialMediaLink
import contentlibrary.TrackItem

import menu.StepMenu

/**
 * Stateless apart from scroll state, so every value comes from the caller on each recomposition.
 * Only the outermost Box gets the caller's modifier. Subtitle is the only parameter with a
 * default.
 */
@Composable
fun ContentDetailsScreen(
    modifier: Modifier,
    portraitImage: ImageSource,
    title: StringSource,
    subtitle: StringSource? = null,
    creator: StringSource?,
    socialLinks: List<SocialMediaLink>?,
    images: List<ImageSource>?,
    duration: StringSource?,
    section: ContentDetailsUiState?,
    paragraphDetails: StringSource,
    lengthMillis: Long,
    color: Color?,
    playControl: PlayControl?,
    soundControl: ContentDetailsEvent?,
    onSoundControlsClicked: (ContentDetailsEvent) -> Unit,
    onPlayClicked: (() -> Unit)?,
    calvaLorClicked: () -> Unit,
    label: StringSource?,
    stepMenu: StepMenu<out ContentDetailsAction>?,
    sectionModel: ContentSectionModel.Section?,
    trackList: List<Track>?,
    onTrackClicked: (TrackItem) -> Unit,
    onSocialMediaLinkClicked: (String) -> Unit,
    onAction: (ContentDetailsAction) -> Unit,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.BottomCenter,
    ) {
        // A Box draws later children above earlier ones, so the top bar declared after the scroll
        // box is drawn on top of the scrolled content.
        Box(
            Modifier
                .fillMaxSize()
        ) {
            // rememberScrollState keeps the scroll offset across recompositions. verticalScroll
            // lets content taller than the screen scroll instead of being clipped.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .verticalScroll(rememberScrollState()),
                contentAlignment = Alignment.BottomCenter,
            ) {
                // Two names change on the way in: creator becomes curator and trackList becomes
                // tracks. Keep them matched when editing either signature.
                ContentDetailsContent(
                    portraitImage = portraitImage,
                    title = title,
                    subtitle = subtitle,
                    curator = creator,
                    socialLinks = socialLinks,
                    images = images,
                    duration = duration,
                    section = section,
                    playControl = playControl,
                    paragraphDetails = paragraphDetails,
                    soundControl = soundControl,
                    onSoundControlsClicked = onSoundControlsClicked,
                    onPlayClicked = onPlayClicked,
                    lengthMillis = lengthMillis,
                    color = color,
                    calvaLorClicked = calvaLorClicked,
                    tracks = trackList,
                    label = label,
                    onTrackClicked = onTrackClicked,
                    onSocialMediaLinkClicked = onSocialMediaLinkClicked,
                )
            }
            // Top bar drawn over the scrolling content.
            ContentDetailsTopBar(
                modifier = Modifier.fillMaxSize(),
                section = sectionModel,
                stepMenu = stepMenu,
                onAction,
            )
        }
    }
}
