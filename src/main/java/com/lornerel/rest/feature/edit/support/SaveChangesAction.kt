/*
 * A suspend action that reads the current internal state and converts it into an edit result for
 * the routine. It then publishes that result wrapped in SavingStatus.Error.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.edit.SavingStatus

class SaveChangesAction(private val support: EditKidSingleStepRoutineSupport) : suspend () -> Unit {
    override suspend fun invoke() {
        val value = getInternalStateFlow(support).value

        // The cast throws ClassCastException unless the params are AddOrEditForResult, so this
        // action only fits that mode.
        val result =
            value.toEditResult(
                (getParams(support) as EditableParams.Step.AddOrEditForResult).routineId
            )

        support.savingStatus.value = SavingStatus.Error(result)
    }
}
