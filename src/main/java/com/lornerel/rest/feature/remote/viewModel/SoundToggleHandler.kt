/*
 * Callback that turns a sound toggle value into a SoundToggleState update, passing along the view
 * model and the sound content.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.SoundContent2

class SoundToggleHandler internal constructor(
    private val viewModel: EditSingleStepRoutineSupport,
    private val soundContent: SoundContent2
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.updateEditedState(SoundToggleState(enabled, viewModel, soundContent))
    }
}
