/*
 * Converts a float volume level into a raw soundIntensity via toRawValue, either directly on the
 * edited cue state or captured in VolumeUpdate as a state-to-state function.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.common.toRawValue

internal fun EditCueSupport.InternalEditedCueState.withVolume(level: Float): EditCueSupport.InternalEditedCueState =
    copy(soundIntensity = toRawValue(level))

internal class VolumeUpdate(private val volume: Float) : (InternalEditedState) -> InternalEditedState {
    override fun invoke(state: InternalEditedState) = state.copy(soundIntensity = toRawValue(volume))
}
