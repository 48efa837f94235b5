/*
 * Copies a step state, replacing only its duration selection with a Duration built from a Float
 * count of minutes.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalStepEditedState
import time.Duration

internal suspend fun durationStepState(
    state: InternalStepEditedState,
    updated: Float,
): InternalStepEditedState = state.copy(durationSelection = Duration.fromMinutes(updated))
