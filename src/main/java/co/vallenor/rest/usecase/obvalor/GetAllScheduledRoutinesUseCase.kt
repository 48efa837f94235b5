package co.vallenor.rest.usecase.obvalor

import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import app.routine.BaseRoutine
import app.routine.BaseRoutine.ObvaLor2
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import co.vallenor.rest.usecase.content.GetPersistingOneTimeAlarmState
import co.vallenor.util.kotlin.currentTime
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.datetime.Instant

/**
 * Emits all scheduled routines of the requested type from [scheduledRoutinesRepository]. Unless
 * one-time alarms are being persisted, routines that are not currently playing, have a repeating
 * timing and whose scheduled time is not after now are left out.
 */
class GetAllScheduledRoutinesUseCase(
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
    private val persistingOneTimeAlarmState: GetPersistingOneTimeAlarmState,
    deviceStateEmitter: DeviceStateEmitter,
) {
    /**
     * Null when no device is connected or nothing is playing. Repeated ids are dropped so other
     * device state changes don't re-run the filter.
     */
    private val currentlyPlayingIdFlow = deviceStateEmitter.connectedDeviceState
        .mapLatest { it?.currentRoutine?.id }
        .distinctUntilChanged()

    fun <SR : BaseRoutine> getScheduledRoutines(
        type: KClass<SR>
    ): Flow<List<SR>> = combine(
        scheduledRoutinesRepository.observeRoutines(type),
        currentlyPlayingIdFlow,
        persistingOneTimeAlarmState.observePersistingOneTimeAlarms()
    ) { routines, playingId, persisting ->
        if (persisting) {
            routines
        } else {
            routines.filter { routine ->
                val schedule = (routine as? ObvaLor2)?.schedule
                // Kept when playing, non-repeating, or scheduled after now. Now is read only when
                // a source emits, so a routine whose time passes stays until the next emission.
                schedule?.let {
                    val playingRoutine = (playingId == routine.id)
                    (playingRoutine || !schedule.timing.isRepeating) || schedule.time > Instant.currentTime()
                } ?: true
            }
        }
    }
}
