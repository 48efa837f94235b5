/*
 * Edited-state transformation that sets the sound toggle and recomputes the duration state through
 * the view model's duration support.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.EditPhaseType

class SoundToggleState internal constructor(
    private val enabled: Boolean,
    private val viewModel: EditSingleStepRoutineSupport,
    private val soundContent: SoundContent2
) : suspend (InternalEditedState) -> InternalEditedState {
    override suspend fun invoke(state: InternalEditedState): InternalEditedState {
        val durationComponentSupport = viewModel.durationComponentSupport
        // When sound is enabled, the duration support gets the sound content; when it is disabled,
        // it gets null. The last flag is true only when the edit phase type is FAVORITE.
        return state.copy(
            isSoundEnabled = enabled,
            durationComponentState =
                durationComponentSupport.applyResolvedDuration(
                    if (enabled) soundContent else null,
                    state.durationComponentState,
                    viewModel.editPhaseType == EditPhaseType.FAVORITE
                )
        )
    }
}
