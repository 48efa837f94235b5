/*
 * Copies a step state, replacing only its sound id; the new id is stored exactly as given.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalStepEditedState

internal suspend fun soundIdStepState(
    state: InternalStepEditedState,
    newId: String,
): InternalStepEditedState = state.copy(soundId = newId)
