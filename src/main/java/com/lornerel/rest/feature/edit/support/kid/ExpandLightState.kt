/*
 * Opens the light component for one step. It recomputes that step's color filter content through
 * the support's carousel selector, then returns a state that shows the Light component and scrolls
 * to that step. Only a copied step list is changed, so the input state is left as it was.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.remote.viewModel.edit.kid.KidZalteLioManagementSupport

import co.vallenor.rest.domain.model.ContentIdConverter
import com.lornerel.rest.feature.edit.support.CurrentEditedComponent
import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalEditedState
import content.ContentChoicesState
import content.LightItem

internal suspend fun expandLightState(
    state: InternalEditedState,
    index: Int,
    supportManagement: KidZalteLioManagementSupport,
    choices: ContentChoicesState.Choices<LightItem>,
): InternalEditedState {
    val mutableSteps = state.steps.toMutableList()
    // The index must lie within steps, or this lookup throws.
    val step = mutableSteps[index]
    // The custom check decides whether the step's color id and filter id reach the selector or are
    // replaced by null.
    val isCustom = ContentIdConverter.isCustomColorId(step.colorSelection.colorId)

    // A custom color gets no preselection in the carousel
    mutableSteps[index] = step.copy(
        colorFilterContent = with(supportManagement) {
            carouselSelector.select(
                choices,
                if (isCustom) null else step.colorSelection.colorId,
                if (isCustom) null else step.selectedColorFilterId
            )
        }
    )

    return state.copy(
        currentComponent = CurrentEditedComponent.Light,
        indexToScrollTo = index,
        steps = mutableSteps
    )
}
