/*
 * A suspendable state-to-state function that sets the cue's sound to the content with the given id
 * and copies every other field unchanged.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

import co.vallenor.rest.domain.model.ContentId

internal class SoundChangeUpdate(private val soundId: ContentId) :
    suspend (EditCueSupport.InternalEditedCueState) -> EditCueSupport.InternalEditedCueState {

    override suspend operator fun invoke(
        state: EditCueSupport.InternalEditedCueState,
    ): EditCueSupport.InternalEditedCueState {
        return state.copy(soundId = soundId)
    }
}
