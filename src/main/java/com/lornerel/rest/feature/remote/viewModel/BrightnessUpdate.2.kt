/*
 * Returns a copy of the edited state whose colorIntensity is the given intensity converted through
 * toRawValue.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.common.toRawValue

internal class BrightnessUpdate(private val intensity: Float) : (InternalEditedState) -> InternalEditedState {
    override fun invoke(state: InternalEditedState) = state.copy(colorIntensity = toRawValue(intensity))
}
