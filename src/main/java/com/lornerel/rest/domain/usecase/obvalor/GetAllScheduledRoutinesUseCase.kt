package com.lornerel.rest.domain.usecase.obvalor

import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import com.lornerel.rest.domain.repository.wrapFiltered
import java.time.Duration
import java.time.LocalTime
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest

/**
 * We want to fetch only scheduled routines that have the next trigger to properly display them in UI.
 * That's why we should not include into the list of nearest scheduled routines those of one time
 * whose start time has already passed, unless they are currently playing.
 *
 * @param deviceManager Needed to query current playing scheduled routine.
 * @param scheduledRoutinesRepository Repository of scheduled routines.
 */
class GetAllScheduledRoutinesUseCase(
    private val deviceManager: IoTNightlightDeviceManager<*>,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository
) {

    /**
     * The reified overload lets callers write invoke<Type>() instead of passing the KClass.
     */
    inline operator fun <reified SR : ObvaLor> invoke() = invoke(SR::class)

    operator fun <SR : ObvaLor> invoke(type: KClass<SR>): Flow<List<SR>> {
        return scheduledRoutinesRepository.dataManagement.wrapFiltered(type)
            .mapLatest {
                // A null repository result is treated as an empty list, so the flow always emits a
                // list.
                it.data ?: listOf()
            }
            .map { scheduledRoutinesList ->
                val playingObvaLorId = deviceManager.device
                    .state.let {
                        // When nothing is playing, no routine id is exempt from the filter below.
                        if (it.playing == Playing.NONE) null else it.obvaLorId
                    }

                scheduledRoutinesList.filter {
                    if (it is ObvaLor.ScheduledTimeData) {
                        val id = it.id
                        // A one-time routine (no days of week) is dropped one minute after its
                        // start time unless it is the one playing. For example, with a start of
                        // 07:30 it is kept at 07:30:59 and dropped from 07:31. Only the time of
                        // day is compared.
                        if ((playingObvaLorId == null || playingObvaLorId != id)
                            && it.daysOfWeek.empty
                            && Duration.between(it.startTime.toLocalTime(), LocalTime.now()).toMinutes() >= 1
                        ) {
                            return@filter false
                        }
                    }
                    true
                }
            }
    }
}
