/*
 * Private composables that build a content details screen. ContentDetailsScreen spreads a
 * ColorMapper state into the positional parameters of ContentDetailsScreenWrapper and turns the
 * optional content id into an optional play callback. ContentDetailsContent stacks the header, an
 * expandable track list, and optional caption, description, tags and badges in one Column,
 * skipping each section whose value is null. SaveAsZalteLioView maps the view model's state to a
 * spinner, a retry dialog, nothing, or a reset.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.composables.dialog.RetryDialog
import com.lornerel.rest.feature.belrivel.miniplayer.getTotalHeight
import com.lornerel.rest.feature.remote.adult.viewModel.SaveAsZalteLioViewModel
import com.lornerel.rest.feature.remote.adult.viewModel.SaveAsZalteLioViewModel.ViewState
import com.lornerel.rest.feature.superContentLibrary.details.ContentActionState
import com.lornerel.rest.feature.superContentLibrary.details.DetailsEvent
import com.lornerel.rest.feature.superContentLibrary.details.DetailsOption
import app.indicator.LoadingIndicator
import model.ColorMapper
import model.ContentCaptionState
import model.ContentTag
import model.TrackGroup
import model.TrackItem

/**
 * The state fields are passed by position, so their order must follow the wrapper's parameter list
 * exactly; swapping two fields of the same type would still compile.
 */
@Composable
private fun ContentDetailsScreen(
    modifier: Modifier,
    state: ColorMapper,
    onOptionSelected: (DetailsOption) -> Unit,
    onPlayClick: (ContentId) -> Unit,
    onShare: () -> Unit,
    onTrackClick: (TrackItem) -> Unit,
    onTagClick: (String) -> Unit,
    onEvent: (DetailsEvent) -> Unit
) = ContentDetailsScreenWrapper(
    modifier,
    state.heroImage,
    state.title,
    state.subtitle,
    state.description,
    state.tags,
    state.badges,
    state.metadata,
    state.actionState,
    state.actionLabel,
    state.tintColor,
    state.backgroundColor,
    state.caption,
    state.selectedOption,
    onOptionSelected,
    // Play is only offered when the content has an id
    state.contentId?.let { contentId -> { onPlayClick(contentId) } },
    onShare,
    state.snackbarMessage,
    state.events,
    state.displayMode,
    state.contentTracks,
    onTrackClick,
    onTagClick,
    onEvent
)

@Composable
private fun SaveAsZalteLioView(viewState: ViewState, viewModel: SaveAsZalteLioViewModel) {
    // The when is exhaustive over ViewState, and only Loading and Failure draw anything.
    when (viewState) {
        is ViewState.Loading -> {
            LoadingIndicator {
                CircularProgressIndicator()
            }
        }

        is ViewState.Failure -> {
            LoadingIndicator {
                // The retry dialog sits in the same LoadingIndicator as the spinner, and
                // dismissing it calls resetState on the view model.
                RetryDialog(onDismiss = { viewModel.resetState() })
            }
        }

        ViewState.Idle -> Unit
        // Success draws nothing and calls resetState straight from composition rather than from a
        // callback.
        ViewState.Success -> viewModel.resetState()
    }
}

@Composable
private fun ContentCaptionRow(caption: ContentCaptionState) {
    Spacer(Modifier.height(16.dp))
    // This calls the overload that takes a modifier and the caption's image, title and subtitle;
    // the one-argument version only adds the 16 dp gaps around it.
    ContentCaptionRow(
        Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = 16.dp),
        caption.image,
        caption.title,
        caption.subtitle
    )
    Spacer(Modifier.height(16.dp))
}

@Composable
private fun ContentDetailsContent(
    heroImage: ImageSource?,
    title: StringSource?,
    subtitle: StringSource?,
    description: StringSource?,
    tags: List<ContentTag>?,
    badges: List<ImageSource>?,
    metadata: StringSource?,
    actionState: ContentActionState?,
    actionLabel: StringSource?,
    caption: ContentCaptionState?,
    contentTracks: List<TrackGroup>?,
    visibleTrackCount: Int = 6,
    onOptionSelected: (DetailsOption) -> Unit,
    onPlayClick: (() -> Unit)?,
    tintColor: Color,
    backgroundColor: Color?,
    selectedOption: DetailsOption?,
    onShare: () -> Unit,
    snackbarMessage: StringSource?,
    onTrackClick: (TrackItem) -> Unit,
    onTagClick: (String) -> Unit
) {
    // Remembered across recompositions and starting collapsed, this flag is shared by TrackList
    // and TrackListTail.
    var expanded by remember { mutableStateOf(false) }
    // The backdrop is emitted ahead of the Column, and only when a background color is given.
    backgroundColor?.let { ImageTransitionFixedBackdrop(it) }
    Column {
        ContentHeader(
            heroImage,
            title,
            subtitle,
            metadata,
            actionState,
            actionLabel,
            tintColor,
            onOptionSelected,
            onPlayClick,
            selectedOption,
            onShare,
            snackbarMessage
        )

        contentTracks?.let { tracks ->
            TrackList(visibleTrackCount, expanded, tracks, onTrackClick)
            // Both track composables get the same visibleTrackCount, 6 by default, and the same
            // flag. The tail writes the flag back through its lambda, which recomposes TrackList
            // with the new value.
            TrackListTail(visibleTrackCount, tracks, expanded, { isExpanded -> expanded = isExpanded })
        }

        // Each optional section below is skipped entirely when its value is null, so an empty
        // screen still keeps the header and the bottom spacer.
        caption?.let { ContentCaptionRow(it) }

        description?.let { ContentDescription(it) }

        tags?.let { ContentTags(it, onTagClick) }

        badges?.let { ContentBadges(it) }

        // Leaves room for the mini player at the bottom
        Spacer(Modifier.height(getTotalHeight()))
    }
}
