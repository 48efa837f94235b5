/*
 * Turns state, a program or a preset into Audio. A null track in state or program becomes NONE's
 * raw value, while a preset's track is used directly.
 */
@file:JvmName("AudioKt")

package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.lornerel.rest.domain.device.NightlightDevice

fun NightlightDevice.State.toShadowAudio(): Audio = Audio(
    track = (track ?: NightlightDevice.State.Track.NONE).rawValue,
    volume = volume
)

fun NightlightDevice.State.Program.toShadowAudio(): Audio = Audio(
    track = (track ?: NightlightDevice.State.Track.NONE).rawValue,
    volume = volume
)

fun NightlightDevice.State.Preset.toShadowAudio(): Audio = Audio(
    track = track.rawValue,
    volume = volume
)
