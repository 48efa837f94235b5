/*
 * Returns a copy of the state with brightness set from the stored percentage via toRawValue;
 * volume and other fields stay unchanged.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.common.toRawValue

internal class SettingsVolumeUpdater(
    private val percentage: Float,
) : suspend (InternalEditedStepState) -> InternalEditedStepState {
    /**
     * Updates the brightness of [InternalEditedStepState].
     */
    override suspend fun invoke(state: InternalEditedStepState): InternalEditedStepState =
        state.copy(brightness = toRawValue(percentage))
}
