/*
 * Returns the app's default routine for a requested class, fetched for this device's MAC address
 * from the sunrise alarm or cue repository. Matching uses exact KClass equality, so a subclass of
 * a listed type falls to the else branch and throws. Routine types the app should never create
 * return null after a remote error log. BaseRoutine itself is rejected with an exception.
 */
package co.vallenor.rest.usecase.obvalor

import app.routine.Alarm
import app.routine.Cue
import app.routine.KidRoutine
import app.routine.MorningRoutine
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.ObvaLorType
import co.vallenor.rest.domain.repository.CueRepository
import co.vallenor.rest.domain.repository.SunriseAlarmRepository
import kotlin.reflect.KClass
import kotlin.reflect.cast
import logging.AppLogger

class CreateDefaultRoutineUseCase(
    private val macAddress: String,
    private val defaultSunriseAlarmRepository: SunriseAlarmRepository,
    private val defualtCueRepository: CueRepository,
) {
    /**
     * Maps a routine class to a label that invoke uses only as the RoutineType property of its
     * error log.
     */
    private fun <T : BaseRoutine> getTypeValue(type: KClass<T>): String = when (type) {
        BaseRoutine::class -> "ObvaLor"
        Cue::class -> ObvaLorType.CUE.value
        Alarm::class -> ObvaLorType.ALARM.value
        Routine2::class -> ObvaLorType.ROUTINE.value
        MorningRoutine::class -> ObvaLorType.MORNING_ROUTINE.value
        KidRoutine::class -> "KidRoutine"
        else -> throw IllegalArgumentException("${type.t()} scheduled routine types not supported")
    }

    /**
     * Repository results are cast to T with KClass.cast, which throws ClassCastException if the
     * instance does not match; a null result stays null.
     */
    @Suppress("UNCHECKED_CAST")
    suspend operator fun <T : BaseRoutine> invoke(type: KClass<T>): T? = when (type) {
        BaseRoutine::class,
        -> throw IllegalArgumentException("Must use specific scheduled routine type for this call")

        MorningRoutine::class,
        Routine2::class,
        KidRoutine::class,
        -> null.also {
            AppLogger.logError(
                remoteLog = true,
                properties = mapOf("RoutineType" to getTypeValue(type)),
            ) { "Tried to get a default for a routine that should never be created by the app, something is wrong" }
        }

        Alarm::class,
        -> defaultSunriseAlarmRepository.getDefaultSunriseAlarm(macAddress)

        Cue::class,
        -> defualtCueRepository.getDefaultCue(macAddress)

        else -> throw IllegalArgumentException("${type.t()} scheduled routine types not supported")
    }?.let(type::cast)
}
