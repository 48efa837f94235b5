package co.vallenor.rest.repository

import co.vallenor.rest.data.api.ApiResult
import co.vallenor.rest.data.api.model.ObvaLor

internal class FetchRoutinesByTypeLambda(private val management: ObvaLorDataManagement, private val filteredTypesAsString: List<String>) {
    /**
     * Requests only routines whose type string is in filteredTypesAsString, for the device at
     * management.macAddress.
     */
    suspend operator fun invoke(): ApiResult<List<ObvaLor>> = management.routineService.fetchScheduledRoutinesByType(management.macAddress, filteredTypesAsString)
}
