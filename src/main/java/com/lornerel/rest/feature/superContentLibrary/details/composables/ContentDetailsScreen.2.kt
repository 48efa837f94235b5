/*
 * Private Compose pieces and click helpers for a content details screen. The screen stacks a
 * background under a body column, and the top bar holds a back button, an optional action icon and
 * an optional overflow menu. Composables receive their state and lambdas from the caller, and the
 * plain functions only decide which callback to invoke, so nothing here holds state of its own.
 * handleSoundClick checks premium access before handing off to selectSound. openEditForm and
 * calvaLorClick log an error instead of navigating when they get a phase type they don't handle.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

import actionbar.ActionBarItem
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolvePainter
import co.vallenor.compose.util.resources.resolveString
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.domain.model.toSoundId
import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.rest.R
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.edit.configs.RoutineField
import com.lornerel.rest.feature.remote.adult.viewModel.SaveAsZalteLioViewModel
import com.lornerel.rest.feature.superContentLibrary.details.ContentDetailsInfo
import com.lornerel.rest.feature.superContentLibrary.details.ContentDetailsMenuItem
import com.lornerel.rest.feature.superContentLibrary.details.SoundControls

import lists.immutableListOf

import logging.Logger

import menu.MenuConfig
import menu.OverflowMenu

import theme.Dimens

/**
 * The background and the body are siblings inside a Box, so the body column draws over the
 * background. Both wrap their height, so the Box is as tall as the taller of the two. Arguments
 * reach ContentDetailsBody by position, with onCalvaLorClick placed before onSoundControlsClick,
 * so that order must match the body's signature.
 */
@Composable
private fun ContentDetailsScreen(
    image: ImageSource,
    title: StringSource,
    subtitle: StringSource,
    description: StringSource,
    info: ContentDetailsInfo,
    caption: StringSource,
    backgroundColor: Color,
    onSoundControlsClick: (SoundControls) -> Unit,
    onCalvaLorClick: () -> Unit,
    soundControls: SoundControls,
    onActionClick: () -> Unit,
    actionText: StringSource,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = Alignment.TopCenter,
    ) {
        ContentDetailsBackground(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            image,
            backgroundColor,
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.TopCenter),
        ) {
            ContentDetailsBody(
                Modifier.wrapContentSize(),
                title,
                subtitle,
                description,
                info,
                caption,
                onCalvaLorClick,
                onSoundControlsClick,
                soundControls,
                onActionClick,
                actionText,
            )
        }
    }
}

/**
 * Only phase types other than null and CUE produce a request. For example, ALARM with soundId 42
 * invokes the callback with CalvaLorRequest.Sound(42), while CUE or a missing phase only logs.
 */
private fun calvaLorClick(
    phaseType: EditPhaseType?,
    calvaLorClickUpdated: (CalvaLorRequest) -> Unit,
    soundId: Long,
) {
    when (phaseType) {
        null,
        EditPhaseType.CUE,
            -> Logger.error("calvaLorScreenCallback - Unsupported phase type: $phaseType")

        else -> calvaLorClickUpdated.invoke(CalvaLorRequest.Sound(soundId))
    }
}

/**
 * Gates premium sounds behind membership, then forwards the sound's id, its recommended colour and
 * the flow flags unchanged to selectSound.
 */
private fun handleSoundClick(
    sound: SoundContent2,
    isHatchPremiumMember: Boolean,
    navigateToPaywall: (PageViewSource, (() -> Unit)?) -> Unit,
    phaseType: EditPhaseType?,
    saveAsZalteLioViewModel: SaveAsZalteLioViewModel,
    isSelectSoundForRoutineFlow: Boolean,
    calvaLorClickUpdated: (CalvaLorRequest) -> Unit,
    navigateToEditForm: (EditableParams) -> Unit,
    showBottomSheet: () -> Unit,
) {
    // Premium sounds require a membership; send other users to the paywall instead
    if (sound.isPremium && !isHatchPremiumMember) {
        // Passes null as the second argument, so no follow-up callback is handed to the paywall
        // navigation.
        navigateToPaywall.invoke(PageViewSource.ContentLibrary, null)
        // Returning here keeps a non-member from selecting the premium sound.
        return
    }

    // sound.id goes through toSoundId first, and the colour id is null whenever the sound has no
    // recommended colour.
    selectSound(
        toSoundId(sound.id),
        sound.recommendedColor?.id,
        phaseType,
        isSelectSoundForRoutineFlow,
        saveAsZalteLioViewModel,
        calvaLorClickUpdated,
        navigateToEditForm,
        showBottomSheet,
    )
}

/**
 * Builds an alert with exactly one primary button labelled with the ok string, and tapping it
 * hands the PromptConfig to onDismiss. Despite the lowercase name it emits UI, so it must be
 * called from composition.
 */
@Composable
private fun showOkPrompt(
    onDismiss: (PromptConfig) -> Unit,
    message: StringSource,
) {
    ConfirmationAlert(
        PromptConfig(
            message,
            buttons = listOf(
                PromptConfig.Button(
                    Prompt.ButtonType.PRIMARY,
                    StringSource.fromResource(R.string.ok),
                    onDismiss,
                ),
            ),
        ),
    )
}

/**
 * Starts adding a routine with the chosen sound prefilled. ALARM always sends a single
 * SelectedSound field. CUE also sends SelectedColorContent when a recommended colour id exists,
 * giving two fields instead of one. Null and any other phase only log.
 */
private fun openEditForm(
    phaseType: EditPhaseType?,
    navigateToEditForm: (EditableParams) -> Unit,
    contentId: ContentId,
    recommendedColorId: ContentId?,
) {
    when (phaseType) {
        EditPhaseType.ALARM -> {
            navigateToEditForm.invoke(
                EditableParams.Routine.Add(
                    EditFormType.ALARM,
                    EditPhaseType.ALARM,
                    immutableListOf(RoutineField.SelectedSound(contentId)),
                ),
            )
        }

        EditPhaseType.CUE -> {
            if (recommendedColorId != null) {
                navigateToEditForm.invoke(
                    EditableParams.Routine.Add(
                        EditFormType.CUE,
                        EditPhaseType.CUE,
                        immutableListOf(
                            RoutineField.SelectedSound(contentId),
                            RoutineField.SelectedColorContent(recommendedColorId),
                        ),
                    ),
                )
                // Without this return, a CUE with a colour would navigate a second time with the
                // sound-only form.
                return
            }
            navigateToEditForm.invoke(
                EditableParams.Routine.Add(
                    EditFormType.CUE,
                    EditPhaseType.CUE,
                    immutableListOf(RoutineField.SelectedSound(contentId)),
                ),
            )
        }

        else -> Logger.error("navigateToEditForm - Unsupported phase type: $phaseType")
    }
}

/**
 * Play carries the content id that is forwarded to playContent, while Stop is matched as a single
 * value and just calls stopPlaying.
 */
private fun handleSoundControls(
    soundControls: SoundControls,
    playContent: (ContentId) -> Unit,
    stopPlaying: () -> Unit,
) {
    when (soundControls) {
        is SoundControls.Play -> playContent.invoke(soundControls.contentId)
        SoundControls.Stop -> stopPlaying.invoke()
    }
}

@Composable
private fun ContentDetailsTopBar(
    modifier: Modifier,
    action: ActionBarItem.Icon?,
    menu: MenuConfig<out ContentDetailsMenuItem>?,
    onMenuItemClick: (ContentDetailsMenuItem) -> Unit,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .systemBarsPadding()
                .padding(16.dp),
        ) {
            // The dispatcher is null when no owner is provided in composition, and the back button
            // then does nothing when tapped.
            val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

            IconButton(
                onClick = { onBackPressedDispatcher?.onBackPressed() },
                modifier = Modifier.size(Dimens.iconButtonSize),
                enabled = true,
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                )
            }

            // The weighted spacer takes the free width, pushing the action icon and the menu to
            // the end of the row.
            Spacer(
                modifier = Modifier.weight(1f),
            )

            // With no action supplied, no button is drawn and the menu moves into the end slot.
            if (action != null) {
                IconButton(
                    onClick = { action.onClick() },
                    modifier = Modifier.size(Dimens.iconButtonSize),
                    enabled = true,
                ) {
                    // Both the icon and its accessibility text are resolved from sources at
                    // composition time.
                    Image(
                        painter = resolvePainter(action.icon),
                        contentDescription = resolveString(action.contentDescription),
                    )
                }
            }

            // Menu item clicks are forwarded as-is to onMenuItemClick, typed as the base
            // ContentDetailsMenuItem even though the config can hold a subtype.
            if (menu != null) {
                OverflowMenu(
                    menu = menu,
                    onItemClick = onMenuItemClick,
                )
            }
        }

        // Takes the column's leftover height below the row, so the row stays at the top of the
        // area the modifier gives the bar.
        Spacer(
            modifier = Modifier.weight(1f),
        )
    }
}
