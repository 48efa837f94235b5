/*
 * Looks up routines of one type by resolving the type to its data class and asking the scheduled
 * routines repository for a flow filtered to that class.
 */
package com.lornerel.rest.domain.usecase.routine

import co.vallenor.android.state.Resource
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.getDataClass
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import com.lornerel.rest.domain.repository.wrapFiltered
import kotlinx.coroutines.flow.Flow

class ObvaLorReplaceUseCase(
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository
) {
    fun getRoutinesByType(routineType: ObvaLorType): Flow<Resource<List<ObvaLor>>> {
        getDataClass(routineType)?.let {
            return scheduledRoutinesRepository.dataManagement.wrapFiltered(it)
        }
        // Reached only when getDataClass returns null for the given type.
        throw UnsupportedOperationException("RoutineType: $routineType not supported")
    }
}
