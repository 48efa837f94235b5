package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.remote.viewModel.edit.kid.KidZalteLioManagementSupport

import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.feature.edit.support.CurrentEditedComponent
import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalEditedState
import content.ContentChoicesState
import content.LibraryItem

/**
 * Opens the sound component for one step and preselects its sound in the carousel.
 */
internal suspend fun expandSoundState(
    state: InternalEditedState,
    index: Int,
    supportManagement: KidZalteLioManagementSupport,
    choices: ContentChoicesState.Choices<LibraryItem>,
): InternalEditedState {
    val mutableSteps = state.steps.toMutableList()
    val step = mutableSteps[index]
    // A custom sound is not offered to the carousel as a preselection.
    val isCustom = ContentIdConverter.isCustomId(step.soundId, SoundContent2.kind())

    // The selector's result is the step's sound filter; soundId, custom or not, is kept.
    mutableSteps[index] = step.copy(
        selectedSoundFilterId = with(supportManagement) {
            carouselSelector.select(
                choices,
                if (isCustom) null else step.soundId,
                if (isCustom) null else step.selectedSoundFilterId
            )
        }
    )

    return state.copy(
        currentComponent = CurrentEditedComponent.Sound,
        indexToScrollTo = index,
        steps = mutableSteps
    )
}
