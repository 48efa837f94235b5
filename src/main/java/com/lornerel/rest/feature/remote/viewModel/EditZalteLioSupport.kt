package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.usecase.tooltip.InlineNotification
import com.lornerel.rest.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.notification.InlineNotificationType
import app.ui5.OperationResult
import prompt.ConfirmationPrompt
import app.device.settings.ContentSelectionState

class EditZalteLioSupport {
    /** Replaces the duration component state of the edited step with the result of [update]. */
    class DurationPickerStateUpdate(
        private val update: suspend (DurationComponentState) -> DurationComponentState
    ) {
        suspend operator fun invoke(state: InternalEditedStepState): InternalEditedStepState {
            // Only the duration state changes. Every other field is carried over by copy.
            return state.copy(durationState = update(state.durationState))
        }
    }


    /** Morning moment notification, shown only while the flag is set. */
    class InlineNotificationMapper {
        suspend operator fun invoke(lightIsOn: Boolean): InlineNotification? {
            return if (lightIsOn) {
                InlineNotification(
                    R.string.we_are_just_getting_started_morning_moment,
                    InlineNotificationType.EDIT_MORNING_MOMENT_GETTING_STARTED
                )
            } else {
                // Null means no notification is shown.
                null
            }
        }
    }


    /** Hands the prompt to the prompt builder. */
    class PromptSheetConfigurer(private val owner: EditZalteLioSupport) {
        fun configure(prompt: ConfirmationPrompt) {
            owner.getPromptBuilder().configure(prompt)
        }
    }


    /** Hands the operation result to the owner. */
    class ResultDialogConfigurer(private val owner: EditZalteLioSupport) {
        fun configure(result: OperationResult) {
            owner.handleOperationResult(result)
        }
    }


    /** Hands the operation result to the owner. */
    class ResultSheetConfigurer(private val owner: EditZalteLioSupport) {
        fun configure(result: OperationResult) {
            owner.handleOperationResult(result)
        }
    }


    /** Combines the edited step state with the content selection; color and sound are kept only when enabled. */
    class CurrentSelectionCombiner {
        suspend operator fun invoke(
            state: InternalEditedStepState?,
            selection: ContentSelectionState
        ): CurrentContentSelection {
            val colorSelection = state?.colorSelection
            // Color comes from the selection only when the light is on and the step already holds
            // a color key. A null state leaves both color and sound null.
            val color = if (state?.lightIsOn == true && state.colorSelection?.colorKey != null) {
                selection.color
            } else {
                null
            }
            // Sound is kept only when sound is switched on and the step already has a sound
            // selection.
            val sound = if (state?.soundIsOn == true && state.soundSelection != null) {
                selection.sound
            } else {
                null
            }
            // The step's own color selection is passed on even when the light is off, so it does
            // not follow the color check above.
            return CurrentContentSelection(color, sound, colorSelection)
        }
    }


    /** Reference to checkAndSaveChanges that discards the returned job. */
    class CheckAndSaveReference(private val owner: EditZalteLioSupport) {
        operator fun invoke() {
            // Whatever checkAndSaveChanges returns is ignored here.
            owner.checkAndSaveChanges()
        }
    }


    /** Sets whether sound is on in the edited step state. */
    class SoundCarouselStateUpdate(private val soundIsOn: Boolean) {
        suspend operator fun invoke(state: InternalEditedStepState): InternalEditedStepState {
            return state.copy(soundIsOn = soundIsOn)
        }
    }


    /** Emits only the content selections of the upstream flow. */
    class ContentSelectionFlow(private val upstream: Flow<*>) : Flow<ContentSelectionState> {
        override suspend fun collect(collector: FlowCollector<ContentSelectionState>) {
            // Upstream values of any other type are dropped without being emitted, so collectors
            // see only content selections.
            upstream.collect { value ->
                if (value is ContentSelectionState) {
                    collector.emit(value)
                }
            }
        }
    }


    /** Applies the color selection; when its color can be loaded, the duration state is updated for it too. */
    class LightCarouselLoader(
        private val owner: EditZalteLioSupport,
        private val colorSelection: ColorSelectionInfo
    ) {
        suspend operator fun invoke(s: InternalEditedStepState): InternalEditedStepState {
            val color = owner.contentRepository.getContent(colorSelection.colorKey, ColorItem::class)
            // If the color cannot be loaded, the selection is still stored, but the duration state
            // stays as it was.
            return color?.let {
                s.copy(
                    colorSelection = colorSelection,
                    durationState = owner.durationStateMapper.applyColor(it, s.durationState)
                )
            } ?: s.copy(colorSelection = colorSelection)
        }
    }


    /** Sets whether the light is on in the edited step state. */
    class LightCarouselStateUpdate(private val lightIsOn: Boolean) {
        suspend operator fun invoke(state: InternalEditedStepState): InternalEditedStepState {
            return state.copy(lightIsOn = lightIsOn)
        }
    }
}
