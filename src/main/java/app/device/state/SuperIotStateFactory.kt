package app.device.state

import app.api.FeatureToggleRepository
import app.api.ObvaLorRepository
import app.api.ProductDataSource
import app.common.SemanticVersion
import app.devicestate.AbstractDeviceStateFactory
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.routine.AbstractCue
import app.routine.BaseRoutine
import app.routine.DurationType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.HeadphonesState
import co.vallenor.rest.domain.device.state.LightColorState
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.device.state.SoundState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedDuration
import co.vallenor.rest.domain.supportsBleAudio
import device.state.NightlightDeviceState
import extensions.orZero
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * Builds the combined state of a superIot device: the playing routine step comes from the
 * scheduled routines, sound and color from the content library, headphones from the device's
 * Bluetooth audio fields.
 */
internal class SuperIotStateFactory(
    private val superContentRepository: ProductDataSource,
    private val scheduledRoutinesRepository: ObvaLorRepository,
    private val product: Product,
    private val debugOptionsRepository: FeatureToggleRepository,
) : AbstractDeviceStateFactory() {

    /**
     * Headphones are only offered with the Bluetooth audio toggle on, on a product that supports
     * it, and on firmware within 10.790.11..10.790.100 (both ends included); otherwise null.
     */
    override fun createExtraFlow(state: NightlightDeviceState): Flow<HeadphonesState?> {
        return debugOptionsRepository.observeNotificationsEnabled()
            .map { bleAudioEnabled ->
                val version = state.firmware?.let { SemanticVersion(it) }
                val allowed = bleAudioEnabled && product.supportsBleAudio() && version != null &&
                    version in SemanticVersion("10.790.11")..SemanticVersion("10.790.100")
                if (allowed) DeviceStateMapper.toDeviceState(state) else null
            }
    }

    /**
     * A missing or non-positive routine id gives a single null. Otherwise the step follows the
     * routine as it is stored; the bedtime favorite (the sleep-scene cue) is what a paused step
     * falls back to.
     */
    override fun createRoutineFlow(state: NightlightDeviceState): Flow<PlayingState.PlayingRoutine?> {
        val routineId = state.obvaLorId.orZero()
        if (routineId <= 0L) return flowOf(null)

        val bedtimeFavorite: Flow<AbstractCue?> = scheduledRoutinesRepository
            .observeAllRoutines(AbstractCue::class)
            .map { cues -> cues.firstOrNull { it.isSleepScene } }
            .onStart { emit(null) }

        return scheduledRoutinesRepository.observeRoutine(routineId, BaseRoutine::class)
            .combine(bedtimeFavorite) { routine, favorite ->
                routine?.let { SuperIotStep(it, state.currentStepIndex.orZero(), favorite) }
            }
    }

    /**
     * Errors other than a real cancellation are logged and give null.
     */
    override suspend fun createColorState(state: NightlightDeviceState): LightColorState? =
        lightColorStateOf(state) {
            superContentRepository.getContentOfType(ContentId.HatchContentId(it), ColorItem::class)
        }

    /**
     * Same failure handling as createColorState.
     */
    override suspend fun createSoundState(state: NightlightDeviceState): SoundState? {
        return runCatching {
            val soundId = state.soundId
            val sound = soundId?.let {
                superContentRepository.getContentOfType(ContentId.HatchContentId(it), SoundContent2::class)
            }

            if (sound != null) {
                SoundState(
                    soundContent = sound,
                    volume = state.volume,
                    until = state.soundUntil ?: DurationType.UNKNOWN,
                    durationSecs = sound.resolvedDuration(),
                    parentContent = null
                )
            } else {
                // An id of 0 means no sound is set, so only a nonzero unresolved id is logged.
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
                    "Error creating sound state"
                }
            }
            .getOrNull()
    }
}
