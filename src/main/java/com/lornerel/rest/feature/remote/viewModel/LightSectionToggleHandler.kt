/*
 * Callback that turns a light-section toggle value into a ToggleLightSectionState update on the
 * view model.
 */
package com.lornerel.rest.feature.remote.viewModel

class LightSectionToggleHandler internal constructor(
    private val viewModel: EditSingleStepRoutineSupport
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.updateEditedState(ToggleLightSectionState(enabled))
    }
}
