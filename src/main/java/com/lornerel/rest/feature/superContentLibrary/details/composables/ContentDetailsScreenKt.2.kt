/*
 * Shows a content details screen driven by a view model's state, plus a yes/no dialog that saves
 * content to a routine. The main composable collects the state, answers navigation events with
 * back presses, and chooses an error, loading or details view from the load state. On success it
 * logs the page view, guards the add-step click with a max-steps message, and binds playback
 * actions to the view model's play events. Confirmation prompts listed in the state are drawn
 * after the chosen view.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ZalteLioType
import co.vallenor.rest.usecase.logging.LogContentDetailPageViewed
import co.vallenor.rest.usecase.obvalor.CreateNewStepInRoutine
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.feature.remote.adult.viewModel.SaveAsZalteLioViewModel
import com.lornerel.rest.feature.superContentLibrary.details.ContentDetailsViewModel
import com.lornerel.rest.feature.superContentLibrary.details.FeaturedListHeader
import com.lornerel.rest.feature.superContentLibrary.details.NavEffect
import com.lornerel.rest.feature.superContentLibrary.details.SoundControl
import app.state.PremiumLoadState
import content.TrackItem
import design.OneTimeDialog
import errors.HbErrorLayout
import loading.LoadingScreen
import org.koin.compose.koinInject
import playback.PlayState

/**
 * The page-view logger defaults to a Koin-injected instance, so a caller can pass its own.
 */
@Composable
fun renderContentDetailsTracked(
    modifier: Modifier,
    id: ContentId,
    viewModel: ContentDetailsViewModel,
    viewed: LogContentDetailPageViewed = koinInject(),
    navigateToPreview: (ContentId) -> Unit,
    calvaLorClicked: (stepType: ZalteLioType) -> Unit,
    soundControlsClicked: (SoundControl) -> Unit,
    trackClicked: (TrackItem) -> Unit,
    onSocialMediaLinkClicked: (String) -> Unit
) {
    OneTimeDialog {
        val state by viewModel.getState().collectAsState()
        // With no dispatcher owner in the composition this is null, and navigation events then do
        // nothing.
        val backDispatcher =
            LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

        // Keyed on the event, so the block runs again only when a new, unequal event arrives; an
        // equal event is not handled twice.
        LaunchedEffect(
            state.navEvent
        ) {
            when (state.navEvent?.payload) {
                NavEffect.NavBack -> backDispatcher?.onBackPressed()
                // Presses back twice, leaving this screen and the one beneath it, while NavBack
                // presses once.
                NavEffect.ActionCompleted -> backDispatcher?.apply {
                    repeat(2) {
                        onBackPressed()
                    }
                }

                null -> Unit
            }
        }

        when (val deets = state.detailsUIState) {
            is PremiumLoadState.Failure -> {
                // Retrying asks the view model to fetch the content again.
                HbErrorLayout(
                    onClick = viewModel::fetchSuperContent
                )
            }

            // Idle renders the same loading screen until a result arrives.
            PremiumLoadState.Idle -> {
                LoadingScreen()
            }

            is PremiumLoadState.Success -> {
                val detailsModel = deets.value
                // Message shown instead of adding to the routine when no more steps are allowed
                val maxStepsPrompt = remember { mutableStateOf<StringSource?>(null) }
                // PlayState.Default is used until the play events flow emits.
                val playState: PlayState by viewModel
                    .getPlayEvents()
                    .collectAsState(PlayState.Default)

                // Keyed on Unit, this logs once each time the success view enters composition; a
                // failure followed by a successful retry logs again.
                LaunchedEffect(Unit) {
                    viewed.logPageViewed(id)
                }

                renderContentDetailsSection(
                    modifier = modifier,
                    colors = detailsModel,
                    soundControlsClicked = soundControlsClicked,
                    navigateToPreview = navigateToPreview,
                    calvaLorClicked = {
                        when (detailsModel.maxStepsMessage) {
                            // With no max-steps message the step type is passed to the caller;
                            // with one, the message is stored and the prompt is shown instead.
                            null -> calvaLorClicked(detailsModel.stepType)
                            else -> {
                                maxStepsPrompt.value = detailsModel.maxStepsMessage
                            }
                        }
                    },
                    trackClicked = trackClicked,
                    onSocialMediaLinkClicked = onSocialMediaLinkClicked,
                    logAppControl = viewModel::logAppControl,
                )

                ContentDetailsActions(
                    playState = playState,
                    onStop = { viewModel.stopPlayback() },
                    onPlay = { viewModel.playContent(it, true) }
                )

                // The prompt stays up while a message is stored, and dismissing it clears the
                // message.
                maxStepsPrompt.value?.let {
                    showContentDetailsPrompt(
                        onDismiss = { maxStepsPrompt.value = null },
                        text = it,
                    )
                }
            }
        }

        // Only PromptConfig entries are rendered; any other entries are skipped.
        state.prompts.forEach { config ->
            // Render Prompt
            when (config) {
                is PromptConfig -> ConfirmationAlert(config)
                else -> Unit
            }
        }
    }
}

/**
 * Draws nothing when the header is null; confirming only hides the dialog.
 */
@Composable
private fun showRecommendedColorDialog(
    header: FeaturedListHeader?,
    model: SaveAsZalteLioViewModel,
    contentId: ContentId?
) {
    header?.let { shown ->
        ConfirmYesNoDialog(
            prompt = shown,
            onConfirm = model::hideRecommendedColorDialog,
            onChange = { color ->
                // Dismiss the dialog, then add this content to the routine
                model.hideRecommendedColorDialog()
                val stepColor = when (color) {
                    // Either answer saves the content with the header's color, and the boolean
                    // only picks the step color mode.
                    true -> CreateNewStepInRoutine.StepColor.RecommendedColor
                    false -> CreateNewStepInRoutine.StepColor.NoColor
                }

                model.saveContentFromDialog(
                    content = contentId,
                    stepColor = stepColor,
                    color = shown.color
                )
            }
        )
    }
}
