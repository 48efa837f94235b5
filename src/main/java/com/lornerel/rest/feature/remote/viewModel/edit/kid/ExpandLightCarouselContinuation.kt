/*
 * Opens the light carousel for one step, choosing which color filter it starts on and marking
 * light as the edited component; a new state is returned with only that step replaced.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import app.device.settings.EditableField
import app.sounds.ColorMetadata
import app.sounds.FilterableChoiceContent
import co.vallenor.rest.domain.model.ColorHelper

internal fun KidZalteLioManagementSupport.expandLightCarousel(
    state: KidRoutineSaveSupport.InternalEditedState,
    index: Int,
    choiceList: FilterableChoiceContent.ChoiceList<ColorMetadata>,
): KidRoutineSaveSupport.InternalEditedState {
    val updatedSteps = state.steps.toMutableList()
    // A step still on the default color passes null for both ids, so the resolver gets no current
    // choice or filter to keep.
    updatedSteps[index] =
        updatedSteps[index].copy(
            selectedColorFilterId =
                carouselSupport.resolveSelectedFilterId(
                    choiceList,
                    contentId = updatedSteps[index].colorSelection.contentId()
                        .takeUnless(ColorHelper::isDefaultContentId),
                    filterContentId = updatedSteps[index].selectedColorFilterId
                        .takeUnless { ColorHelper.isDefaultContentId(updatedSteps[index].colorSelection.contentId()) },
                ),
        )

    return state.copy(
        steps = updatedSteps,
        currentEditedComponent = EditableField.Light,
    )
}
