/*
 * Builds a bedtime routine of up to three steps from optional content ids, saves it through the
 * content repository, then writes the new routine id to the device and waits for the device state
 * to confirm it. The public saveBedtimeRoutine fetches the wind-down and sleep content
 * concurrently inside rxSingle and requires at least one step. It then hands the routine to the
 * private save chain. That chain saves to the server, writes the id through
 * RHBRestoreDeviceManager, watches stateObserver until waitUntilRoutineConfirmation stops
 * returning true, and restores the device's previous routine id on any error.
 */
package com.lornerel.rest.domain.usecase.restore

import android.app.Application
import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.lib.domain.model.data.Until
import com.lornerel.lib.domain.model.data.getVolumeByPercentage
import com.lornerel.lib.domain.model.data.getIntensityByPercentage
import com.lornerel.lib.domain.model.restore.RestoreColor
import com.lornerel.lib.domain.model.restore.RestoreRoutine
import com.lornerel.lib.domain.model.restore.RestoreSound
import com.lornerel.lib.domain.model.restore.RestoreSoundAndType
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.R
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.RHBRestoreDeviceManager
import com.lornerel.rest.domain.device.LogFlowName
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.lib.shadow.restore.Status
import com.lornerel.rest.feature.quizV2.viewModel.ReadingLightConfig
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx2.rxSingle

/**
 * The save and rollback paths cast deviceManager to RHBRestoreDeviceManager, so at runtime it must
 * be that type or saving fails with a ClassCastException.
 */
internal class SaveRestoreBedtimeRoutineUseCase(
    private val application: Application,
    private val contentRepository: ContentRepository,
    private val deviceManager: IoTNightlightDeviceManager<*>,
) {

    fun saveBedtimeRoutine(
        windDownSoundId: Long?,
        windDownColorId: Long?,
        soundIdSleep: Long?,
        readingStepEnabled: Boolean
    ): Observable<RestoreRoutine> {
        return rxSingle {
            coroutineScope {
                // Both fetches start here before either is awaited, so they run in parallel; the
                // reading step needs no I/O and is built synchronously.
                val sleepSoundStepAsync = getSleepSoundStepAsync(this, soundIdSleep)
                val windDownStepAsync = getWindDownStepAsync(this, windDownColorId, windDownSoundId)
                val readingStep = getReadingStep(readingStepEnabled)

                // List order fixes the routine's step order: reading, wind-down, sleep;
                // filterNotNull drops steps that are disabled or whose content was not found.
                val steps = listOf(
                        readingStep,
                        windDownStepAsync.await(),
                        sleepSoundStepAsync.await()
                ).filterNotNull()

                // For example, all ids null and reading disabled gives an empty list, so the
                // Single fails and no save is attempted.
                if (steps.isEmpty()) throw IllegalStateException("At least one step is required for saving routines")

                // The id is left null because the server assigns it on save.
                RestoreRoutine(
                        id = null,
                        name = "Sleep Routine",
                        steps = steps,
                        macAddress = deviceManager.device.macAddress,
                )
            }
        }.flatMapObservable { saveBedtimeRoutine(it) }
    }

    /**
     * Uses the base sound with its duration replaced by ReadingLightConfig.DURATION_S, paired with
     * color 229 at the reading intensity for the same duration.
     */
    private fun getReadingStep(readingStepEnabled: Boolean): RestoreStep? {
        return if (readingStepEnabled) {
            RestoreStep(
                name = application.getString(R.string.reading_light),
                persist = true,
                sound = baseSoundAndType.copy(
                    sound = baseSoundAndType.sound.copy(
                        durationS = ReadingLightConfig.DURATION_S,
                        duration = Until.DURATION.value
                    )
                ),
                color = RestoreColor(
                    229L,
                    ReadingLightConfig.LIGHT_INTENSITY,
                    ReadingLightConfig.DURATION_S,
                    Until.DURATION.value
                )
            )
        } else {
            null
        }
    }


    /**
     * Returns null only when both the color and the sound are absent, whether from a null id or a
     * null fetch result; if just one is present, the other half falls back to baseColor or
     * baseSoundAndType.
     */
    private fun getWindDownStepAsync(scope: CoroutineScope, windDownColorId: Long?, windDownSoundId: Long?): Deferred<RestoreStep?> {
        return scope.async {
            val windDownColorAsync = windDownColorId?.let {
                async { contentRepository.fetchContentBySuspend(it) }
            }

            val windDownSoundAsync = windDownSoundId?.let {
                async { contentRepository.fetchContentBySuspend(it) }
            }

            // A Deferred keeps its result, so awaiting again below returns the same value without
            // refetching; a non-null color short-circuits the check before the sound is awaited.
            if (windDownColorAsync?.await() == null && windDownSoundAsync?.await() == null) return@async null

            // The wind-down sound plays at 35% volume and the color at 25% intensity until
            // changed.
            RestoreStep(
                name = application.getString(R.string.wind_down),
                persist = true,
                sound = windDownSoundAsync?.await()
                    ?.let { windDownSound ->
                        RestoreSoundAndType.create(windDownSound, null, false, getVolumeByPercentage(0.35f))
                    } ?: baseSoundAndType,
                color = windDownColorAsync?.await()
                    ?.let { windDownColor ->
                        RestoreColor(windDownColor.id, getIntensityByPercentage(0.25f), null, Until.INDEFINITE.value)
                    } ?: baseColor
            )
        }
    }

    /**
     * Yields null when the id is null or the repository returns nothing; the sleep sound plays at
     * 30% volume over baseColor.
     */
    private fun getSleepSoundStepAsync(scope: CoroutineScope, soundIdSleep: Long?): Deferred<RestoreStep?> {
        return scope.async {
            soundIdSleep?.let {
                val sleepSound = contentRepository.fetchContentBySuspend(it)
                if (sleepSound != null) {
                    RestoreStep(
                        name = application.getString(R.string.sleep_sound),
                        persist = true,
                        sound = RestoreStep.defaultSoundAndType.let {
                            RestoreSoundAndType.create(sleepSound, null, false, getVolumeByPercentage(0.30f))
                        },
                        color = baseColor
                    )
                } else null
            }
        }
    }

    /**
     * A 30-second timeout applies to the whole flow from subscription to the first confirming
     * state, including the server save and the id write.
     */
    private fun saveBedtimeRoutine(editedRoutine: RestoreRoutine): Observable<RestoreRoutine> {
        // Both locals are shared by the chain's callbacks: newRoutine carries the server-assigned
        // routine forward, and step names the last stage reached for the error log.
        var newRoutine: RestoreRoutine? = null
        var step = ""

        return contentRepository.saveRoutine(
                userMAC = deviceManager.device.macAddress,
                routine = editedRoutine.copy(id = null, macAddress = deviceManager.device.macAddress),
        )
                .doOnSubscribe {
                    deviceManager.mqttLog(Log.Category.Routine, "Starting ${LogFlowName.CreateRoutine.asString}")
                    deviceManager.mqttLog(Log.Category.Routine, "Writing routine to hatch server")
                    step = "Writing routine to hatch server"
                }
                .doOnSuccess {
                    // Later stages read the id from here: the device write (falling back to 0),
                    // the confirmation check and the final map.
                    newRoutine = it
                    deviceManager.mqttLog(Log.Category.Routine, "Copying routine to mqtt: ${it.id}")
                    step = "Copying routine to mqtt"
                }
                .flatMapCompletable {
                    (deviceManager as RHBRestoreDeviceManager)
                            .writeRoutineId(newRoutine?.id ?: 0L)
                            .doOnComplete {
                                deviceManager.mqttLog(Log.Category.Routine, "Confirming iotDevice received routine: ${newRoutine?.id}")
                                step = "Confirming iotDevice received routine"
                            }
                }
                .andThen(deviceManager.device.stateObserver)
                .skipWhile { waitUntilRoutineConfirmation(it, newRoutine) }
                .take(1)
                .timeout(ROUTINE_SAVE_TIMEOUT, TimeUnit.SECONDS)
                .map { newRoutine ?: throw IllegalStateException("New Routine must not be null") }
                .doOnError { rollbackRoutine() }
                .doOnError {
                    // These logs run after rollbackRoutine because doOnError callbacks fire in
                    // declaration order.
                    deviceManager.mqttLog(Log.Category.Routine, "Error cause: ${it.message}", Log.Level.WARNING)
                    deviceManager.mqttLog(Log.Category.Routine, "Error ${LogFlowName.CreateRoutine.asString} - $step", Log.Level.ERROR)
                }
                .doOnNext { deviceManager.mqttLog(Log.Category.Routine, "Finished ${LogFlowName.CreateRoutine.asString}") }
    }

    /**
     * Rewrites whatever routine id the device state currently holds and blocks until the write
     * completes; it does nothing when that id is null.
     */
    private fun rollbackRoutine() {
        val state = deviceManager.device.state as NightlightDevice.State
        state.routineId?.toLong()?.let {
            (deviceManager as RHBRestoreDeviceManager).writeRoutineId(it).blockingAwait()
        }
    }

    // Returns true while the device has not yet confirmed the new routine
    private fun waitUntilRoutineConfirmation(state: NightlightDevice.State, newRoutine: RestoreRoutine?): Boolean {
        var waitForRoutine = true

        // States for any other requested id keep the wait going; for example, a new id 7 with
        // requestedRoutineId 7, SUCCESS and routineId 7 ends the wait, while FAILURE throws and
        // skipWhile passes that on as the chain's error.
        if (state.requestedRoutineId == newRoutine?.id) {
            if (state.requestedRoutineStatus == Status.SUCCESS && state.routineId == state.requestedRoutineId) {
                waitForRoutine = false
            } else if (state.requestedRoutineStatus == Status.FAILURE) {
                throw IllegalStateException("Requested Routine failed - Status: ${state.requestedRoutineStatus}, Reason: ${state.requestedRoutineReason}")
            }
        }

        return waitForRoutine
    }

    companion object {

        private const val ROUTINE_SAVE_TIMEOUT = 30L //seconds
        private const val ROUTINE_DEFAULT_SOUND_ID = 10040L
        private const val ROUTINE_DEFAULT_COLOR_ID = 206L

        /**
         * Zero intensity and duration; used as the sleep step's color and as the fallback when the
         * wind-down color is absent.
         */
        internal val baseColor = RestoreColor(
                ROUTINE_DEFAULT_COLOR_ID,
                0,
                0,
                Until.DURATION.value
        )

        /**
         * Starting sound for the reading step, whose duration it overrides, and the fallback when
         * the wind-down sound is absent.
         */
        internal val baseSoundAndType = RestoreSoundAndType(
                RestoreSound(ROUTINE_DEFAULT_SOUND_ID, 0, 0, Until.INDEFINITE.value),
                StepType.BASIC
        )
    }
}
