/*
 * Builds a bedtime routine of up to three steps for the connected device, saves it, and waits for
 * the device state to confirm it. The public saveBedtimeRoutine builds the reading step directly
 * while the sleep-sound and wind-down steps fetch their content concurrently from the content
 * repository. The steps are wrapped into a routine that carries the device's MAC address. The
 * private overload writes that routine through the repository and calls the device store. It then
 * collects the combined restore state until isRoutinePending reports confirmation or failure, or
 * 30 seconds pass. Any failure runs rollbackRoutine and error logging before the exception is
 * rethrown.
 */
package app.alarm.restore

import android.app.Application
import app.api.ContentLibraryRepository
import app.common.toRawValue
import app.routine4.AlarmStore
import app.routine4.AnalyticsEvent.CreateRoutine
import app.device3.ShadowDeviceFlow
import app.flow.timeout.normalizeFailure
import app.restore.classic.RestoreClassicCombinedState
import app.restore.classic.RestoreClassicCombinedState.RequestStatus
import app.restore.classic.RestoreClassicCombinedStateSpec
import app.routine.DurationType
import app.routine.StepType
import app.tracking.AnalyticsEvent.EventCategory
import app.tracking.AnalyticsEvent.EventLevel
import co.vallenor.rest.domain.model.IntensityStep.PlainIntensityStep
import co.vallenor.rest.domain.model.MixItem
import co.vallenor.rest.domain.model.RestoreSoundAndType
import co.vallenor.rest.domain.model.Routine2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.VolumeStep.PlainVolumeStep
import co.vallenor.rest.domain.model.toWithoutContent
import com.lornerel.rest.R
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout

/**
 * The device flow must also be an AlarmStore, since saving and rollback cast it to one. The state
 * emitter is collected both to confirm a save and to find the routine to roll back.
 */
class SaveRestoreBedtimeRoutineUseCase(
    private val contentRepository: ContentLibraryRepository,
    private val deviceManager: ShadowDeviceFlow<*, *>,
    private val application: Application,
    private val restoreClassicCombinedStateEmitter: RestoreClassicCombinedStateSpec
    ) {

    @Suppress("LongParameterList")
    suspend fun saveBedtimeRoutine(
        windDownSoundId: Long?,
        windDownColorId: Long?,
        sleepSoundId: Long?,
        readingStepEnabled: Boolean
    ): Routine2 {
        // coroutineScope waits for both async fetches. If either throws, the other is cancelled
        // and the exception leaves this method before anything is saved.
        val steps = coroutineScope {
            val sleepSoundDeferred = getSleepSoundStepAsync(this, sleepSoundId)
            val windDownDeferred = getWindDownStepAsync(this, windDownColorId, windDownSoundId)
            // Built while the two fetches run, since it needs no repository lookup.
            val readingStep = buildReadingStep(readingStepEnabled)

            val windDownStep = windDownDeferred.await()
            val sleepSoundStep = sleepSoundDeferred.await()
            // List order is playback order: reading, wind down, sleep. Absent steps drop out, so a
            // sleep sound alone gives a one-step routine.
            val steps = listOfNotNull(readingStep, windDownStep, sleepSoundStep)
            // Throws IllegalStateException when nothing was built, for example with reading
            // disabled, both wind-down ids null and no usable sleep sound.
            check(steps.isNotEmpty()) {
                "At least one step is required for saving routines"
            }
            steps
        }

        val iotDevice = deviceManager.stateMachine.macAddress
        // No id yet; the id used for confirmation comes from the routine that saveRoutineForDevice
        // returns.
        val routine = Routine2.WithoutContent(
            id = null,
            name = "Sleep Routine",
            steps = steps.map(MixItem.WithoutContent::toWithoutContent),
            macAddress = iotDevice
        )
        return saveBedtimeRoutine(routine)
    }

    /**
     * Builds the optional reading step based on user choice.
     * It comes first in the routine (plays before winding down).
     */
    private fun buildReadingStep(
        readingStepEnabled: Boolean
    ): MixItem.WithoutContent? {
        if (!readingStepEnabled) return null

        // Reuses the default wind-down sound but switches it from indefinite to a fixed
        // AlarmDefaults.snoozeSeconds, the same length and until-type as the light below.
        val soundSetting = DEFAULT_WIND_DOWN_SOUND.copy(
            sound = DEFAULT_WIND_DOWN_SOUND.sound.copy(
                duration = AlarmDefaults.snoozeSeconds,
                untilEnum = DurationType.DURATION
            )
        )

        return MixItem.WithoutContent(
            name = application.getString(R.string.reading_light),
            enabled = true,
            color = PlainIntensityStep(
                id = 229L,
                intensity = AlarmDefaults.brightnessHalf,
                duration = AlarmDefaults.snoozeSeconds,
                untilEnum = DurationType.DURATION
            ),
            sound = soundSetting.sound,
            typeEnum = soundSetting.stepType
        )
    }

    private fun getSleepSoundStepAsync(
        scope: CoroutineScope,
        soundIdSleep: Long?
    ): Deferred<MixItem.WithoutContent?> = scope.async {
        // A null id skips the repository lookup entirely.
        if (soundIdSleep == null) {
            return@async null
        }
        // Content that is not a SoundContent2 counts as missing, so no sleep step is built.
        val sound = contentRepository.getContentById(soundIdSleep) as? SoundContent2
            ?: return@async null
        // Volume is 30 percent, converted to the raw scale by toRawValue.
        val sleepSound = sound.toSoundSetting(
            volume = toRawValue(SLEEP_VOLUME_PERCENT)
        )
        // The light is DEFAULT_INTENSITY_STEP, zero intensity for zero duration.
        MixItem.WithoutContent(
            name = application.getString(R.string.sleep_sound),
            enabled = true,
            color = DEFAULT_INTENSITY_STEP,
            sound = sleepSound.sound,
            typeEnum = sleepSound.stepType
        )
    }

    private fun getWindDownStepAsync(
        scope: CoroutineScope,
        windDownColorId: Long?,
        windDownSoundId: Long?
    ): Deferred<MixItem.WithoutContent?> = scope.async {
        // The sound lookup starts at once as a child job, before either branch below. It yields
        // null for a null id or for content that is not a SoundContent2.
        val windDownSoundJob = windDownSoundId?.let { soundId ->
            async { contentRepository.getContentById(soundId) as? SoundContent2 }
        }
        // Without a color the step is only built when the sound was found
        val fetchedSound = if (windDownColorId == null) {
            windDownSoundJob?.await()
                ?: return@async null
        } else {
            null
        }
        // With a color, this awaits the sound if one was requested. Without a color, fetchedSound
        // is already set, so the job is not awaited again.
        val soundToUse = fetchedSound ?: windDownSoundJob?.await()

        // Four cases. No color and no sound gives no step. A sound alone plays at 35 percent with
        // the default light. A color alone is paired with the default wind-down sound at volume 0.
        // Both together are both used.
        val windDownSoundSetting = soundToUse
            ?.toSoundSetting(volume = toRawValue(WIND_DOWN_VOLUME_PERCENT))
            ?: DEFAULT_WIND_DOWN_SOUND

        // A chosen color plays at 25 percent brightness with no fixed duration.
        val windDownSleepIntensity = if (windDownColorId != null) {
            PlainIntensityStep(
                id = windDownColorId,
                intensity = toRawValue(WIND_DOWN_BRIGHTNESS_PERCENT),
                duration = null,
                untilEnum = DurationType.INDEFINITE
            )
        } else {
            DEFAULT_INTENSITY_STEP
        }

        MixItem.WithoutContent(
            name = application.getString(R.string.wind_down),
            enabled = true,
            color = windDownSleepIntensity,
            sound = windDownSoundSetting.sound,
            typeEnum = windDownSoundSetting.stepType
        )
    }

    private suspend fun saveBedtimeRoutine(routine: Routine2.WithoutContent): Routine2 {
        // Holds the last phase reached, so the error log can name where a failure happened. It
        // stays empty if the first log call fails.
        var currentStepInfo = ""
        // Read again from the state machine and written into the copy below, so the save targets
        // the current device whatever the passed routine holds.
        val iotDevice = deviceManager.stateMachine.macAddress
        return runCatching {
            deviceManager.mqttLog(EventCategory.Routine, "Starting ${CreateRoutine.label}")

            deviceManager.mqttLog(EventCategory.Routine, "Writing routine to brightwell server")
            currentStepInfo = "Writing routine to brightwell server"
            val newRoutine = contentRepository.saveRoutineForDevice(
                iotDevice,
                routine.copy(
                    id = null,
                    macAddress = iotDevice
                )
            )
            deviceManager.mqttLog(
                EventCategory.Routine,
                "Copying routine to mqtt: ${newRoutine.id}"
            )
            currentStepInfo = "Copying routine to mqtt"
            (deviceManager as AlarmStore).deleteRoutine(newRoutine.id ?: 0L)

            deviceManager.mqttLog(
                EventCategory.Routine,
                "Confirming iotDevice received routine: ${newRoutine.id}"
            )
            currentStepInfo = "Confirming iotDevice received routine"

            // Collects the combined state until isRoutinePending returns false. A FAILURE status
            // throws from inside the filter, and no confirmation within 30 seconds throws a
            // timeout exception; runCatching catches both.
            withTimeout(30.seconds) {
                restoreClassicCombinedStateEmitter.filter {
                    !isRoutinePending(it, newRoutine)
                }.first()
            }

            newRoutine
        }.normalizeFailure().onSuccess {
            deviceManager.mqttLog(EventCategory.Routine, "Finished ${CreateRoutine.label}")
        }.onFailure {
            // Rollback runs before the error logs and suspends until the state emitter yields a
            // value. getOrThrow below then rethrows the failure to the caller.
            rollbackRoutine()
            deviceManager.mqttLog(
                EventCategory.Routine,
                "Error cause: ${it.message}",
                EventLevel.WARNING
            )

            deviceManager.mqttLog(
                EventCategory.Routine,
                "Error ${CreateRoutine.label} - $currentStepInfo",
                EventLevel.ERROR
            )
        }.getOrThrow()
    }

    private suspend fun rollbackRoutine() {
        // Deletes the routine id in the first state the emitter yields, not the id returned by the
        // save. Nothing is deleted when that id is null.
        val routineId = restoreClassicCombinedStateEmitter.first().routineId
        routineId?.let { (deviceManager as AlarmStore).deleteRoutine(it) }
    }

    private fun isRoutinePending(
        routineState: RestoreClassicCombinedState,
        routine: Routine2?
    ): Boolean =
        when {
            // A state about a different request keeps the wait going. When routine is null its id
            // counts as null, so only states with no requested id can match.
            routineState.requestedRoutineId != routine?.id -> true
            // For example, requested id 42, new routine 42, status SUCCESS and routineId 42 give
            // false and end the wait. SUCCESS with routineId still 41 falls to else and keeps
            // waiting.
            routineState.requestedRoutineStatus == RequestStatus.SUCCESS &&
                routineState.routineId == routineState.requestedRoutineId -> false
            // The exception ends the wait in withTimeout and reaches onFailure through
            // runCatching.
            routineState.requestedRoutineStatus == RequestStatus.FAILURE -> throw IllegalStateException(
                "Requested Routine failed - Status: ${routineState.requestedRoutineStatus}, " +
                    "Reason: ${routineState.requestedRoutineReason}"
            )
            else -> true
        }

    companion object {
        /**
         * Fractions of full scale passed to toRawValue; 0.3f is 30 percent.
         */
        private const val SLEEP_VOLUME_PERCENT = 0.3f
        private const val WIND_DOWN_VOLUME_PERCENT = 0.35f
        private const val WIND_DOWN_BRIGHTNESS_PERCENT = 0.25f
        /**
         * Zero intensity for zero duration, used where a step has no chosen color.
         */
        private val DEFAULT_INTENSITY_STEP = PlainIntensityStep(
            id = 206L,
            intensity = 0,
            duration = 0,
            untilEnum = DurationType.DURATION
        )
        /**
         * Volume 0 indefinitely with SLEEP type. It is the fallback wind-down sound and the base
         * of the reading step's sound.
         */
        private val DEFAULT_WIND_DOWN_SOUND = RestoreSoundAndType(
            sound = PlainVolumeStep(
                id = 10040L,
                volume = 0,
                duration = 0,
                untilEnum = DurationType.INDEFINITE
            ),
            stepType = StepType.SLEEP
        )
    }
}
