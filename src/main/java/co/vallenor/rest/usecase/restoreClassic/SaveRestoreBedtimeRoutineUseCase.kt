/*
 * Builds a bedtime routine from up to three optional steps (reading, wind-down and sleep sound),
 * saves it through the content repository, sends it to the device, then waits until the combined
 * device state confirms it. The public saveBedtimeRoutine looks up sound content concurrently
 * inside one coroutine scope. It keeps the non-null steps in reading, wind-down, sleep-sound
 * order, maps them with StepMapper and hands the routine to the private overload. That overload
 * logs each stage and tracks the current stage name. On any failure or a 30-second timeout, it
 * restores the routine id the emitter last reported and then rethrows.
 */
package co.vallenor.rest.usecase.restoreClassic

import co.vallenor.rest.domain.device.DeviceLogFlowName
import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.rest.domain.model.AlarmSchedule
import co.vallenor.rest.domain.model.AlarmSound
import co.vallenor.rest.domain.model.Routine2
import co.vallenor.rest.domain.model.ZalteLioFactory
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.StepMapper
import co.vallenor.rest.domain.model.StepOptions
import co.vallenor.rest.domain.model.TypedStep
import co.vallenor.rest.domain.model.data.StepType
import co.vallenor.rest.domain.model.data.Until
import co.vallenor.rest.domain.repository.ContentRepository
import co.vallenor.rest.domain.repository.RestoreDefaultsRepository
import co.vallenor.rest.usecase.state.RestoreClassicCombinedState
import device.RestoreDeviceManagerActions
import emitter.RestoreStateEmitter
import util.toLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds

class SaveRestoreBedtimeRoutineUseCase(
    private val contentRepository: ContentRepository,
    private val deviceManager: IoTDeviceManager<*, *>,
    private val restoreClassicDefaultsRepository: RestoreDefaultsRepository,
    private val restoreClassicCombinedStateEmitter: RestoreStateEmitter
) {

    companion object {
        /**
         * Fallback timing, used for the sleep-sound step and for the wind-down step when no color
         * id is given.
         */
        private val defaultDuration = AlarmSound.StepTimingDetails(
            soundId = 206L,
            intensity = 0,
            brightness = 0,
            until = Until.DURATION,
        )
        /**
         * Base amount details: the reading step copies them, and the wind-down step uses them
         * unchanged when its sound cannot be resolved.
         */
        private val defaultStep = TypedStep(
            amountDetails = AlarmSchedule.StepAmountDetails(
                timeInMicroSeconds = 10040,
                playCount = 0,
                volume = 0,
                until = Until.INDEFINITE,
            ),
            type = StepType.SLEEP,
        )
    }


    /**
     * Returns null when the reading step is disabled, so listOfNotNull drops it; otherwise builds
     * a DURATION step whose timing and volume come from LightContent.
     */
    private fun buildReadingStep(
        readingStepEnabled: Boolean
    ): ZalteLioFactory.ZalteLioItem? =
        if (readingStepEnabled) {
            val stepId = restoreClassicDefaultsRepository.getReadingStepId()
            ZalteLioFactory.beginStep()
            val readingStep = defaultStep.copy(
                amountDetails = defaultStep.amountDetails.copy(
                    volume = LightContent.getBrightness(),
                    until = Until.DURATION
                ),
            )
            ZalteLioFactory.endStep()
            ZalteLioFactory.ZalteLioItem(
                id = stepId,
                enabled = true,
                options = StepOptions(),
                timing = AlarmSound.StepTimingDetails(
                    soundId = 229L,
                    intensity = LightContent.getIntensity().toInt(),
                    brightness = LightContent.getBrightness().toInt(),
                    until = Until.DURATION
                ),
                details = readingStep.amountDetails,
                null,
                type = readingStep.type
            )
        } else null

    /**
     * Produces null when soundIdSleep is null or when the fetched content is not a SoundContent2;
     * in either case the routine has no sleep-sound step.
     */
    private fun CoroutineScope.getSleepSoundStepAsync(
        soundIdSleep: Long?
    ): Deferred<ZalteLioFactory.ZalteLioItem?> = async {
        soundIdSleep?.let { soundIdSleepNotNull ->
            (contentRepository.getSoundContent(soundIdSleepNotNull) as? SoundContent2)?.let { soundContent ->
                val stepId = restoreClassicDefaultsRepository.getSoundStepId()
                ZalteLioFactory.beginStep()
                // The sound is converted at a level of 0.3f, compared with 0.35f for the wind-down
                // sound.
                val soundStep = toTypedStep(soundContent, 0.3f.toLevel(), null)
                ZalteLioFactory.endStep()
                ZalteLioFactory.ZalteLioItem(
                    id = stepId,
                    enabled = true,
                    options = StepOptions(),
                    timing = defaultDuration,
                    details = soundStep.amountDetails,
                    null,
                    type = soundStep.type
                )
            }
        }
    }


    /**
     * The wind-down step exists if a color id is given or its sound resolves; for example, color 5
     * with a null sound id gives color timing plus defaultStep details.
     */
    private fun CoroutineScope.getWindDownStepAsync(
        windDownColorId: Long?,
        windDownSoundId: Long?
    ): Deferred<ZalteLioFactory.ZalteLioItem?> = async {
        // The lookup is a nested async, so it runs alongside the sleep-sound lookup. It is null
        // when no sound id is given.
        val windDownSoundJob = windDownSoundId?.let {
            async { contentRepository.getSoundContent(it) as? SoundContent2 }
        }

        val windDownLight = windDownColorId
        if (windDownLight == null && windDownSoundJob?.await() == null) null else {
            val stepId = restoreClassicDefaultsRepository.getWindDownStepId()
            ZalteLioFactory.beginStep()
            val soundStep = windDownSoundJob?.await()
                ?.let { toTypedStep(it, 0.35f.toLevel(), null) }
                ?: defaultStep
            ZalteLioFactory.endStep()
            val timingDetails = windDownLight
                ?.let {
                    // The color id goes into the timing's soundId field, with intensity at the
                    // 0.25f level, no brightness and INDEFINITE until.
                    AlarmSound.StepTimingDetails(
                        soundId = it,
                        intensity = 0.25f.toLevel(),
                        brightness = null,
                        until = Until.INDEFINITE
                    )
                }
                ?: defaultDuration
            ZalteLioFactory.ZalteLioItem(
                id = stepId,
                enabled = true,
                options = StepOptions(),
                timing = timingDetails,
                details = soundStep.amountDetails,
                null,
                type = soundStep.type
            )
        }
    }

    /**
     * Reads one state from the emitter and asks the device to restore that state's routineId; does
     * nothing when the id is null.
     */
    private suspend fun rollbackRoutine() {
        restoreClassicCombinedStateEmitter.first().routineId?.let { newRoutineId ->
            (deviceManager as RestoreDeviceManagerActions).restoreRoutine(newRoutineId)
        }
    }

    private suspend fun saveBedtimeRoutine(editedRoutine: Routine2.RoutineData): Routine2 {
        val device = deviceManager.getDevice()
        // Holds the last stage reached, so the error log can name it; it stays empty if logging
        // fails before the first assignment.
        var stage = ""
        // runCatching also catches the timeout and the IllegalStateException thrown by
        // needsRoutineSave; getOrThrow rethrows them after rollback and logging.
        return runCatching {
            deviceManager.appendSuccessFlowLog(
                Log.Category.Routine,
                "Starting ${DeviceLogFlowName.RestoreMessages.routine.text()}"
            )
            deviceManager.appendSuccessFlowLog(Log.Category.Routine, "Writing routine to hatch server")
            stage = "Writing routine to hatch server"
            // The routine is stamped with this device's id and passed with null as its first
            // argument.
            val r = contentRepository.saveRoutine(
                device.deviceId,
                editedRoutine.copy(null, deviceId = device.deviceId)
            )
            deviceManager.appendSuccessFlowLog(Log.Category.Routine, "Copying routine to mqtt: ${r.id}")
            stage = "Copying routine to mqtt"
            (deviceManager as RestoreDeviceManagerActions).restoreRoutine(r.id ?: 0L)
            deviceManager.appendSuccessFlowLog(Log.Category.Routine, "Confirming iotDevice received routine: ${r.id}")
            stage = "Confirming iotDevice received routine"
            // Collection ends at the first state for which needsRoutineSave returns false; without
            // one within 30 seconds, the timeout goes to onFailure.
            withTimeout(30.seconds) {
                restoreClassicCombinedStateEmitter
                    .filter { !needsRoutineSave(it, r) }
                    .first()
            }
            r
        }.onFailure {
            rollbackRoutine()
            deviceManager.mqttLog(Log.Category.Routine, "Error cause: ${it.message}", Log.Level.WARNING)
            deviceManager.mqttLog(Log.Category.Routine, "Error ${DeviceLogFlowName.RestoreMessages.routine.text()} - $stage", Log.Level.ERROR)
        }.also {
            if (it.isSuccess) {
                deviceManager.appendSuccessFlowLog(
                    Log.Category.Routine,
                    "Finished ${DeviceLogFlowName.RestoreMessages.routine.text()}"
                )
            }
        }.getOrThrow()
    }

    /**
     * Returns true to keep waiting while the requested id differs or the status is pending.
     * Returns false once the status is SUCCESS and routineId equals the requested id. Throws on
     * FAILURE, which ends the wait as an error. Example: a requested id of 7 against a saved
     * routine with id 8 keeps waiting.
     */
    private fun needsRoutineSave(
        state: RestoreClassicCombinedState,
        newRoutine: Routine2?
    ): Boolean =
        when {
            state.requestedRoutineId != newRoutine?.id -> true
            state.requestedRoutineStatus == RestoreClassicCombinedState.Status.SUCCESS
                    && state.routineId == state.requestedRoutineId -> false
            state.requestedRoutineStatus == RestoreClassicCombinedState.Status.FAILURE ->
                throw IllegalStateException(
                    "Requested Routine failed - Status: ${state.requestedRoutineStatus}, Reason: ${state.requestedRoutineReason}"
                )
            else -> true
        }

    suspend fun saveBedtimeRoutine(
        windDownSoundId: Long?,
        windDownColorId: Long?,
        soundIdSleep: Long?,
        readingStepEnabled: Boolean
    ): Routine2 {
        // coroutineScope waits for both async children, and a failure in one cancels the other;
        // buildReadingStep runs in the meantime on the calling coroutine.
        val sleepRoutineSteps: List<ZalteLioFactory.ZalteLioItem> = coroutineScope {
            val soundStep = getSleepSoundStepAsync(soundIdSleep = soundIdSleep)
            val windDownStep = getWindDownStepAsync(windDownColorId = windDownColorId, windDownSoundId = windDownSoundId)
            val readingStep = buildReadingStep(readingStepEnabled = readingStepEnabled)

            val stepsItems = listOfNotNull(readingStep, windDownStep.await(), soundStep.await())
            // This check runs before anything is saved and outside runCatching, so an empty
            // routine throws without rollback or error logging.
            if (stepsItems.isEmpty()) {
                throw IllegalStateException("At least one step is required for saving routines")
            }
            stepsItems
        }
        // The routine always gets the fixed name "Sleep Routine", and the device is read again to
        // obtain its id.
        val newRoutine = Routine2.RoutineData(
            null,
            deviceId = deviceManager.getDevice().deviceId,
            name = "Sleep Routine",
            steps = sleepRoutineSteps.map(StepMapper::map),
        )
        return saveBedtimeRoutine(newRoutine)
    }
}
