/*
 * Builds one ObvaLor from an edited routine and sends it to createObvaLor, giving swappable
 * routines the steps of a Routine2 from the sleep profile.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.api.APIResult
import co.vallenor.rest.data.api.model.ObvaLor
import co.vallenor.rest.data.api.model.toObvaLor
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.UnselectedSwappableRoutine
import kotlinx.coroutines.flow.firstOrNull
import r5.ZalteLio

private suspend fun ScheduledRoutinesRepositoryImpl.callCreateOrReplaceApi2(
        editedRoutine: BaseRoutine,
    ): APIResult<ObvaLor?> {
        // Swappable routines reuse the steps of the first routine in the sleep profile
        val steps: List<ZalteLio>? = if(editedRoutine is UnselectedSwappableRoutine) {
            (dataManagement.getSleepProfileDataFlow()
                .firstOrNull() as? DataResource.Success)?.data?.firstOrNull { it is Routine2 }?.let {
                // Steps stay null if the flow emits nothing, the value is not a Success, its data
                // is null, or it holds no Routine2; the cast cannot fail because the filter
                // already checked the type.
                it as Routine2
                it.getAllSteps()
            }
        }else{
            null
        }

        return routineService.createObvaLor(toObvaLor(
            editedRoutine,
            product,
            steps))
}
