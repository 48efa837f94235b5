/*
 * Copies the edit state with soundIntensity set to the slider volume, converted to an Int by
 * toRawValue.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.common.toRawValue

internal class VolumeSliderUpdater(
    private val volume: Float,
) {

    internal fun update(
        state: InternalEditedBeaconState,
    ): InternalEditedBeaconState {

        val value: Int = toRawValue(volume)

        return state.copy(
            soundIntensity = value,
        )
    }
}
