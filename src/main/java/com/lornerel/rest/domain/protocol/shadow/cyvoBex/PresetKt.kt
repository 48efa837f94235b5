@file:JvmName("PresetKt")

package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.lornerel.rest.domain.device.NightlightDevice

/**
 * The shadow form of a preset slot, the inverse of Preset.toState: colour and audio take their
 * shadow forms, and the flags go as their raw value.
 */
fun NightlightDevice.State.Preset.toShadowPreset(): Preset = Preset(
    audio = toShadowAudio(),
    color = toShadowColor(),
    flags = flags.toInt()
)
