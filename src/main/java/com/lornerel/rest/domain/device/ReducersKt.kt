/*
 * Factories build reducers that each write one device info field (serial, model, manufacturer,
 * firmware, hardware) or the recovery flag into a device state. Each reducer changes the given
 * state in place with apply and returns that same instance rather than a copy. Raw bytes, such as
 * those read from a BLE characteristic, are decoded with toUTFString before they are stored.
 */
package com.lornerel.rest.domain.device

import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.lib.domain.device.Reducer
import com.lornerel.lib.util.toUTFString

fun <T : HBDevice.State> serialUpdate(byteArray: ByteArray): Reducer<T> {
    return object : Reducer<T> {
        override fun reduce(oldState: T): T = oldState.apply {
            serial = byteArray.toUTFString()
        }
    }
}

fun <T : HBDevice.State> modelUpdate(byteArray: ByteArray): Reducer<T> {
    return object : Reducer<T> {
        override fun reduce(oldState: T): T = oldState.apply {
            model = byteArray.toUTFString()
        }
    }
}

fun <T : HBDevice.State> manufacturerUpdate(byteArray: ByteArray): Reducer<T> {
    return object : Reducer<T> {
        override fun reduce(oldState: T): T = oldState.apply {
            manufacturer = byteArray.toUTFString()
        }
    }
}

fun <T : HBDevice.State> firmwareUpdate(byteArray: ByteArray): Reducer<T> {
    return object : Reducer<T> {
        override fun reduce(oldState: T): T = oldState.apply {
            firmware = byteArray.toUTFString()
        }
    }
}

fun <T : HBDevice.State> hardwareUpdate(byteArray: ByteArray): Reducer<T> {
    return object : Reducer<T> {
        override fun reduce(oldState: T): T = oldState.apply {
            hardware = byteArray.toUTFString()
        }
    }
}

/**
 * Sets only isInRecoveryMode and leaves every other field as it was.
 */
fun <T : HBDevice.State> isInRecoveryModelUpdate(isRecovery: Boolean): Reducer<T> {
    return object : Reducer<T> {
        override fun reduce(oldState: T): T = oldState.apply {
            isInRecoveryMode = isRecovery
        }
    }
}
