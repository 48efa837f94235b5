/*
 * Opens the sound carousel for one step, choosing which sound filter it starts on and marking
 * sound as the edited component; a new state is returned with only that step replaced.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import app.device.settings.EditableField
import app.sounds.FilterableChoiceContent
import app.sounds.SoundMetadata
import co.vallenor.rest.domain.model.ColorHelper
import co.vallenor.rest.domain.model.SoundContent2

internal fun KidZalteLioManagementSupport.expandSoundCarousel(
    state: KidRoutineSaveSupport.InternalEditedState,
    index: Int,
    choiceList: FilterableChoiceContent.ChoiceList<SoundMetadata>,
): KidRoutineSaveSupport.InternalEditedState {
    val updatedSteps = state.steps.toMutableList()
    val stepState = updatedSteps[index]
    // Checked once up front; when the step has the default sound, both ids passed to the resolver
    // become null, so no prior choice is kept.
    val isDefaultSound =
        ColorHelper.contentIdsMatch(stepState.soundId, SoundContent2.Companion.defaultSoundId())
    updatedSteps[index] =
        stepState.copy(
            selectedSoundFilterId =
                carouselSupport.resolveSelectedFilterId(
                    choiceList,
                    contentId = stepState.soundId.takeUnless { isDefaultSound },
                    filterContentId = stepState.selectedSoundFilterId.takeIf { !isDefaultSound },
                ),
        )

    return state.copy(
        steps = updatedSteps,
        currentEditedComponent = EditableField.Sound,
    )
}
