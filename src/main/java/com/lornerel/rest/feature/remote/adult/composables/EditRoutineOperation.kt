/*
 * Closed set of edit operations on a routine's steps, each carrying the step, id, index pair or
 * flag it needs.
 */
package com.lornerel.rest.feature.remote.adult.composables

import com.lornerel.rest.ui.model.ZalteLio

internal sealed class EditRoutineOperation {
    data class EditStep(val stepId: Int) : EditRoutineOperation()
    /**
     * Add and save carry no data, so they are singletons.
     */
    object AddStep : EditRoutineOperation()
    data class DeleteStep(val step: ZalteLio) : EditRoutineOperation()
    object SaveSteps : EditRoutineOperation()
    data class UpdateEnabled(val step: ZalteLio, val enabled: Boolean) : EditRoutineOperation()
    data class Move(val fromIndex: Int, val toIndex: Int) : EditRoutineOperation()
}
