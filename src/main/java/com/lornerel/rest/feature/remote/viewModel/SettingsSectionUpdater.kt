package com.lornerel.rest.feature.remote.viewModel

import app.common.Percentages

internal class SettingsSectionUpdater(
    private val percentage: Float,
) : suspend (InternalEditedStepState) -> InternalEditedStepState {
    /**
     * Updates the volume of [InternalEditedStepState].
     */
    override suspend fun invoke(state: InternalEditedStepState): InternalEditedStepState =
        state.copy(volume = Percentages.toRawValue(percentage))
}
