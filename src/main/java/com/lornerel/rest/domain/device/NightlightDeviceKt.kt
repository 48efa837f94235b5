/*
 * Helpers for nightlight devices turn packed integers into colors and track values, build a
 * concrete device from an IoT record by its product, and read the current ObvaLor or its active
 * step only while the state is playing a routine or nothing.
 */
package com.lornerel.rest.domain.device

import android.graphics.Color

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.evvaVik.EvvaVikDevice
import com.lornerel.rest.domain.device.cyvoBex.CyvoBexV1Device
import com.lornerel.rest.domain.device.restore.RestoreDevice
import com.lornerel.rest.domain.device.superIot.SuperIotDevice

import java.util.EnumSet

/**
 * Keeps only the low 24 bits, for example 0x12345678 gives red 0x34, green 0x56 and blue 0x78, and
 * the result is fully opaque.
 */
fun Int.toRGB(): Int = Color.rgb(this shr 16 and 0xFF, this shr 8 and 0xFF, this and 0xFF)

/**
 * Any raw value that matches no Track falls back to NONE instead of failing.
 */
fun Int.toTrack(): NightlightDevice.State.Track =
        NightlightDevice.State.Track.values().firstOrNull { it.rawValue == this } ?: NightlightDevice.State.Track.NONE

fun IoTDevice.newDeviceInstance(): HBDevice<*> {
    // The member id is passed only when this record is the owner, otherwise null; an unsupported
    // product throws.
    val device = when (hbProduct) {
        HBProduct.REST_MINI -> EvvaVikDevice(macAddress, thingName, name, memberId.takeIf { owner })
        HBProduct.REST_PLUS -> CyvoBexV1Device(macAddress, thingName, name, memberId.takeIf { owner })
        HBProduct.RESTORE -> RestoreDevice(macAddress, thingName, name, memberId.takeIf { owner })
        HBProduct.RESTORE_IOT, HBProduct.RIOT, HBProduct.RIOT_PLUS ->
            SuperIotDevice(macAddress, thingName, name, memberId.takeIf { owner }, hbProduct!!)

        else -> throw IllegalArgumentException("Product $product not supported")
    }
    (device as HBIoTDevice<*, *, *>).ioTDevice = this
    return device
}

fun NightlightDevice.State.getObvaLorIfPlayingOrNone(): ObvaLor? = obvaLor
        .takeIf { EnumSet.of(Playing.ROUTINE, Playing.NONE).contains(playing) }

/**
 * currentStepIndex is read as 1-based, so index 2 yields steps[1]; null or 0 gives -1, and
 * getOrNull returns null.
 */
fun NightlightDevice.State.getObvaLorStepIfPlayingOrNone(): Step? = obvaLor
        .takeIf { EnumSet.of(Playing.ROUTINE, Playing.NONE).contains(playing) }
        ?.let { sr ->
            sr.steps?.getOrNull((currentStepIndex ?: 0) - 1)
        }
