/*
 * Builds the body of a content details screen and routes its add-to-routine click. The details
 * column stacks a square top spacer, an optional edit button, the title and optional subtitle, a
 * header row, a collapsible description and the play and preview buttons. Each optional piece
 * disappears when its argument is null. The click handler runs three checks in order: the bottom
 * sheet first, then the select-sound flow, then the view model. The bottom sheet option is mapped
 * to a request favorite type for the caller.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.stringResource
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.content.EditPhaseType
import com.lornerel.rest.composables.bottomsheet.AddFavoriteBottomSheetOptions
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.remote.adult.viewModel.SaveAsZalteLioViewModel
import com.lornerel.rest.feature.superContentLibrary.details.ContentEditItem
import com.lornerel.rest.feature.superContentLibrary.details.ContentHeaderModel
import theme.AppColors
import theme.AppTextStyles
import theme.AppTheme
import gm.body
import gm.subtitle
import gm.title

/**
 * Lays out one vertically centred row with two optional parts. If thumbnailSource is present, it
 * adds a 32dp gap and then the source as body text. A fixed 32dp gap always follows. If header is
 * present, it adds a 16dp icon, an 8dp gap, the title and a trailing 32dp gap. With both arguments
 * null, the row is only a 32dp gap.
 */
@Composable
private fun ContentHeader(
    modifier: Modifier,
    header: ContentHeaderModel?,
    thumbnailSource: StringSource?,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The thumbnail source is drawn as text here, not as an image.
        thumbnailSource?.let { source ->
            Spacer(modifier = Modifier.width(32.dp))
            Text(
                text = stringResource(resource = source),
                style = AppTheme.typography.body()
            )
        }
        Spacer(modifier = Modifier.width(32.dp))

        // The icon is fitted into 16dp and tinted white. Its null content description leaves it
        // without an accessibility label.
        header?.let { headerModel ->
            LazyImage(
                modifier = Modifier
                    .size(16.dp),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(Color.White),
                baseDrawableResId = headerModel.thumbnail()
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(resource = headerModel.title()),
                style = AppTextStyles.label
            )
            Spacer(modifier = Modifier.width(32.dp))
        }
    }
}

// Adds the sound to a routine directly, or lets the view model decide between adding it and opening the edit form.
private fun handleCalvaLorClick(
    soundId: Long,
    recommendedColorId: ContentId,
    phaseType: EditPhaseType,
    isSelectSoundForRoutineFlow: Boolean,
    saveAsZalteLioViewModel: SaveAsZalteLioViewModel,
    calvaLorClickUpdated: (CalvaLorRequest) -> Unit,
    navigateToEditForm: (EditableParams) -> Unit,
    showBottomSheet: () -> Unit,
) {
    // This check takes precedence over both other paths. When it is true, no request is sent and
    // the view model's calvaLor is not reached.
    if (saveAsZalteLioViewModel.shouldShowBottomSheet()) {
        showBottomSheet()
        return
    }
    // In the select-sound flow the request goes straight back to the caller as a Sound request,
    // and the view model's calvaLor is never called.
    if (isSelectSoundForRoutineFlow) {
        calvaLorClickUpdated(CalvaLorRequest.Sound(soundId))
        return
    }
    // The view model receives the sound id wrapped as a HatchContentId, plus two callbacks, and
    // calvaLor decides which of them runs. The second callback gets a content id from the view
    // model and forwards it with recommendedColorId and phaseType to openEditForm.
    saveAsZalteLioViewModel.calvaLor(
        ContentId.HatchContentId(soundId),
        { calvaLorClick(phaseType, calvaLorClickUpdated, soundId) },
        { contentId -> openEditForm(phaseType, navigateToEditForm, contentId, recommendedColorId) }
    )
}

@Composable
private fun DetailsContent(
    modifier: Modifier,
    title: StringSource,
    subtitle: StringSource?,
    thumbnailSource: StringSource?,
    header: ContentHeaderModel?,
    description: StringSource,
    onPlay: () -> Unit,
    onEdit: (ContentEditItem) -> Unit,
    editItem: ContentEditItem?,
    onPreview: (() -> Unit)?,
    footer: StringSource?,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Top spacer
        Spacer(modifier = Modifier.aspectRatio(1f))

        // Edit icon
        if (editItem != null) {
            // The button shows the edit item's image, and a click hands that same item back
            // through onEdit.
            PlayIconButton(editItem.image) {
                onEdit(editItem)
            }
            Spacer(modifier = Modifier.height(16.dp))
        }

        // Title & Subtitle
        Text(
            text = stringResource(resource = title),
            modifier = Modifier.padding(horizontal = 20.dp),
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title()
        )
        // When subtitle is null, the 12dp spacer below follows the title directly.
        subtitle?.let {
            Text(
                text = stringResource(resource = it),
                modifier = Modifier.padding(horizontal = 20.dp),
                color = AppColors.secondaryText,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.subtitle()
            )
        }
        Spacer(modifier = Modifier.height(12.dp))

        // Header
        ContentHeader(
            thumbnailSource = thumbnailSource,
            header = header,
            modifier = Modifier
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally)
        )

        // Description
        Spacer(modifier = Modifier.height(12.dp))
        // The description is the only argument here; its collapsing behaviour belongs to
        // CollapsableTextBlock.
        CollapsableTextBlock(description)
        Spacer(modifier = Modifier.height(12.dp))

        // PLAY Button
        PlayPreviewButtons(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .wrapContentHeight(),
            footer,
            onPreview,
            onPlay
        )

        // This closing 12dp gap sits under the buttons so they do not touch the column's bottom
        // edge.
        Spacer(modifier = Modifier.height(12.dp))
    }
}

/**
 * The when has no else branch, so as an expression it must cover every option. Adding a new option
 * will not compile until it is mapped here, for example SCHEDULE_FAVORITE maps to SCHEDULED.
 */
private fun AddFavoriteBottomSheetOptions.favoriteType(): CalvaLorRequest.WithFavoriteType.FavoriteType {
    return when (this) {
        AddFavoriteBottomSheetOptions.ADD_FAVORITE_TO_HOME -> CalvaLorRequest.WithFavoriteType.FavoriteType.HOME
        AddFavoriteBottomSheetOptions.SCHEDULE_FAVORITE -> CalvaLorRequest.WithFavoriteType.FavoriteType.SCHEDULED
    }
}
