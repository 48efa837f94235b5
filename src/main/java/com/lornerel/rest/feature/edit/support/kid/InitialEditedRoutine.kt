/*
 * Loads the routine that editing starts from, picking the source id and the final argument by
 * whether the parameters ask for a duplicate.
 */
package com.lornerel.rest.feature.edit.support.kid

import app.routine.KidRoutine
import com.lornerel.rest.feature.edit.configs.EditableParams
import kotlinx.coroutines.coroutineScope

private suspend fun KidRoutineSaveSupport.initialEditedRoutine(
    params: EditableParams.Routine
): KidRoutine? = coroutineScope {
    // A duplicate reads the routine named by the parameters with isDuplicate set; otherwise the
    // receiver's own routineId is read and showRoutineIsPlayingPrompt fills that last slot.
    if (params is EditableParams.Routine.Duplicate) {
        getEditKidRoutine.getRoutine(
            params.routineId,
            kidRoutineType,
            savedStateHandle,
            coroutineScope,
            isDuplicate = true
        )
    } else {
        getEditKidRoutine.getRoutine(
            routineId,
            kidRoutineType,
            savedStateHandle,
            coroutineScope,
            showRoutineIsPlayingPrompt
        )
    }
}
