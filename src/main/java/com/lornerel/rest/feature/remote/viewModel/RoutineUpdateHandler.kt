/*
 * Handles a picked sound id by selecting its resolved hatch id on appStateUpdate. It then resets
 * the section state, but only while the edited name still equals the sound content's title.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId

class RoutineUpdateHandler(
    private val appStateUpdate: AppStateUpdate,
    private val state: InternalEditedState,
    private val soundContent: SoundContent2,
) : (ContentId) -> Unit {

    private fun updateRoutine(sound: ContentId) {
        appStateUpdate.selectSound(sound.resolvedHatchId(), 0)
        // The state here is the one captured at construction, so a rename made after this handler
        // was built is not seen.
        if (state.currentName == soundContent.title) {
            appStateUpdate.runUpdate(ResetSectionState())
        }
    }

    override fun invoke(sound: ContentId) = updateRoutine(sound)
}
