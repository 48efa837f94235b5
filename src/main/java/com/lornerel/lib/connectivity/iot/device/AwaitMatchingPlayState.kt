package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.shadow.restore.ShadowPayload
import co.vallenor.rest.domain.device.connectivity.NightlightStateHolder
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

/**
 * Awaits the first state of [holder] that is in the REMOTE playing state and matches [soundId], [payload] and
 * [colorId], skipping the first [ignoreFromStart] matching states.
 *
 * If [soundId] is non-null, it has to equal the state's soundId.
 * If [colorId] is non-null, it has to equal the state's colorId.
 * If the sound content of [payload] has a volume, it has to equal the state's volume.
 * If the color content of [payload] has an intensity, it has to equal the state's intensity.
 */
internal suspend fun NightlightStateHolder<NightlightDeviceState>.awaitMatchingPlayState(
        ignoreFromStart: Int,
        soundId: Long?,
        payload: ShadowPayload,
        colorId: Long?): NightlightDeviceState {
    // Upstream errors are swallowed and end the flow, so first() then throws
    // NoSuchElementException. drop() counts only states that pass the filter, and ignoreFromStart
    // must not be negative.
    return stateFlow
            // Catch any exceptions and ignore them.
            .catch {  }
            // We filter for conditions where the device declares itself as being in REMOTE playing state.
            .filter {
                val playingRemote = it.playing == Playing.REMOTE
                // Check for the soundId to make sure that the sound has actually been restored on the Player.
                val soundMatches = soundId?.equals(it.soundId) ?: true

                val shadowVolume = payload.soundContent()?.volume()
                val volumeRestored = shadowVolume?.let { stateVolume ->
                    val deviceVolume = it.volume
                    // The shadow volume goes through toInt() before comparing, so only that
                    // integer form has to match the device.
                    deviceVolume == stateVolume.toInt()
                } ?: true

                val colorDuringShadow = payload.colorContent()
                val shadowIntensity = colorDuringShadow?.intensity()
                val isIntensityUpdated = shadowIntensity?.let { intensity ->
                    val updateIntensity = intensity.toInt() == it.intensity
                    updateIntensity
                } ?: true

                // A null colorId accepts any color.
                val isColorUpdated = colorId?.let { nonNullColorId ->
                    nonNullColorId == it.colorId
                } ?: true

                // Every check must hold. A null criterion, or a payload without that content,
                // counts as a match.
                playingRemote &&
                        soundMatches &&
                        volumeRestored &&
                        isColorUpdated &&
                        isIntensityUpdated
            }
            .drop(ignoreFromStart)
            .first()
}
