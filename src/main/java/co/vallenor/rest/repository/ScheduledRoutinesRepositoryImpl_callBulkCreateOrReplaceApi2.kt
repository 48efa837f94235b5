/*
 * Converts each routine to an ObvaLor, wraps the list in one CreateOrEditObvaLorBatch, and sends
 * it to the swap endpoint or the create-or-edit endpoint, chosen by isRoutineSwap.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.api.APIResult
import co.vallenor.rest.data.api.model.ConfirmationDataApi
import co.vallenor.rest.data.api.model.CreateOrEditObvaLorBatch
import co.vallenor.rest.data.api.model.ObvaLor
import co.vallenor.rest.data.api.model.toObvaLor
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.UnselectedSwappableRoutine
import r5.ZalteLio

private suspend fun ScheduledRoutinesRepositoryImpl.callBulkCreateOrReplaceApi2(
        routinesToSave: List<BaseRoutine>,
        isRoutineSwap: Boolean,
        sleepSteps: List<ZalteLio>?,
): APIResult<ConfirmationDataApi<List<ObvaLor>>> {

    // The batch keeps the order of routinesToSave, and an empty list still builds and sends a
    // batch with no items.
    val apiRequest = routinesToSave
        .map {
            // Only swappable routines carry the sleep steps
            val steps = if(it is UnselectedSwappableRoutine) sleepSteps else null

            toObvaLor(it, product,
                steps)
        }
        .let {
            CreateOrEditObvaLorBatch(it)
        }

    // The whole batch goes to a single endpoint, with no per-routine choice.
    return if(isRoutineSwap) {
        routineService.bulkEditSwappables(apiRequest)
    }else {
        routineService.bulkCreateOrEditObvaLor(apiRequest)
    }
}
