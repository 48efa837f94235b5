/*
 * Builds a restore device's color, routine and sound pieces from a NightlightDeviceState,
 * resolving content ids through the content library repository. Color and sound are fetched with
 * suspend lookups, while the routine is emitted as a single-value flow of RestoreClassicState.
 */
package app.device.restore

import app.api.ContentLibraryRepository
import app.devicestate.AbstractDeviceStateFactory
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.routine.DurationType
import extensions.orZero
import co.vallenor.rest.domain.device.state.LightColorState
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.device.state.SoundState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedDuration
import co.vallenor.rest.domain.model.toSessionRoutine
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal class RestoreClassicDeviceStateFactory(
    private val contentRepository: ContentLibraryRepository
) : AbstractDeviceStateFactory() {

    /**
     * The safe cast turns a lookup result that is not a ColorItem into null.
     */
    override suspend fun createColorState(state: NightlightDeviceState): LightColorState? =
        lightColorStateOf(state) { contentRepository.getContentById(it) as? ColorItem }

    override fun createRoutineFlow(state: NightlightDeviceState): Flow<PlayingState.PlayingRoutine?> {
        val currentRoutine = state.routine
        // No routine gives a one-shot flow of null. Otherwise one RestoreClassicState is emitted,
        // and a missing step index becomes 0. Because RestoreClassicState counts steps from 1,
        // index 0 selects no step.
        return if (currentRoutine == null) {
            flowOf(null)
        } else {
            flowOf(
                RestoreClassicState(
                    routine = currentRoutine.toSessionRoutine(),
                    currentStep = state.currentStepIndex.orZero()
                )
            )
        }
    }

    /**
     * Returns null when the state has no sound id, when the id does not resolve to a
     * SoundContent2, or when any step throws. Cancellations recognised by isRealCancellation are
     * rethrown before the logging handler runs, so coroutine cancellation still propagates and is
     * not logged as an error.
     */
    override suspend fun createSoundState(state: NightlightDeviceState): SoundState? {
        return runCatching {
            val shadow = state
            val soundId = shadow.soundId
            val sound = soundId?.let { contentRepository.getContentById(it) as? SoundContent2 }

            if (sound != null) {
                val duration = sound.resolvedDuration()
                // A missing soundUntil is reported as DurationType.UNKNOWN rather than null.
                val until = shadow.soundUntil ?: DurationType.UNKNOWN
                SoundState(
                    soundContent = sound,
                    volume = shadow.volume,
                    until = until,
                    durationSecs = duration,
                    parentContent = null
                )
            } else {
                // An id of 0 counts as no sound and is not logged. Any other id that resolves to
                // something other than SoundContent2 is logged as an error.
                if (soundId != null && soundId != 0L) {
                    LoggerHolder.instance.logError(throwable = IllegalStateException("Invalid shadow sound")) {
                        "Content[$soundId] is not a Sound!"
                    }
                }
                null
            }
        }.normalizeFailure()
            .onFailure { if (it.isRealCancellation()) throw it }
            .onFailure { t ->
                LoggerHolder.instance.logError(throwable = t) {
                    "Error creating color state"
                }
            }
            .getOrNull()
    }
}
