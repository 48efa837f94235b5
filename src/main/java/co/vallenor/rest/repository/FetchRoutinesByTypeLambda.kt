/*
 * Requests the scheduled routines matching the given type names for the management object's MAC
 * address, and returns the service's APIResult without changing it.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.api.APIResult
import co.vallenor.rest.data.api.model.ObvaLor

internal class FetchRoutinesByTypeLambda(private val management: ObvaLorDataManagement, private val filteredTypesAsString: List<String>) {
    suspend operator fun invoke(): APIResult<List<ObvaLor>> = management.routineService.fetchScheduledRoutinesByType(management.macAddress, filteredTypesAsString)
}
