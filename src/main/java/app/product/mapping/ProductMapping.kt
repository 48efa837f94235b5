/*
 * Maps an IoTDevice record to a concrete BaseDevice subtype chosen by its product, and adds two
 * Int extensions for decoding raw values. toDisplayItem copies identity fields into the chosen
 * type, passes memberId as the owner id only when owner is true, then links the source record onto
 * the result. fromRawValue falls back to NONE for unmatched values, and toAndroidColor keeps the
 * low 24 bits as opaque RGB, e.g. 0x12345678 gives red 0x34, green 0x56, blue 0x78.
 */
package app.product.mapping

import android.graphics.Color
import app.device.EvvaVikDevice
import app.device.restore.RestoreDevice
import app.device.state.DeviceInfo2
import app.routine4.BaseDevice
import app.routine4.IoTDevice
import app.shadow.CyvoBexDevice
import co.vallenor.rest.domain.Product
import device.state.NightlightDeviceState.SoundTrack

/** Creates a polymorphic [BaseDevice] sub-class based on the [IoTDevice] properties. */
fun IoTDevice.toDisplayItem(): BaseDevice<*> {
    // Any product not listed below, such as REST, GROW or null, throws IllegalArgumentException.
    val device = when (val product = product) {
        Product.REST_PLUS -> CyvoBexDevice(
            macAddress = macAddress,
            thingName = thingName,
            name = name,
            ownerId = memberId.takeIf { owner },
            hardwareVersion = hardwareVersion
        )
        Product.RESTORE -> RestoreDevice(
            macAddress = macAddress,
            thingName = thingName,
            name = name,
            ownerId = memberId.takeIf { owner },
            hardwareVersion = hardwareVersion
        )
        Product.REST_MINI -> EvvaVikDevice(
            macAddress = macAddress,
            thingName = thingName,
            displayName = name,
            ownerId = memberId.takeIf { owner },
            hardwareVersion = hardwareVersion
        )
        // These four share DeviceInfo2, the only target that is also given the product itself.
        Product.RIOT,
        Product.RIOT_PLUS,
        Product.RESTORE_IOT,
        Product.RESTORE_V4 -> DeviceInfo2(
            macAddress = macAddress,
            thingName = thingName,
            name = name,
            ownerId = memberId.takeIf { owner },
            hardwareVersion = hardwareVersion,
            product = product
        )
        else -> throw IllegalArgumentException("Product ${product?.id} not supported")
    }
    // Set the iotDevice prop.
    device.ioTDevice = this
    return device
}

/**
 * Linear search over every SoundTrack; a raw value matching none yields NONE rather than failing.
 */
val Int.fromRawValue: SoundTrack
    get() = SoundTrack.values().find { it.rawValue == this }
        ?: SoundTrack.NONE

/** Converts an RGB int into an opaque Android color int */
val Int.toAndroidColor: Int
    get() = Color.rgb(this shr 16 and 0xFF, this shr 8 and 0xFF, this and 0xFF)
