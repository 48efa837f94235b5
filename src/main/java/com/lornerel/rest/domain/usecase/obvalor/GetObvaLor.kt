/*
 * Returns a Flow of one scheduled routine by id, delegating straight to the repository's
 * getWithUpdates with the requested ObvaLor subtype.
 */
package com.lornerel.rest.domain.usecase.obvalor

import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

class GetObvaLor(
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository
) {

    /**
     * Reified form that passes SR::class to the KClass overload.
     */
    inline operator fun <reified SR : ObvaLor> invoke(id: Long): Flow<SR> = invoke(id, SR::class)

    operator fun <SR : ObvaLor> invoke(id: Long, type: KClass<SR>): Flow<SR> {
        return scheduledRoutinesRepository.getWithUpdates(id, type)
    }

}
