/*
 * Suspends until the activity's editStepFlow emits, then returns that first step state; first()
 * throws if the flow completes without emitting.
 */
package com.lornerel.rest.feature.remote.superIot

import com.lornerel.rest.feature.edit.configs.EditableParams
import kotlinx.coroutines.flow.first

class PlaylistEditResultFetch(private val activity: AddOrEditActivity) {
    suspend fun fetch(): EditableParams.Step.StepState {
        return activity.editStepFlow.first()
    }
}
