/*
 * Converts a float intensity with intensityToLevel and stores the resulting level as the light
 * intensity in a copy of the step's edited state.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalStepEditedState
import intensity.intensityToLevel

internal class LightIntensityUpdate(private val intensity: Float) {
    suspend operator fun invoke(state: InternalStepEditedState): InternalStepEditedState {
        return state.copy(lightIntensity = intensityToLevel(intensity))
    }
}
