package com.lornerel.rest.feature.remote.viewModel

import app.common.toRawValue

internal class VolumeUpdate(private val volume: Float) : (InternalEditedState) -> InternalEditedState {
    /**
     * The volume is stored as Percentages.toRawValue output, in soundIntensity.
     */
    override fun invoke(state: InternalEditedState) = state.copy(soundIntensity = toRawValue(volume))
}
