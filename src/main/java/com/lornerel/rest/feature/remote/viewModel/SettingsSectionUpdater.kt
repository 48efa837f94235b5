/*
 * Returns a copy of the state whose volume is set from the constructor's percentage via
 * toRawValue, leaving other fields unchanged.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.common.toRawValue

internal class SettingsSectionUpdater(
    private val percentage: Float,
) : suspend (InternalEditedStepState) -> InternalEditedStepState {
    /**
     * Updates the volume of [InternalEditedStepState].
     */
    override suspend fun invoke(state: InternalEditedStepState): InternalEditedStepState =
        state.copy(volume = toRawValue(percentage))
}
