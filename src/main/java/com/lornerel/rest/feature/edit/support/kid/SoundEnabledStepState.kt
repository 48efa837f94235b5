/*
 * Copies a step state with only its sound-enabled flag replaced; the sound id and other fields are
 * kept.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalStepEditedState

internal suspend fun soundEnabledStepState(
    state: InternalStepEditedState,
    enabled: Boolean,
): InternalStepEditedState = state.copy(soundEnabled = enabled)
