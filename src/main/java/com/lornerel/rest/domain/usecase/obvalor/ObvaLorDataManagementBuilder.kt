/*
 * Creates one ObvaLorDataManagement for scheduled routines on first access and exposes it as
 * dataManagement. The implementation gets the repository, the device manager, the coroutine scope,
 * a shared flow and a refresh function. That function fetches the routines and logs the result.
 */
package com.lornerel.rest.domain.usecase.obvalor

import co.vallenor.android.state.Resource
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.dataClass
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.repository.ObvaLorDataManagement
import com.lornerel.rest.domain.repository.ObvaLorDataManagementImpl
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import timber.log.Timber

class ObvaLorDataManagementBuilder(
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
    private val deviceScopeCoroutineScope: CoroutineScope,
    private val deviceManager: IoTNightlightDeviceManager<*>
) {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still build only one
     * instance and one flow.
     */
    private val dataManagementLazy: Lazy<ObvaLorDataManagement<ObvaLor>> = lazy {
        createDataManagement {
            // Only types whose dataClass is non-null are requested.
            scheduledRoutinesRepository.fetchScheduledRoutines(ObvaLorType.values().filter { it.dataClass != null }).let { resource ->
                resource.data?.let {
                    Timber.v("Got ${it.size} Scheduled Routines with content items")
                    // Non-null data is rewrapped as a new success. With null data, the elvis
                    // branch logs the throwable and returns the fetched resource unchanged.
                    Resource.success(it)
                } ?: resource.also { Timber.e(it.throwable, "Unable to fetch Scheduled Routines list") }
            }
        }
    }

    val dataManagement: ObvaLorDataManagement<ObvaLor> by dataManagementLazy

    /**
     * The flow keeps only the latest value. With replay 1 and DROP_OLDEST, emitting never
     * suspends, and a new subscriber receives just the most recent emission.
     */
    private fun createDataManagement(refresh: suspend () -> Resource<List<ObvaLor>>): ObvaLorDataManagement<ObvaLor> =
        ObvaLorDataManagementImpl(
            MutableSharedFlow(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST),
            scheduledRoutinesRepository,
            deviceManager,
            refresh,
            deviceScopeCoroutineScope
        )
}
