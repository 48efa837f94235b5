package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.shadow.superIot.SuperIotShadowPayload
import colors.ShadowColorMapper
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that forwards to [downstream] only values satisfying the reported-state matching conditions.
 *
 * A value matches when it is playing [Playing.REMOTE], its sound content and volume match the expected sound
 * content ID (if any) and the reported sound volume (if any), and its color content, brightness, white and RGB
 * values match the expected color content ID (if any) and the reported color values (if any).
 */
internal class PlayStateFilterCollector(
    private val downstream: FlowCollector<NightlightDeviceState>,
    private val payload: SuperIotShadowPayload,
    private val soundContentId: Long?,
    private val colorContentId: Long?
) : FlowCollector<NightlightDeviceState> {

    override suspend fun emit(value: NightlightDeviceState) {
        val reported = payload.current
        val isRemotePlaying = value.playing == Playing.REMOTE
        // A null expected ID accepts any state; a non-null one needs an equal, non-null soundId.
        val soundMatches = soundContentId == null ||
                (value.soundId != null && soundContentId == value.soundId)
        val volumeMatches = run {
            val volume = reported?.sound?.volume
            // A missing reported section or volume skips this check; otherwise the reported volume
            // is converted with toInt() before comparing.
            reported == null || volume == null || volume.toInt() == value.volume
        }
        val colorMatches = colorContentId == null ||
                (value.colorId != null && colorContentId == value.colorId)
        val brightnessMatches = run {
            val brightness = reported?.color?.brightness
            brightness == null || brightness.toInt() == value.brightness
        }
        val colorWhiteMatches = run {
            val white = reported?.color?.white
            // The Int-to-UShort step wraps values outside 0..65535, so a reported 65536 compares
            // as 0.
            white == null ||
                    white.toInt().toUShort() == value.colorWhite
        }
        val colorRgbMatches = run {
            // The mapper runs only when a reported color section exists; a null mapping also skips
            // the check.
            val rgb = reported?.color?.let(ShadowColorMapper::toRgb)
            rgb == null || rgb == value.colorRgb
        }

        // Every condition must hold; a value failing any of them is dropped without being passed
        // on.
        if (isRemotePlaying &&
            soundMatches &&
            volumeMatches &&
            colorMatches &&
            brightnessMatches &&
            colorWhiteMatches &&
            colorRgbMatches) {
            downstream.emit(value)
        }
    }
}
