/*
 * Waits for a nightlight's observed state to reach an expected condition, and also holds small
 * provisioning, sync and log-message helpers. Each await method reads flowState.stateChanges,
 * drops upstream errors with catch and keeps only the states that pass a test. It then suspends
 * until first receives one state, which also ends the collection. matchesPlayState combines
 * soundMatches and colorMatches, and each of these skips any expectation whose value is null.
 */
package app.device.connectivity

import app.device3.FlowStateHolder
import app.flow.timeout.rethrowIfError
import app.shadow2.toRgbColor
import app.trigger.TriggerType
import app.util.kotlin.OperationResult
import app.util.kotlin.getOrThrow
import co.vallenor.rest.domain.device.state.TurnOnMode
import com.lornerel.lib.shadow.shared.Current
import com.lornerel.lib.shadow.superIot.SuperIotShadowPayload
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class ManagedDeviceReference {

    /**
     * Suspends until a state shows remote playback that agrees with the payload and the given ids.
     * buffer uses collectionIndex as its capacity, so states that pass the filter can queue ahead
     * of first while it waits.
     */
    private suspend fun awaitMatchingPlayState(
        flowState: FlowStateHolder<NightlightDeviceState>,
        collectionIndex: Int,
        payload: SuperIotShadowPayload,
        soundId: Long?,
        colorId: Long?
    ): NightlightDeviceState = flowState
        .stateChanges
        .catch {}
        .map { it as NightlightDeviceState }
        .filter { state ->
            matchesPlayState(state, payload, soundId, colorId)
        }
        .buffer(collectionIndex)
        .first()

    private fun matchesPlayState(
        state: NightlightDeviceState,
        payload: SuperIotShadowPayload,
        soundId: Long?,
        colorId: Long?
    ): Boolean {
        // All three checks must pass. A state playing by any trigger other than REMOTE fails even
        // when its sound and colour agree.
        val current = payload.current
        val remoteMatch = state.playing == TriggerType.REMOTE
        val soundMatches = soundMatches(state, current, soundId)
        val colorMatches = colorMatches(state, current, colorId)
        return remoteMatch && soundMatches && colorMatches
    }

    private fun soundMatches(
        state: NightlightDeviceState,
        current: Current?,
        soundId: Long?
    ): Boolean {
        // A null soundId accepts any sound. Otherwise the state must report the same id, so an
        // expected 7 against a state soundId of null or 3 returns false before volume is checked.
        val expectedSoundId = soundId
        if (expectedSoundId != null) {
            val stateSoundId = state.soundId
            if (stateSoundId == null || expectedSoundId != stateSoundId) {
                return false
            }
        }

        // Volume is compared only when the payload's current sound carries one. A missing current,
        // sound or volume counts as a match.
        val expectedVolume = current?.sound?.volume
        return expectedVolume == null || expectedVolume == state.volume
    }

    private fun colorMatches(
        state: NightlightDeviceState,
        current: Current?,
        colorId: Long?
    ): Boolean {
        // Follows the same rule as the sound id: a null colorId skips the check, and a null or
        // different state colorId fails it.
        val expectedColorId = colorId
        if (expectedColorId != null) {
            val stateColorId = state.colorId
            if (stateColorId == null || expectedColorId != stateColorId) {
                return false
            }
        }

        // Each colour part counts as true when it is absent. Intensity is compared with
        // brightness, white is narrowed to UShort before it is compared with colorWhite, and RGB
        // is compared with colorRgb only if toRgbColor yields a value.
        val color = current?.color
        val intensityMatches = color?.intensity?.let { it == state.brightness } ?: true
        val whiteMatches = color?.white?.let { white ->
            white.toUShort() == state.colorWhite
        } ?: true
        val rgbMatches = color?.let { rgb ->
            rgb.toRgbColor()
        }?.let { rgb ->
            rgb == state.colorRgb
        } ?: true
        return intensityMatches && whiteMatches && rgbMatches

    }

    /**
     * Completes with the first state whose clockBrightness equals this fixed value and whose
     * clockFlags report isBit4 as true. A null clockFlags never passes.
     */
    private suspend fun awaitRestoreClockDefaults(
        flowState: FlowStateHolder<NightlightDeviceState>,
        collectionIndex: Int
    ): NightlightDeviceState = flowState
        .stateChanges
        .catch {}
        .map { it as NightlightDeviceState }
        .filter { state ->
            state.clockBrightness == 429562265 &&
                    state.clockFlags?.isBit4() == true
        }
        .buffer(collectionIndex)
        .first()

    /**
     * Maps each state to its toddlerLockTurnOnMode before filtering, so the caller gets back the
     * NEVER mode rather than the whole state.
     */
    private suspend fun awaitToddlerLockNever(
        flowState: FlowStateHolder<NightlightDeviceState>,
        collectionIndex: Int
    ): TurnOnMode = flowState
        .stateChanges
        .catch {}
        .map { it.toddlerLockTurnOnMode }
        .filter { it == TurnOnMode.NEVER }
        .buffer(collectionIndex)
        .first()

    private suspend fun syncScheduledRoutines() {
        runCatching { obvaLorRepository.syncRoutines() }.rethrowIfError()
    }

    private suspend fun fetchProvisioningSettings() {
        runCatching {
            val serialNumber = deviceRequest.serialNumber()
            deviceStatusStore.fetchMigrationState(serialNumber)
        }.rethrowIfError()
    }

    private suspend fun firstPartProvisioning(
        shouldProvision: Boolean,
        serial: String
    ): OperationResult<Unit>? {
        // When provisioning is not required, a success is returned directly, so callers get the
        // same non-null result as after a successful run.
        val result = if (shouldProvision) {
            provisionFirstPart(serial)
        } else {
            OperationResult.success(Unit)
        }
        // Any result that is not a success becomes null, so a null return means first-part
        // provisioning did not succeed.
        return result.takeIf(OperationResult<*>::isSuccess)
    }

    private suspend fun dispatchOnDeviceConnected(enabled: Boolean) {
        // The connection handler runs only when enabled is true. Otherwise the call does nothing.
        if (enabled) {
            onDeviceConnectionEventHandler.onDeviceConnected()
        }
    }

    private suspend fun runProvisioningIfNeeded(force: Boolean) {
        runProvisioning(force).getOrThrow()
    }

    private suspend fun completeProvisioningIfNeeded(force: Boolean) {
        completeProvisioning(force)
    }

    /**
     * These message builders return lambdas, so each string is formatted only if the caller
     * invokes it. A null routineId prints as null.
     */
    private fun subscribeErrorMessage(topic: String): () -> String =
        { "Error while subscribing to $topic" }

    private fun updatingRoutineMessage(routineId: Long?): () -> String =
        { "Updating ObvaLor: $routineId" }

    private fun routineUpdateResultMessage(routineId: Long?, success: Boolean): () -> String =
        { "Update ObvaLor operation for $routineId was successful: $success" }

    private val seriesRotationFailureMessage: () -> String =
        { "Failed to parse the routineId or refresh the routine for a series rotation" }

}
